package main;

import app.DialogBox;
import app.Fonts;
import app.ScreenDraw;
import app.SoundPlayer;
import app.TileMap;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameState implements Fonts {

    private SoundPlayer sceneManager = new SoundPlayer();
    private static WorldScene resourceLoader = new WorldScene();
    public static Image[] bannerImages = new Image[5];

    private Image background;
    private Image coolIcon;
    private Image buttonImage;
    private Image directionIcons;
    private Image buttonSheet;
    private Image headIcon;
    private Image buttonIcon;
    private Image attributeIcon;
    private Image effectAnimation;
    private Image[] lineImages = new Image[3];

    private Image luckBackground;
    private Image ballSheet;
    private Image coinImage;
    
    private static Image coinIcon; 
    
    private static Image[] flagImages = new Image[2];
    private static Image cursorImage2;
    private static Image arrowIcons;
    private static Image selectImage;
    private static Image barImage; 
    private static Image[] backgrounds = new Image[10];
    private static Image boxImage;
    private static Image lockImage;
    private static Image helpImage; 
    public static Image iconSheet;
    private static Image[] figureImages = new Image[3];
	
	
    public static byte introState = 0;	
	private static int[] keyCodes = { 39, 1, 2, 3, 4, 5, 35, 36};
	static boolean roundStarted = false;
    private static int displayNumber;
    private static int numberPhase = 0;
    private static int numberTimer = 0;
    private static int[] menuOrder;
    private static int loadState;
    private static int cursorPos;
    private static byte chapterIndex;
    private static int loadStep;
    private static boolean loaded = false;
    private static boolean dialogOpen = false;
    private int lineIndex;
    private Image[] cgImages; 	
    private static int animStep = 0;
    private int bounceDirection;
    private int bounceOffset;
    static int frameCounter;
    static boolean busy = false;
    private static int saveSlot;
    private static String[] dialogText;
    private static boolean dialogMode;
    private boolean active;
    static int choiceIndex;
	
	int speedMultiplier;
	private int blinkCounter;

    private static int[] comboTable;
    private static int comboLevel;
    private static int[][] mapTiles;
    private static String[] dialogLines2;
    private static int dialogIndex;
    private static int gaugeValue;
    private static int gaugeMax;
    private static int bonusPoints;
	
    private void updateMenu() {
        dialogText[3] = soundOn ? "Game âm thanh: Mở" : "âm thanh: off";
        if (subState == 0) {
            if (!dialogMode) {
                DialogBox.drawFooter(graphics, "Xác nhận", null);
            } else {
                TileMap.drawMap(cameraX, cameraY, graphics);
                WorldScene.drawObjects();
                DialogBox.drawCenteredText(graphics, "Game không thành công", -1, 104, 0, 16777215, 20);
                drawHud();
                DialogBox.drawFooter(graphics, "Ra", "tiếp tục trò chơi");
            }
            subState++;
        }
        if (!dialogMode) {
            drawDialog(dialogText, cursor - 1, true, false, -1);
            GameScreen screen = this;
            if (cursorPos > 1) {
                if ((keysPrevious & 0x1414) != 0) {
                    do {
                        if (--cursor <= 0) {
                            cursor = menuOrder.length - 3;
                        }
                    } while ((menuOrder[cursor] & 0x20000) != 0);
                    subState = 0;
                } else if ((keysPrevious & 0x2940) != 0) {
                    do {
                        if (++cursor > menuOrder.length - 3) {
                            cursor = 1;
                        }
                    } while ((menuOrder[cursor] & 0x20000) != 0);
                    subState = 0;
                }
                if (((keysPrevious & 0x4020) != 0 || (keysPrevious & 0x8000) != 0) && cursorPos > 1) {
                    loadState = menuOrder[cursor];
                    bonusPoints = 3;
                }
            } else {
                loadState = menuOrder[menuOrder.length - 1];
                bonusPoints = 3;
                if (cursorPos == 0) {
                    screen.handleMenuKey(loadState);
                }
            }
            if (bonusPoints > 0) {
                handleMenuKey(loadState);
                subState = 0;
                bonusPoints = 0;
                return;
            }
        } else {
            if (isKeyHeld(65536)) {
                lineIndex = 0;
                if (hasSave(saveSlot)) {
                    initState(true);
                    loadGame(saveSlot);
                    screenId = 2;
                    return;
                }
                returnToTitle();
                return;
            }
            if (isKeyHeld(32768)) {
                returnToTitle();
            }
        }
    }

    public static void openDialog() {
        subState = 0;
        dialogMode = true;
        screenId = 9;
    }

    private void loadAssets() {
        ScreenDraw.fillScreen(graphics, 0);
        graphics.drawImage(backgrounds[1], 0, 0, 20);
        DialogBox.drawCenteredText(graphics, "Đang load chờ tí nha ...", -1, 173 + (20 - fontHeight >> 1), 15597476, 6362880, 20);
        int barWidth = 176 * loadStep / 16;
        graphics.setColor(16711680);
        graphics.drawLine(0, 207, 176, 207);
        graphics.setColor(16777215);
        graphics.drawLine(0, 207, barWidth, 207);
        if (loadStep != 0) {
            if (loadStep == 1) {
                lockImage = null;
                boxImage = null;
                helpImage = null;
                System.gc();
            } else if (loadStep == 2) {
                GameScreen self = this;
                try {
                    if (backgrounds[2] == null) {
                        backgrounds[2] = Image.createImage("/splash2.png");
                    }
                    if (backgrounds[6] == null) {
                        backgrounds[6] = Image.createImage("/splash6.png");
                    }
                    if (backgrounds[9] == null) {
                        backgrounds[9] = Image.createImage("/splash9.png");
                    }
                    if (selectImage == null) {
                        selectImage = Image.createImage("/weapsmllicon.png");
                    }
                    if (arrowIcons == null) {
                        arrowIcons = Image.createImage("/point.png");
                    }
                    if (coinIcon == null) {
                        coinIcon = Image.createImage("/num.png");
                    }
                    if (self.buttonIcon == null) {
                        self.buttonIcon = Image.createImage("/money.png");
                    }
                    if (self.attributeIcon == null) {
                        self.attributeIcon = Image.createImage("/shuxing.png");
                    }
                    if (cursorImage2 == null) {
                        cursorImage2 = Image.createImage("/tash.png");
                    }
                    if (self.coolIcon == null) {
                        self.coolIcon = Image.createImage("/cool2.png");
                    }
                    if (self.headIcon == null) {
                        self.headIcon = Image.createImage("/head1.png");
                    }
                    if (self.luckBackground == null) {
                        self.luckBackground = Image.createImage("/goodluckBK.png");
                    }
                    if (self.ballSheet == null) {
                        self.ballSheet = Image.createImage("/goddluckkey.png");
                    }
                    if (self.coinImage == null) {
                        self.coinImage = Image.createImage("/goodluckico.png");
                    }
                } catch (Exception e) {}
            } else if (loadStep == 3) {
                loadAnimations();
            } else if (loadStep <= 3 || loadStep > 14) {
                if (loadStep != 15) {
                    subState = 1;
                    screenId = 4;
                    return;
                }
                for (int index = 0; index < cgImages.length; index++) {
                    try {
                        cgImages[index] = Image.createImage(new StringBuffer().append("/cg/cg").append(index + 1).append(".png").toString());
                    } catch (Exception e) {}
                }
            }
        }
        loadStep++; 
    }

    private void updateSettings() {
        if ((keysPrevious & 0x10000) != 0) {
            if (!active) {
                screenId = 5;
            } else {
                subState = 0;
                screenId = 9;
            }
            DialogBox.resetListPage();
            return;
        }
        if (chapterIndex == 2) {
            ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
            ScreenDraw.drawImageAt(graphics, backgrounds[9], 0, 0);
            DialogBox.drawCenteredText(graphics, "Game Settings", -1, 30 - fontHeight >> 1, 15597476, 6895442, 20);
            String label = soundOn ? "Game âm thanh: Mở" : "âm thanh: off";
            DialogBox.drawCenteredText(graphics, label, 176 - font.stringWidth(label) >> 1, 104, 0, 16777215, 20);
            DialogBox.drawFooter(graphics, "Thay đổi", "Quay lại game");
            if (isKeyHeld(49184)) {
                if (soundOn = !soundOn) {
                    sceneManager.playTrack("menu", true, 1);
                    return;
                }
                sceneManager.stop();
            }
            return;
        }
        if (chapterIndex == 4) {
            DialogBox.drawListPage(graphics, DialogueScript.alternateLabels, 88, 35, backgrounds[2], backgrounds[9]);
            DialogBox.drawCenteredText(graphics, "Âm thanh: On", -1, 30 - fontHeight >> 1, 15597476, 6895442, 20);
            if (isKeyHeld(5140)) {
                DialogBox.prevListPage();
            }
            if (isKeyHeld(10560)) {
                DialogBox.nextListPage();
                return;
            }
        } else if (chapterIndex == 3) {
            DialogBox.drawListPage(graphics, DialogueScript.altTexts, 88, 35, backgrounds[2], backgrounds[9]);
            DialogBox.drawCenteredText(graphics, "Game giúp", -1, 30 - fontHeight >> 1, 15597476, 6895442, 20);
            if (isKeyHeld(5140)) {
                DialogBox.prevListPage();
            }
            if (isKeyHeld(10560)) {
                DialogBox.nextListPage();
            }
        }
    }

    private void confirmSave() {
        TileMap.drawMap(cameraX, cameraY, graphics);
        WorldScene.drawObjects();
        drawHud();
        int choice = 0;
        int answer;
        if (sceneType == 101) {
            answer = drawChoice("Cửa hàng game hồ sơ không?", "Có", "Không có");
        } else {
            answer = drawChoice("Chi phí 500 đồng tiền vàng được lưu trữ hồ sơ game?", "Có", "Không có");
        }
        if (answer == 1) {
            if (sceneType != 101) {
                if (DialogueScript.gold >= 500) {
                    DialogueScript.gold -= 500;
                    saveGame(saveSlot);
                    addMessage("Game lưu trữ thành công.");
                } else {
                    addMessage("Vàng thiếu suy lưu trữ.");
                }
            } else {
                saveGame(saveSlot);
                addMessage("Game lưu trữ thành công.");
                if (DialogueScript.getStatus(15) == 2) {
                    DialogueScript.setStatus(15, 3);
                    choiceIndex = 0;
                }
            }
            dialogOpen = false;
            return;
        }
        if (answer == 2) {
            dialogOpen = false;
        }
    }
	
	
	private void drawScene() {

        SceneTimer.begin();
        resourceLoader.updateSlots(true);
        SceneTimer.end();
		
		if ((actors[0].type == 4) && (actors[0].state == 0) )
      {
		ScreenDraw.fillScreen(graphics, 0);
		ScreenDraw.drawImageClipped(graphics, bannerImages[4], 0, 80, 127, 26, 0, 198);
      } 
      else if ((actors[0].type == 3) && (actors[0].state == 0))
      {
      ScreenDraw.fillScreen(graphics, 0);
      ScreenDraw.drawImageClipped(graphics, bannerImages[3], 0, 80, 100, 25, 0, 84);
      }
	else	if ((actors[0].type == 38) && (actors[0].state == 0) )
        {
		ScreenDraw.fillScreen(graphics, 0);
		ScreenDraw.drawImageClipped(graphics, bannerImages[4], 0, 80, 107,26 , 0, 145);
      }
else	if ((actors[0].type == 39) && (actors[0].state == 0) )
        {
		ScreenDraw.fillScreen(graphics, 0);
		ScreenDraw.drawImageClipped(graphics, bannerImages[4], 0, 80, 109, 29, 0, 190);
      }
      else
      {
       TileMap.drawMap(cameraX, cameraY, graphics);
      }

        if ((screenId == 7)) {

            WorldScene.drawObjects();
            if (gaugeValue > 0) {
                ScreenDraw.drawImageAt(graphics, barImage, 27, 177);
                graphics.setColor(16711680);
                graphics.fillRect(38, 181, 100 * gaugeValue / DialogueScript.getUpgradeCost(gaugeMax), 3);
            }
            GameScreen self = this;
            if (speedMultiplier > 0) {
                self.speedMultiplier--;
                if (sceneType != 1 && sceneType != 2) {

                    String label = new StringBuffer().append(locationNames[frameCounter]).append("").toString();
                    DialogBox.drawCenteredText(graphics, label, -1, 208 - fontHeight >> 1, 0, 16777215, 20);
                }
            }
            drawPointers();
            GameScreen self2 = this;
            if (sceneType == 1 || sceneType == 2) {
                ScreenDraw.drawImageAt(graphics, figureImages[0], 0, 130 + self2.bounceOffset);
                ScreenDraw.drawImageAt(graphics, figureImages[1], 0, 90 + self2.bounceOffset / 2);
                ScreenDraw.drawImageAt(graphics, figureImages[1], 0, 120 - self2.bounceOffset / 2);
                ScreenDraw.drawImageAt(graphics, figureImages[2], 0, 110 - self2.bounceOffset);

                switch (self2.bounceDirection) {
                    case 0:
                        self2.bounceOffset++;
                        if (self2.bounceOffset >= 20) {
                            self2.bounceDirection = 1;
                        }
                        break;
                    case 1:
                        self2.bounceOffset--;
                        if (self2.bounceOffset == 0) {
                            self2.bounceDirection = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
            drawHud();
            GameScreen self3 = this;
            if (animStep != 0) {
                if (animStep <= 3) {
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[0], 0, 0);
                    animStep++;
                    return;
                }
                if (animStep <= 6) {
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[1], 0, 0);
                    animStep++;
                    return;
                }
                if (animStep >= 10 && animStep <= 12) {
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 0, 68);
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 57, 158);
                    animStep++;
                    return;
                }
                if (animStep >= 13 && animStep <= 15) {
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 90, 68);
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 157, 158);
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], -100, 158);
                    animStep++;
                    return;
                }
                if (animStep >= 16 && animStep <= 18) {
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 57, 68);
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 0, 158);
                    animStep++;
                    return;
                }
                if (animStep >= 19 && animStep <= 21) {
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], -100, 68);
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 157, 68);
                    ScreenDraw.drawImageAt(graphics, self3.lineImages[2], 30, 158);
                    animStep++;
                    return;
                }
                animStep = 0;
            }
        }
    }

    private void resetMenu() {
        screenId = 9;
        int first = 1;
        cursor = 1;
        menuOrder = keyCodes;
        cursorPos = 0;
        for (int index = first; index <= menuOrder.length - 3; index++) {
            if ((menuOrder[index] & 0x20000) == 0) {
                cursorPos++;
            }
        }
        if (cursorPos > 0) {
            while ((menuOrder[cursor] & 0x20000) != 0) {
                if (++cursor > menuOrder.length - 3) {
                    cursor = 1;
                }
            }
        }
        bonusPoints = 0;
        loadState = -1;
        subState = 0;
        sceneManager.stop();
    }

    private void drawEffect() {
        ScreenDraw.drawImageAt(graphics, effectAnimation, 19, 66);
        if (++choiceIndex == 30 && introState == 1) {
            introState = 2;
        }
    }

    public static void setNumber(int value, int unused) {
        if (value < 0) {
            comboTable[0] = value;
            comboTable[1] = value;
            comboTable[2] = value;
            comboTable[3] = value;
            loaded = false;
            return;
        }
        comboLevel = 0;
        comboTable[0] = value % 10;
        comboTable[1] = value / 10 % 10;
        comboTable[2] = value / 100 % 10;
        comboTable[3] = value / 1000;
        loaded = true;
    }

    private void drawPointers() {
        if (loaded && screenId == 7 && sceneType != 610) {

            int baseX = (actors[comboLevel].posX >> 8) - cameraX - 9;
            int baseY = (actors[comboLevel].posY >> 8) - cameraY - 18;
            int unusedA = 0;
            int unusedB = 0;
            for (int slot = 0; slot < comboTable.length; slot++) {
                if (comboTable[slot] > 0) {
                    int x;
                    int y;
                    if (comboLevel == 0) {
                        switch (comboTable[slot]) {
                            case 1:
                                x = baseX;
                                y = baseY - 18 + actors[0].frameOffsets[1];
                                break;
                            case 2:
                                x = baseX - 18;
                                y = baseY - 14;
                                break;
                            case 4:
                                x = baseX + 18;
                                y = baseY - 14;
                                break;
                            default:
                                x = baseX;
                                y = baseY + actors[0].frameOffsets[1];
                                break;
                        }
                    } else {
                        x = baseX;
                        y = baseY + actors[comboLevel].frameOffsets[1];
                    }
                    graphics.setClip(x, y, 18, 18);
                    if (blinkCounter % 6 < 3) {
                        graphics.drawImage(iconSheet, x, y - 24, 20);
                        int count = comboTable[slot] - 1;
                        int textY = y + 3;
                        int textX = x + 3;
                        graphics.setClip(textX, textY, 12, 12);
                        graphics.drawImage(iconSheet, textX - count * 12, textY, 20);
                    } else {
                        graphics.drawImage(iconSheet, x - 18, y - 24, 20);
                        int count = comboTable[slot] - 1;
                        int textY = y + 3;
                        int textX = x + 3;
                        graphics.setClip(textX, textY, 12, 12);
                        graphics.drawImage(iconSheet, textX - count * 12, textY - 12, 20);
                    }
                }
            }
            blinkCounter++;
            return;
        } 
    }

    private void drawHud() {
        if (TileMap.paused) {
            return;
        }

        for (int row = 0; row < mapTiles.length; row++) {
            if (mapTiles[row][0] == 1) {
                graphics.setClip(0, 0, 176, 60);
                graphics.setColor(16777215);
                graphics.setFont(font);
                graphics.drawString(dialogLines2[row], 176 - font.stringWidth(dialogLines2[row]), mapTiles[row][1], 20);
                mapTiles[row][1] -= 2;
                if (mapTiles[row][1] < -20) {
                    mapTiles[row][0] = 0;
                }
            }
        }
        int hudX = 40;
        int hudY = 120;

        if (displayNumber >= 1) {
            ScreenDraw.drawImageClipped(graphics, flagImages[1], 140, 33, 26, 29, 200, 0);
            if (displayNumber / 10 > 0) {
                ScreenDraw.drawDigits(graphics, flagImages[0], displayNumber / 10, 120, 40, 15, 14, 1);
            }
            switch (numberPhase) {
                case 0:
                case 1:
                    ScreenDraw.drawDigits(graphics, flagImages[1], displayNumber % 10, 120, 36, 20, 19, 0);
                    numberPhase++;
                    break;
                default:
                    ScreenDraw.drawDigits(graphics, flagImages[0], displayNumber % 10, 120, 40, 15, 14, 0);
                    break;
            }
            if (--numberTimer == 0) {
                displayNumber = 0;
                roundStarted = false;
            }
        }

		GameScreen self = this;
        ScreenDraw.drawImageAt(graphics, self.background, 0, 0);
		
		ScreenDraw.drawImageClipped(graphics, self.buttonImage, 29, 32, 18, 16, DialogueScript.equipLevels[1] % 3 * 18, 0);
		ScreenDraw.drawFrame(graphics, 43,  13,67*DialogueScript.currentHp/DialogueScript.calcMaxHp(), 6,  16375322, 16364836 );
		ScreenDraw.drawFrame(graphics, 46,  23,61*DialogueScript.currentMp/DialogueScript.calcMaxMp(), 6,  33254, 5022438 );
		ScreenDraw.drawFrame(graphics, 54,  33,47*DialogueScript.exp/DialogueScript.getExpToNextLevel(), 6,   11927296, 11927296 );

        if (!locked && !busy && !dialogOpen) {
            GameScreen self2 = self;
            ScreenDraw.drawImageClipped(graphics, self2.buttonSheet, 88, 187, 20, 20, 0, 11);
            ScreenDraw.drawImageClipped(graphics, self2.buttonSheet, 68, 187, 20, 20, 0, 11);
            if (DialogueScript.selectedIndex >= 0) {
                ScreenDraw.drawImageClipped(graphics, self2.directionIcons, 72, 190, 12, 12, (DialogueScript.selectedIndex - (DialogueScript.selectedIndex >= 37 ? 37 : 18)) * 12, 0);
            }
            if (DialogueScript.hoverIndex >= 0) {
                ScreenDraw.drawImageClipped(graphics, self2.directionIcons, 92, 190, 12, 12, (DialogueScript.hoverIndex - (DialogueScript.hoverIndex >= 37 ? 37 : 18)) * 12, 0);
            }
            ScreenDraw.drawImageClipped(graphics, self2.buttonSheet, 76, 197, 11, 11, 0, 0);
            ScreenDraw.drawImageClipped(graphics, self2.buttonSheet, 96, 197, 11, 11, 11, 0);
            if (isKeyHeld(262144) && DialogueScript.currentHp > 0) {
                DialogueScript.useSlot(DialogueScript.selectedIndex);
            } else if (isKeyHeld(524288) && DialogueScript.currentHp > 0) {
                DialogueScript.useSlot(DialogueScript.hoverIndex);
            }
            if (!dialogMode) {
                DialogBox.drawFooter(graphics, "Menu", "Cheats");
            }
            if (!storyActive && screenId == 7) {
                if (isKeyHeld(65536) && DialogueScript.currentHp > 0) {
                    DialogBox.clearPages(false);
                    screenId = 17;
                    return;
                }
                if (isKeyHeld(32768)) {
                    self.resetMenu();
                }
            }
        }
    }

    public static void addMessage2(String text) {
        for (int i = 0; i < mapTiles.length; i++) {
            if (mapTiles[i][0] == 0) {
                dialogLines2[i] = text;
                mapTiles[i][0] = 1;
                mapTiles[i][1] = 60;
                // keep at least 20 pixels between this line and the previous one
                if (60 - mapTiles[dialogIndex][1] <= 20) {
                    mapTiles[i][1] = 80 - (60 - mapTiles[dialogIndex][1]);
                }
                dialogIndex = i;
                return;
            }
        }
    }

    static void setGauge(int value, int max) {
        gaugeValue = value;
        gaugeMax = max;
    }

    private static void drawDialog(String[] options, int selected, boolean showOk, boolean showBack, int startY) {
        ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
        if (options[0] != null) {
            ScreenDraw.drawImageAt(graphics, backgrounds[9], 0, 0);
            DialogBox.drawCenteredText(graphics, options[0], -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
        }
        int y = startY < 0 ? 208 - (options.length - 1) * 26 >> 1 : startY;
        for (int i = 0; i < options.length - 1; i++) {
            if (selected == i) {
                ScreenDraw.drawImageClipped(graphics, backgrounds[6], 176 - backgrounds[6].getWidth() >> 1, y + i * 26, 141, 24, 0, 0);
                DialogBox.drawCenteredText(graphics, options[i + 1], -1, y + i * 26 + (24 - fontHeight >> 1), 15597476, 4259840, 20);
            } else {
                ScreenDraw.drawImageClipped(graphics, backgrounds[6], 176 - backgrounds[6].getWidth() >> 1, y + i * 26, 141, 24, 0, 24);
                DialogBox.drawCenteredText(graphics, options[i + 1], -1, y + i * 26 + (24 - fontHeight >> 1), 12305244, 4259840, 20);
            }
        }
        if (showOk) {
            DialogBox.drawFooter(graphics, "OK", null);
        }
        if (showBack) {
            DialogBox.drawFooter(graphics, null, "Quay lại game");
        }
    }

    public final void returnToTitle() {
        DialogueScript.descList = null;
        DialogueScript.counts = null;
        DialogueScript.attributeNames = null;
        DialogueScript.itemNames = null;
        DialogueScript.extraValues = null;
        DialogueScript.records = null;
        DialogueScript.dialogueLines = null;
        releaseImages(true);
        loadImage(1, "/splash1.png");
        loadImage(4, "/splash4.png");
        loadImage(2, "/splash2.png");
        loadImage(6, "/splash6.png");
        loadImage(9, "/splash9.png");
        subState = 0;
        cursor = 1;
        active = false;
        loadState = -1;
        lineIndex = 0;
        screenId = 5;
    }
}
