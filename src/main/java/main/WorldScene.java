/*
 * Manages a level's actors: it splits the level data into 19-byte actor records, keeps Actor
 * objects only for records near the camera, and moves a scrolling camera after a target actor.
 * Records without an Actor borrow one of 100 pooled objects when they come near the view.
 * actorSlots maps each pool entry to its record index and slotUsed marks it taken. workBuffer
 * holds the changing copy of the records, levelData the loaded original and levelBackup a restore
 * point. loadLevel must run before updateActors, which places actors and snaps the camera;
 * updateSlots then runs each frame.
 */
package main;

import app.TileMap;

public final class WorldScene extends GameState {
  /**
   * Set by lockCamera and cleared by initCamera. While it is set, updateCamera keeps actors 0 and
   * 1 inside the locked view.
   */
  private static boolean cameraLocked = false;
  
  private static int lastCameraX;
  
  private static int lastCameraY;
  
  /**
   * Horizontal scroll limits. lockCamera sets both to the current cameraX, which freezes
   * horizontal scrolling.
   */
  static int cameraMinX;
  
  static int cameraMaxX;
  
  private static int cameraMinY;
  
  private static int cameraMaxY;
  
  public WorldScene() {
    actorPool = new Actor[100];
    actorSlots = new short[100];
    slotUsed = new boolean[100];
    for (int i = 0; i < 100; i++) {
      actorPool[i] = new Actor();
      actorSlots[i] = -1;
      slotUsed[i] = false;
    } 
  }
  
  private static Actor spawnActor(int index) {
    Actor actor = null;
    int i;
    // When all 100 pool entries are taken, the record gets no Actor and null is returned.
    // updateSlots tries again on later frames while the record stays on screen.
    for (i = 0; i <= 100; i++) {
      if (i >= 100) {
        actor = null;
        break;
      } 
      if (!slotUsed[i]) {
        actorSlots[i] = (short)index;
        slotUsed[i] = true;
        actorPool[i].reset();
        actor = actorPool[i];
        break;
      } 
    } 
    actors[index] = actor;
    if (actor != null)
      actor.load(workBuffer, actorOffsets[index], index);
    return actor;
  }
  
  static Actor findNearbyActor(Actor self) {
    Actor actor = null;
    // Checks only indexes 4 down to 0, so the highest-numbered matching actor is returned first.
    for (int i = 4; i >= 0; i--) {
      if ((actor = actors[i]) != null && actor.flags[3] && 
        actor != self && self.isHitBy(actor))
        return actor; 
    } 
    return null;
  }
  
  public static void resetSlots() {
    if (sprites != null)
      for (int j = 0; j < sprites.length; j++)
        sprites[j].image = null;  
    if (actors != null)
      for (int j = 0; j < actorCount; j++) {
        // Indexes 0 to 4 and persistent actors keep their objects.
        if (actors[j] != null && j >= 5 && 
          actors[j].persistent == 0)
          actors[j] = null; 
      }  
    for (int i = 0; i < 100; i++) {
      actorSlots[i] = -1;
      slotUsed[i] = false;
    } 
  }
  
  public final void updateActors() {
    for (int j = 0; j < sprites.length; j++)
      sprites[j].updateImage(); 
    // Starts from the loaded records again and makes them the restore point used by restoreLevel.
    System.arraycopy(levelData, 0, workBuffer, 0, levelData.length);
    System.arraycopy(levelData, 0, levelBackup, 0, levelData.length);
    player.reset();
    for (int i = 0; i < 5; i++)
      actors[i].reset(); 
    int entranceX = 0;
    int entranceY = 0;
    int entranceDirection = 0;
    for (int s = 0; s < actorCount; s++) {
      Actor trigger = actors[s];
      if (trigger != null) {
        trigger.load(workBuffer, actorOffsets[s], s);
        // A type 7 record with action 0 marks an entrance; level 0 is used when mirrored and level
        // 1 otherwise, and the last match wins. Positions are 8.8 fixed point, so a speed of -1
        // puts the entrance 40 pixels left of the trigger (-40 << 8 = -10240) and calls
        // setFacing(true).
        if (trigger.type == 7 && trigger.action == 0) {
          if (mirrored) {
            if (trigger.level == 0) {
              entranceX = trigger.posX + (
                trigger.speed * 40 << 8);
              entranceY = trigger.posY;
              entranceDirection = trigger.speed;
            } 
          } else if (trigger.level == 1) {
            entranceX = trigger.posX + (
              trigger.speed * 40 << 8);
            entranceY = trigger.posY;
            entranceDirection = trigger.speed;
          } 
        } 
      } 
    } 
    for (int i = 0; i < actorCount; i++) {
      if (isOnScreen(cameraX, cameraY, i) && 
        actors[i] == null)
        spawnActor(i); 
    } 
    // A zero coordinate means no entrance was found, so the first five actors keep their own
    // positions.
    if (entranceX != 0 && entranceY != 0)
      for (int i = 0; i < 5; i++) {
        if (actors[i] != null && actors[i].flags[3]) {
          actors[i].posX = entranceX;
          actors[i].posY = entranceY;
          actors[i].setFacing((entranceDirection < 0));
        } 
      }  
    // Snaps the camera straight to the target instead of easing, and forces a full map redraw.
    updateCamera(true, actors[cameraTargetIndex]);
    actors[0].moveByVelocity(true);
  }
  
  public static int loadLevel(byte[] data, int size) {
    levelData = new byte[size];
    levelBackup = new byte[size];
    workBuffer = new byte[size];
    System.arraycopy(data, 0, workBuffer, 0, size);
    System.arraycopy(workBuffer, 0, levelData, 0, size);
    // Each record is 19 bytes: 380 bytes give 20 actors, and a trailing partial record is ignored.
    actorOffsets = new int[actorCount = size / 19];
    actorBounds = new int[actorCount][];
    actors = new Actor[actorCount];
    int offset = 0;
    for (int i = 0; i < actorCount; i++) {
      actorOffsets[i] = offset;
      if (i < 5) {
        actors[i] = new Actor();
      } else if ((workBuffer[i * 19 + 2] & 0x10) != 0) {
        actors[i] = new Actor();
        actors[i].persistent = 1;
      } 
      actorBounds[i] = new int[4];
      // The bounds are the record's position values at offsets 7 and 9, widened by 150 on each
      // side, and are tested by isOnScreen.
      actorBounds[i][0] = 
        GameScreen.readUnsignedShort(workBuffer, offset + 7) - 150;
      actorBounds[i][1] = 
        GameScreen.readUnsignedShort(workBuffer, offset + 9) - 150;
      actorBounds[i][2] = 
        GameScreen.readUnsignedShort(workBuffer, offset + 7) + 150;
      actorBounds[i][3] = 
        GameScreen.readUnsignedShort(workBuffer, offset + 9) + 150;
      offset += 19;
    } 
    return 0;
  }
  
  public static void drawActors() {
    if (TileMap.paused)
      return; 
    int[] allySlots = { 
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    // type 1 actors are drawn after all others
    for (int k = 0, m = actorCount - 1; m >= 0; m--) {
      Actor actor;
      if ((actor = actors[m]) != null && actor.flags[3])
        if (actor.type == 1) {
          allySlots[k] = m;
          k++;
        } else {
          actor.draw(cameraX, cameraY);
        }  
    } 
    for (int j = 0; j < allySlots.length; j++) {
      if (allySlots[j] >= 0) {
        Actor actor = actors[allySlots[j]];
        if (actor != null && actor.flags[3])
          actor.draw(cameraX, cameraY); 
      } 
    } 
    graphics.setClip(0, 0, 176, 208);
  }
  
  private static boolean isOnScreen(int camX, int camY, int i) {
    // True when the 176 by 208 view overlaps the record's bounds, so actors are spawned up to 150
    // pixels before they become visible.
    if (camX <= actorBounds[i][2] && 
      camY <= actorBounds[i][3] && camX + 176 >= actorBounds[i][0] && 
      camY + 208 >= actorBounds[i][1])
      return true; 
    return false;
  }
  
  public final void updateSlots(boolean runActors) {
    for (int i = actorCount - 1; i >= 0; i--) {
      Actor actor = actors[i];
      // An actor that leaves the view is written back and released unless it is among the first
      // five, has flags[2] set or is the player. A released actor skips update through the
      // continue.
      if (isOnScreen(cameraX, cameraY, i)) {
        if (actor == null)
          actor = spawnActor(i); 
      } else if (actor != null && i >= 5 && !actor.flags[2] && 
        !actor.equals(player)) {
        // store the actor's flags back into its level record
        int flagOffset = actorOffsets[i] + 2;
        // Packs flags[0..3] into bits 0..3, so flags[0] and flags[3] give 1 + 8 = 9. The byte
        // replaces record byte 2, which keeps the state in workBuffer after the Actor is dropped.
        byte state = 0;
        if (actor.flags[0])
          state = 1; 
        if (actor.flags[1])
          state += 2; 
        if (actor.flags[2])
          state += 4; 
        if (actor.flags[3])
          state += 8; 
        workBuffer[flagOffset] = state;
        actors[i] = null;
        for (int j = 0; j < 100; j++) {
          if (actorSlots[j] == i) {
            slotUsed[j] = false;
            actorPool[j].reset();
            break;
          } 
        } 
        continue;
      } 
      if (actor != null && runActors)
        actor.update(); 
    } 
    updateCamera(false, actors[cameraTargetIndex]);
  }
  
  /**
   * Returns how far the camera moves this frame toward a target diff pixels away while the target
   * moves vel pixels per frame. Within vel it covers the whole distance. Otherwise it takes a
   * power-of-two step from 1 to 32 chosen by distance, plus vel when both point the same way. For
   * diff 50 and vel 3, removing vel leaves 47, which falls in the 32 to 63 band for a step of 8,
   * and adding vel gives 11.
   */
  private static int easeStep(int diff, int vel) {
    if (Math.abs(diff) > Math.abs(vel)) {
      if (vel != 0 && diff / vel > 0)
        diff -= vel; 
      if (diff > 0) {
        diff = (diff < 8) ? 1 : ((diff < 16) ? 2 : (
          (diff < 32) ? 4 : ((diff < 64) ? 8 : ((diff < 128) ? 16 : 32))));
        if (vel > 0)
          diff += vel; 
      } else {
        diff = (diff > -8) ? -1 : ((diff > -16) ? -2 : (
          (diff > -32) ? -4 : ((diff > -64) ? -8 : ((diff > -128) ? -16 : -32))));
        if (vel < 0)
          diff += vel; 
      } 
    } 
    return diff;
  }
  
  static void restoreLevel(boolean completeReset) {
    // Undoes every flag written back since the last restore point.
    System.arraycopy(levelBackup, 0, workBuffer, 0, workBuffer.length);
    for (int i = 0; i < actorCount; i++) {
      if (actors[i] != null && !actors[i].equals(player) && (
        i >= 5 && actors[i].persistent == 0)) {
        actors[i] = null;
        for (int j = 0; j < 100; j++) {
          if (actorSlots[j] == i) {
            // The pool entry is only marked free; spawnActor resets it when it is reused.
            slotUsed[j] = false;
            break;
          } 
        } 
      } 
    } 
    if (player != null)
      player.flags[3] = false; 
  }
  
  static void startShake(int shakes) {
    // Keeps any odd leftover frame so the alternation carries on in the same phase, then adds two
    // frames per shake. updateCamera moves the view 12 pixels one way or the other on each frame
    // and counts down, so the added frames come in +12/-12 pairs.
    shakeX %= 2;
    shakeY %= 2;
    shakes <<= 1;
    shakeX += shakes;
    shakeY += shakes;
  }
  
  public static void lockCamera(int actorX, int actorY) {
    cameraMinX = cameraX;
    cameraMaxX = cameraX;
    cameraLocked = true;
  }
  
  public static void initCamera() {
    cameraMinX = 0;
    // These limits let the view reach the map edges exactly: a 40-tile map with a tileWidth of 16
    // gives cameraMaxX = 640 - 176 = 464.
    cameraMaxX = TileMap.mapWidth * TileMap.tileWidth - 176;
    cameraMinY = 0;
    cameraMaxY = TileMap.mapHeight * TileMap.tileWidth - 208;
    cameraLocked = false;
  }
  
  private static void updateCamera(boolean fast, Actor target) {
    // Positions are 8.8 fixed point. Shifting by 8 gives pixels, and subtracting half the screen
    // (88, 104) centres the target.
    int playerX = (target.posX >> 8) - 88;
    int playerY = (target.posY >> 8) - 104;
    int diffX = 0;
    int diffY = 0;
    if (target.slot < 5) {
      // Targets among the first five add their own lead offsets to where the view should point.
      diffX = playerX + (target.cameraLeadX - cameraX);
      diffY = playerY + (target.headOffsetY - cameraY);
    } else {
      diffX = playerX - cameraX;
      diffY = playerY - cameraY;
    } 
    if (fast) {
      TileMap.needsFullRedraw = true;
      cameraX += diffX;
      cameraY += diffY;
    } else {
      int stepX = easeStep(diffX, target.velX >> 8);
      int stepY = easeStep(diffY, target.velY >> 8);
      cameraX += stepX;
      cameraY += stepY;
      // Shake is applied after easing and before clamping, so it cannot push the view past the map
      // limits.
      if (shakeY > 0) {
        cameraY += (shakeY % 2 == 1) ? 12 : -12;
        shakeY--;
      } 
      if (shakeX > 0) {
        cameraX += (shakeX % 2 == 1) ? 12 : -12;
        shakeX--;
      } 
    } 
    if (cameraX < cameraMinX)
      cameraX = cameraMinX; 
    if (cameraX > cameraMaxX)
      cameraX = cameraMaxX; 
    if (cameraY < 0)
      cameraY = 0; 
    if (cameraY > cameraMaxY)
      cameraY = cameraMaxY; 
    // Keeps actors 0 and 1 at least 12 pixels inside the locked horizontal view.
    if (cameraLocked)
      for (int i = 0; i < 2; i++) {
        if (actors[i] != null)
          if (actors[i].posX >> 8 < cameraMinX + 12) {
            actors[i].posX = cameraMinX + 12 << 8;
          } else if (actors[i].posX >> 8 >= cameraMaxX + 176 - 12) {
            actors[i].posX = cameraMaxX + 176 - 12 << 8;
          }  
      }  
    // cameraChanged tells other code whether the view moved since the last update.
    if (lastCameraX == cameraX && lastCameraY == cameraY) {
      cameraChanged = false;
    } else {
      lastCameraX = cameraX;
      lastCameraY = cameraY;
      cameraChanged = true;
    } 
    // When GameScreen.returnHomeStep reaches 2, the scene switches to map 101 on screen 2, pauses
    // the tile map and clears the step.
    if (GameScreen.returnHomeStep == 2) {
      mapId = 101;
      frameCounter = 0;
      TileMap.paused = true;
      GameScreen.returnHomeStep = 0;
      screenId = 2;
    } 
  }
}
