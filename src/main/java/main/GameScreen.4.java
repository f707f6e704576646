package main;

import app.DialogBox;
import app.Fonts;
import app.Input;
import app.ResourceLoader;
import app.ScreenDraw;
import app.SoundPlayer;
import app.TileMap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// Game screen: key-state tests, save and load of game data, the animation loader and the
// NPC menus for the lane, store and skill choices.
public final class GameScreen extends main.GameState implements Fonts {
  static byte[] flags = {
    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
  };

  private SoundPlayer sceneManager = new SoundPlayer();

  private static FrameTimer frameTimer = new FrameTimer();

  public static boolean inputLocked = false;

  private static int loadState;

  private static boolean dialogOpen = false;

  private int lineIndex;

  private int lineCount;

  private String[] menuHints;

  private int hintIndex;

  private String storeName;

  private static int animStep = 0;

  private int lastAction;

  private String[] downloadOptions;

  private String[] lanMenuItems;

  private String[] questNames;

  private String[] menuItems;

  static int frameCounter;

  public static boolean[] chapterDone = {false, false, false, false, false};

  private int state;

  private int cursor;

  private static boolean popupVisible;

  private boolean active;

  static int choiceIndex;

  private static int dialogTarget;

  // Vertical stripe wipe; phase 1 widens the stripes, any other phase narrows them.
  private void animateWipe(int step, int phase) {
    int wipeWidth = 16;

    GameState.graphics.setColor(0);
    ScreenDraw.setClipRect(GameState.graphics, 0, 0, 176, 208);
    if (phase == 1) {
      lineCount++;
      if (lineCount > wipeWidth) {
        lineIndex = 7;
        return;
      }
      for (int i = 0; i < 11; i++) {
        GameState.graphics.fillRect(i << 4, 0, lineCount, 208);
      }
    } else {
      lineCount--;
      if (lineCount < 0) {
        lineIndex = 8;
        return;
      }
      for (int i = 0; i < 11; i++) {
        GameState.graphics.fillRect(i << 4, 0, lineCount, 208);
      }
    }
  }

  // Map loading sequence: 0 reset, 1 loading text, 2 load resources, 6 wipe in,
  // 7 draw world and wipe out, 8 finish and start the map's scripts.
  private void runStateMachine() {
    int p;
    if (lineIndex == 0) {
      sceneManager.stop();
      GameState.stateCounter = 0;
      inputLocked = false;
      GameState.storyScript = null;
      GameState.storyIndex = 0;
      GameState.storyActive = false;
      GameState.pendingChoice = 0;
      dialogTarget = -1;
      active = true;
      popupVisible = false;
      TileMap.paused = false;
      GameState.hasPlayer = true;
      DialogueScript.loaded = false;
      choiceIndex = 30;
      animStep = 0;
      setFocus(-1, -1);
      setOrigin(0, 0);
      DialogBox.clearPages(false);
      FrameTimer.setSpeed(0);
      if (GameState.transitionPhase == 0) {
        GameState.transitionPhase = 1;
      }
      lineIndex = 1;
    } else if (lineIndex == 1) {
      ScreenDraw.fillScreen(GameState.graphics, 0);
      DialogBox.drawCenteredText(
          GameState.graphics, "Đang load chờ tí nha ...", -1, 163, 16777215, 0, 20);
      if (Input.isElapsed(20)) {
        lineIndex = 2;
      }
    } else if (lineIndex == 2) {
      releaseImages(true);
      loadImages(GameState.mapId);
      ScriptRunner.loadScript(GameState.mapId);
      ScriptRunner.loadMap(GameState.mapId);
      frameTimer.reset();
      moveHeroes();
      lineIndex = 6;
    } else if (lineIndex == 6) {
      animateWipe(11, 1);
    } else if (lineIndex == 7) {
      frameTimer.setRunning(false);
      TileMap.drawMap(GameState.cameraX, GameState.cameraY, GameState.graphics);
      FrameTimer.tick();
      drawHud();
      animateWipe(11, 2);
    } else if (lineIndex == 8) {
      lineIndex = 0;
      GameState.transitionPhase = 0;
      if (GameState.musicOn) {
        if (GameState.mapId == 101) {
          sceneManager.playTrack("menu", true, 1);
        } else {
          sceneManager.playTrack("gate", true, 1);
        }
      }
      hintIndex++;
      hintIndex = hintIndex % menuHints.length;
      GameState.screenId = 7;
      if (GameState.mapId == 1) {
        ScriptRunner.loadStory(1);
      } else if (GameState.mapId == 306) {
        p = DialogueScript.getStatus(22);
        if (p < 3) {
          ScriptRunner.loadStory(5);
        }
      } else if (GameState.mapId == 101) {
        p = DialogueScript.getStatus(0);
        if (p == 0) {
          startDialog(11, 0);
        }
      } else if (GameState.mapId == 1101) {
        p = DialogueScript.getStatus(25);
        if (p < 3) {
          ScriptRunner.loadStory(6);
        }
      } else if (GameState.mapId == 1104) {
        ScriptRunner.loadStory(7);
      }
    }
  }

  public static void prepareScreen() {
    ScriptRunner.stopSound();
    GameState.loading = true;
    GameState.paused = true;
  }

  public final void handleInput() {
    GameState.paused = false;
    GameState.loading = false;
    if ((GameState.screenId == 7) && (!PurchaseFlow.active)) {
      resetMenu();
      resetCounters(2);
      return;
    } else if (GameState.screenId == 17 && GameState.musicOn) {
      if (GameState.mapId == 101) {
        ScriptRunner.playSound("menu", true, 1);
      } else {
        ScriptRunner.playSound("gate", true, 1);
      }
    }
  }

  // Maps a device key code to its bit in the key-state masks; directions share a bit
  // with the matching number key.
  public static int keyToMask(int code) {
    switch (code) {
      case -1:
        return 1028;
      case -5:
        return 16416;
      case -6:
        return 32768;
      case -7:
        return 65536;
      case -2:
        return 2304;
      case -3:
        return 4112;
      case -4:
        return 8256;
      case 42:
        return 262144;
      case 35:
        return 524288;
      case 48:
        return 1;
      case 49:
        return 2;
      case 50:
        return 4;
      case 51:
        return 8;
      case 52:
        return 16;
      case 53:
        return 32;
      case 54:
        return 64;
      case 55:
        return 128;
      case 56:
        return 256;
      case 57:
        return 512;
    }
    return 0;
  }

  public static boolean isKeyHeld(int mask) {
    if ((GameState.keysPrevious & mask) != 0) {
      return true;
    }
    return false;
  }

  static boolean isFireKey(boolean onPrev) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (onPrev) {
      i = GameState.keysPrevious & 0x4020;
    } else {
      i = GameState.keysLocked & 0x4020;
    }
    if (i != 0) return true;
    else return false;
  }

  static boolean isJumpKey(boolean onPrev) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (onPrev) {
      i = GameState.keysPrevious & 0x900;
    } else {
      i = GameState.keysLocked & 0x900;
    }
    if (i != 0) return true;
    else return false;
  }

  static boolean isLeftKey(boolean onPrev) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (onPrev) {
      i = GameState.keysPrevious & 0x404;
    } else {
      i = GameState.keysLocked & 0x404;
    }
    if (i != 0) return true;
    else return false;
  }

  static boolean isRightKey(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (z) {
      i = GameState.keysPrevious & 0x1010;
    } else {
      i = GameState.keysLocked & 0x1010;
    }
    if (i != 0) return true;
    else return false;
  }

  static boolean isUpKey(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (z) {
      i = GameState.keysPrevious & 0x2040;
    } else {
      i = GameState.keysLocked & 0x2040;
    }
    if (i != 0) return true;
    else return false;
  }

  static boolean isDownKey(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i;
    if (z) {
      i = GameState.keysLocked & 0x3050;
    } else {
      i = GameState.keysPrevious & 0x3050;
    }
    if (i != 0) return true;
    else return false;
  }

  static boolean isSoftLeftKey(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysLocked & 2;
    if (i != 0) return true;
    else return false;
  }

  static boolean isSoftRightKey(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysLocked & 8;
    if (i != 0) return true;
    else return false;
  }

  static boolean isOkKey(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysLocked & 0x80;
    if (i != 0) return true;
    else return false;
  }

  static boolean isCancelKey(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysLocked & 0x200;
    if (i != 0) return true;
    else return false;
  }

  static boolean isNumKeyOne(boolean z) {
    if (DialogueScript.currentHp < 0) return false;
    if (GameState.inputBlocked) return false;
    if (inputLocked) return false;
    int i = GameState.keysPrevious & 1;
    if (i != 0) return true;
    else return false;
  }

  // Writes the game state as record 1 of the store named storeName + slotId.
  private void saveGame(int slotId) {
    byte[] bytes = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeInt(GameState.mapId);
      dos.writeInt(DialogueScript.level);
      dos.writeInt(DialogueScript.currentHp);
      dos.writeInt(DialogueScript.currentMp);
      dos.writeInt(DialogueScript.exp);
      for (int i = 0; i < DialogueScript.equipLevels.length; i++) {
        dos.writeInt(DialogueScript.equipLevels[i]);
      }
      for (int i = 0; i < flags.length; i++) {
        dos.writeByte(flags[i]);
      }
      for (int i = 0; i < DialogueScript.flags.length; i++) {
        dos.writeByte(DialogueScript.flags[i]);
      }
      // only the first four values of each group of eight are stored
      for (int i = 0; i < DialogueScript.records.length; i = i + 8) {
        dos.writeInt(DialogueScript.records[i]);
        dos.writeInt(DialogueScript.records[i + 1]);
        dos.writeInt(DialogueScript.records[i + 2]);
        dos.writeInt(DialogueScript.records[i + 3]);
      }
      dos.writeInt(DialogueScript.counter);
      for (int i = 0; i < DialogueScript.counts.length; i++) {
        dos.writeInt(DialogueScript.counts[i]);
      }
      dos.writeByte(DialogueScript.stageIndex);
      dos.writeInt(GameState.slots[0].x);
      dos.writeInt(GameState.slots[0].y);
      dos.writeInt(DialogueScript.selectedIndex);
      dos.writeInt(DialogueScript.hoverIndex);
      dos.writeInt(frameCounter);
      for (int i = 0; i < DialogueScript.statLevels.length; i++) {
        dos.writeInt(DialogueScript.statLevels[i]);
      }
      for (int i = 0; i < chapterDone.length; i++) {
        dos.writeBoolean(chapterDone[i]);
      }
      dos.writeInt(DialogueScript.pendingExp);
      dos.writeInt(DialogueScript.pendingMana);
      dos.writeInt(DialogueScript.bonusPoints);
      bytes = baos.toByteArray();
      baos.close();
      dos.close();
    } catch (Exception e) {
    }
    try {
      RecordStore rs =
          RecordStore.openRecordStore(new StringBuffer().append(storeName).append(slotId).toString(), true);
      if (rs.getNumRecords() > 0) {
        rs.setRecord(1, bytes, 0, bytes.length);
      } else {
        rs.addRecord(bytes, 0, bytes.length);
      }
      rs.closeRecordStore();
    } catch (Exception e) {
    }

    PurchaseFlow.loadPendingStory();
  }

  private boolean hasSave(int slotId) {
    RecordStore rs = null;
    try {
      rs =
          RecordStore.openRecordStore(new StringBuffer().append(storeName).append(slotId).toString(), true);
      if (rs.getNumRecords() > 0) {
        rs.closeRecordStore();
        return true;
      } else {
        rs.closeRecordStore();
      }
    } catch (Exception e) {
    }
    return false;
  }

  private boolean loadGame(int slotId) {
    PurchaseFlow.saveState();
    RecordStore rs = null;
    try {
      rs =
          RecordStore.openRecordStore(new StringBuffer().append(storeName).append(slotId).toString(), true);
      if (rs.getNumRecords() > 0) {
        byte[] bytes = rs.getRecord(1);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        GameState.mapId = dis.readInt();
        DialogueScript.level = dis.readInt();
        DialogueScript.currentHp = dis.readInt();
        DialogueScript.currentMp = dis.readInt();
        DialogueScript.exp = dis.readInt();
        for (int i = 0; i < DialogueScript.equipLevels.length; i++) {
          DialogueScript.equipLevels[i] = dis.readInt();
        }
        for (int i = 0; i < flags.length; i++) {
          flags[i] = dis.readByte();
        }
        for (int i = 0; i < DialogueScript.flags.length; i++) {
          DialogueScript.flags[i] = dis.readByte();
        }
        for (int i = 0; i < DialogueScript.records.length; i = i + 8) {
          DialogueScript.records[i] = dis.readInt();
          DialogueScript.records[i + 1] = dis.readInt();
          DialogueScript.records[i + 2] = dis.readInt();
          DialogueScript.records[i + 3] = dis.readInt();
        }
        DialogueScript.counter = dis.readInt();
        for (int i = 0; i < DialogueScript.counts.length; i++) {
          DialogueScript.counts[i] = dis.readInt();
        }
        DialogueScript.stageIndex = dis.readByte();
        // the saved position is skipped
        dis.readInt();
        dis.readInt();
        DialogueScript.selectedIndex = dis.readInt();
        DialogueScript.hoverIndex = dis.readInt();
        frameCounter = dis.readInt();
        for (int k = 0; k < DialogueScript.statLevels.length; k++) {
          DialogueScript.statLevels[k] = dis.readInt();
        }
        for (int k = 0; k < chapterDone.length; k++) {
          chapterDone[k] = dis.readBoolean();
        }
        DialogueScript.pendingExp = dis.readInt();
        DialogueScript.pendingMana = dis.readInt();
        DialogueScript.bonusPoints = dis.readInt();
        bais.close();
        dis.close();
        rs.closeRecordStore();
        return true;
      } else {
        rs.closeRecordStore();
      }
    } catch (Exception e) {
    }
    return false;
  }

  static int readStreamByte(java.io.InputStream st) {
    try {
      return st.read();
    } catch (Exception ex) {
      return -1;
    }
  }

  static final int readShort(byte[] buf, int offset) {
    byte byte1 = buf[offset++];
    return ((byte1 >= 0 ? byte1 : byte1 + 256) << 8)
        + (buf[offset] < 0 ? buf[offset] + 256 : buf[offset]);
  }

  // Reads all sprites from /a.bin and returns the number of bytes consumed.
  private int loadAnimations() {
    try {
      java.io.InputStream st = getClass().getResourceAsStream("/a.bin");
      int count = ResourceLoader.readUnsignedShort(st);
      int offset = 2;
      GameState.sprites = new Sprite[count];
      for (int idx = 0; idx < count; idx++) {
        Sprite spr = new Sprite();
        GameState.sprites[idx] = spr;
        int location = offset;
        java.io.InputStream stream = st;
        spr.frameIndex = ResourceLoader.readUnsignedShort(stream);
        int k = ResourceLoader.readUnsignedShort(stream);
        spr.pixelData = new byte[k << 2];
        int u = 4 + ResourceLoader.readBytes(stream, spr.pixelData, 0, k << 2);
        k = ResourceLoader.readUnsignedShort(stream);
        u += 2;
        spr.maskData = new byte[k << 3];
        spr.frameData = new byte[k][];
        for (int i1 = 0; i1 < k; i1++) {
          readStreamByte(stream);
          int t = readStreamByte(stream);
          u += 2;
          spr.frameData[i1] = new byte[t << 2];
          u += ResourceLoader.readBytes(stream, spr.frameData[i1], 0, t << 2);
          u += ResourceLoader.readBytes(stream, spr.maskData, i1 << 3, 8);
        }
        k = ResourceLoader.readUnsignedShort(stream);
        u += 2;
        spr.frameWidths = new byte[k];
        spr.frameMasks = new byte[k][];
        spr.palette = new byte[k];
        spr.frameOffsets = new short[k << 2];
        for (int h = 0; h < k; h++) {
          int t1 = readStreamByte(stream);
          int t2 = readStreamByte(stream);
          u += 2;
          spr.frameWidths[h] = (byte) t2;
          spr.frameMasks[h] = new byte[t2 << 1];
          u += ResourceLoader.readBytes(stream, spr.frameMasks[h], 0, t2 << 1);
          spr.palette[h] = (byte) readStreamByte(stream);
          u += 1;
          // the rest of the block holds two-byte offsets
          int offsetCount = ((t1 - 1) - (t2 << 1) - 1) / 2;
          for (int l = 0; l < offsetCount; l++) {
            spr.frameOffsets[(h << 2) + l] = (short) (ResourceLoader.readUnsignedShort(stream));
            u += 2;
          }
        }
        offset = location + u;
      }
      st.close();
      return offset;
    } catch (Exception _ex) {
      System.out.println("Anim_err");
      return 0;
    }
  }

  public static void setPendingScene(int v) {
    if (animStep == 0) {
      animStep = v;
    }
  }

  private void drawDownloadPromo() {
    ScreenDraw.fillScreen(GameState.graphics, 0);
    ScreenDraw.setClipRect(GameState.graphics, 0, 0, 176, 208);
    ScreenDraw.fillScreen(GameState.graphics, 138803);
    drawDialog(downloadOptions, lastAction, false, false, 40);
    int y = 118;
    int h = 70;
    int w = 176;
    String tip =
        "Lời khuyên: Miễn phí tải về (không bao gồm chi phí truyền thông), các trò chơi tính năng một số học phí sẽ được tính phí, phí cụ thể sẽ được nhắc nhở để xác nhận trò chơi!";
    ScreenDraw.drawFrame(GameState.graphics, 0, 118, 176, 70, 16756737, 16354824);
    ScreenDraw.drawFrame(GameState.graphics, 1, 119, 174, 68, 16354824, 9324073);
    DialogBox.drawWrappedText(
        GameState.graphics,
        tip,
        15597476,
        w - (174 - font.stringWidth("Vào")) + 4 >> 1,
        y + (h - fontHeight * (64 / fontHeight) >> 1),
        w - font.stringWidth("Vào"),
        fontHeight * (64 / fontHeight));
    if (DialogBox.isLastPage() && Input.isElapsed(16)) {
      DialogBox.nextPage();
    }
    DialogBox.drawFooter(GameState.graphics, "Download Now", "Quay lại menu");
    if (isKeyHeld(49184)) {
      try {
        switch (lastAction) {
          case 0:
            ((MIDlet) cMIDlet.instance).platformRequest(
                "http://portal.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=MA2009041600001&chargeMethod=S&feeType=F&brand=Nokia&series=N7610");
            break;
          case 1:
            ((MIDlet) cMIDlet.instance).platformRequest(
                "http://portal.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=MA2009071600021&chargeMethod=S&feeType=F&brand=Nokia&series=N7610");
            break;
        }
      } catch (Exception e) {
      }
    }
    if (isKeyHeld(65536)) {
      DialogBox.clearPages(false);
      GameState.screenId = 5;
      return;
    }
    if (isKeyHeld(5140)) {
      lastAction--;
      if (lastAction < 0) {
        lastAction = downloadOptions.length - 2;
      }
      DialogBox.clearPages(false);
      return;
    }
    if (isKeyHeld(10560)) {
      lastAction++;
      if (lastAction > downloadOptions.length - 2) {
        lastAction = 0;
      }
      DialogBox.clearPages(false);
      return;
    }
  }

  public final void openLanMenu(boolean showQuest) {
    if (showQuest) {
      lanMenuItems = new String[3];
      lanMenuItems[0] = "Đàn ông Lane gỗ công việc";
      lanMenuItems[1] = "Nhiệm vụ";
      lanMenuItems[2] = "Lane vào những người đàn ông bằng gỗ";
    } else {
      lanMenuItems = new String[2];
      lanMenuItems[0] = "Đàn ông Lane gỗ công việc";
      lanMenuItems[1] = "Lane vào những người đàn ông bằng gỗ";
    }
    DialogBox.clearPages(false);
    state = 0;
    TileMap.paused = true;
    GameState.screenId = 27;
  }

  private void updateLanMenu() {
    drawDialog(lanMenuItems, cursor, true, true, -1);
    if (isKeyHeld(49184)) {
      if (lanMenuItems.length == 3 && cursor == 0) {
        DialogBox.clearPages(false);
        startStory(14);
        return;
      }
      ScriptRunner.gotoScreen(701);
      return;
    }
    if (isKeyHeld(65536)) {
      lanMenuItems = null;
      cursor = 0;
      DialogBox.clearPages(false);
      loadImages(GameState.mapId);
      for (int i = 0; i < GameState.sprites.length; i++) {
        GameState.sprites[i].updateImage();
      }
      moveHeroes();
      TileMap.paused = false;
      GameState.screenId = 7;
      return;
    }
    if (isKeyHeld(5140)) {
      cursor--;
      if (cursor < 0) {
        cursor = lanMenuItems.length - 2;
        return;
      }
    } else if (isKeyHeld(10560)) {
      cursor++;
      if (cursor > lanMenuItems.length - 2) {
        cursor = 0;
        return;
      }
    }
  }

  public final void openStoreMenu(boolean showQuest) {
    if (showQuest) {
      questNames = new String[3];
      questNames[0] = "Trò chơi lưu trữ NPC";
      questNames[1] = "Nhiệm vụ";
      questNames[2] = "Bộ nhớ tầm";
    } else {
      questNames = new String[2];
      questNames[0] = "Trò chơi lưu trữ NPC";
      questNames[1] = "Bộ nhớ tầm";
    }
    DialogBox.clearPages(false);
    state = 0;
    TileMap.paused = true;
    GameState.screenId = 26;
  }

  private void updateStoreMenu() {
    drawDialog(questNames, cursor, true, true, -1);
    if (isKeyHeld(49184)) {
      if (questNames.length == 3 && cursor == 0) {
        DialogBox.clearPages(false);
        startStory(16);
        return;
      }
      dialogOpen = true;
      questNames = null;
      cursor = 0;
      DialogBox.clearPages(false);
      loadImages(GameState.mapId);
      for (int i = 0; i < GameState.sprites.length; i++) {
        GameState.sprites[i].updateImage();
      }
      moveHeroes();
      TileMap.paused = false;
      GameState.screenId = 7;
      return;
    }
    if (isKeyHeld(65536)) {
      questNames = null;
      cursor = 0;
      DialogBox.clearPages(false);
      loadImages(GameState.mapId);
      for (int i = 0; i < GameState.sprites.length; i++) {
        GameState.sprites[i].updateImage();
      }
      moveHeroes();
      TileMap.paused = false;
      GameState.screenId = 7;
      return;
    }
    if (isKeyHeld(5140)) {
      cursor--;
      if (cursor < 0) {
        cursor = questNames.length - 2;
        return;
      }
    } else if (isKeyHeld(10560)) {
      cursor++;
      if (cursor > questNames.length - 2) {
        cursor = 0;
        return;
      }
    }
  }

  public final void openSkillMenu(boolean showQuest) {
    if (showQuest) {
      menuItems = new String[3];
      menuItems[0] = "NPC kỹ năng";
      menuItems[1] = "Nhiệm vụ";
      menuItems[2] = "Kỹ năng học tập";
    } else {
      menuItems = new String[2];
      menuItems[0] = "NPC kỹ năng";
      menuItems[1] = "Kỹ năng học tập";
    }
    DialogBox.clearPages(false);
    state = 0;
    TileMap.paused = true;
    GameState.screenId = 25;
  }

}
