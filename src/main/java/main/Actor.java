/*
 * Drives each entity in a side-scrolling game: the player's forms, enemies, bosses, doors and
 * story triggers, townsfolk, traps, items and platforms share this class and branch on type. A
 * caller fills an instance with load, then each tick calls update and draw. update moves the body
 * through the tile map in fixed-point sub-steps and runs a per-type state machine keyed on action.
 * draw renders the frame and also advances the animation clock that sets done. Actors reach one
 * another by slot in GameState.actors, and combat, camera and dialogue state lives in static
 * fields of the other game classes.
 */
package main;

import app.DialogBox;
import app.Input;
import app.ScreenDraw;
import app.TileMap;

/**
 * Positions, velocities and ranges are fixed point with 8 fraction bits, so posX >> 8 is a pixel
 * and 256 units make one pixel. Hit boxes, tile lookups and drawing work in whole pixels.
 */
public final class Actor {
   /**
    * Frame, module and collision tables for the current type, taken from GameState.sprites.
    * setType swaps it when the actor changes form.
    */
   private Sprite sprite;
   /**
    * Its frames are never drawn. It holds this actor's name label id, the floating damage-number
    * effect and the balance gauge, which draw renders on top of the body.
    */
   private Sprite overlay;
   /**
    * Four switches unpacked from one byte in load. [0] mirrors horizontally and negates x motion,
    * and [1] mirrors vertically and negates y motion. [2] lets pushPlayerOut move the actor and is
    * set on spawned helpers. [3] marks the actor active, and update does nothing while it is
    * clear.
    */
   boolean[] flags;
   /**
    * Body box in pixels relative to the position, as left, top, right, bottom. refreshHitBox
    * rebuilds it from the frame's mask bytes whenever the frame or the mirroring changes.
    */
   int[] hitBox;
   /**
    * Fixed-point world position, 256 units per pixel.
    */
   int posX;
   int posY;
   /**
    * Target x in whole pixels for a walk-to story step. update compares it after shifting it left
    * by 8.
    */
   int scriptTargetX;
   /**
    * Row of GameState.storyScript this actor is carrying out while a story runs, or -1 when there
    * is none.
    */
   int scriptStep;
   /**
    * Fixed-point bounds. A walker stops at them and turns when it reaches them, and a moving
    * platform compares them to x or y. Both zero means no bounds.
    */
   private int rangeMin;
   private int rangeMax;
   /**
    * Fixed-point speed per tick. setAction seeds it from the action's frameInfo, then acceleration
    * and collisions change it.
    */
   int velX;
   int velY;
   /**
    * Index into sprite.frames of the image on screen. A value of -1 hides the actor and stops
    * update.
    */
   private int frame;
   /**
    * Ticks the current frame has been shown so far. It is a byte and is compared against the
    * duration in the sequence table.
    */
   private byte frameTick;
   /**
    * State-machine step and animation sequence index. The meaning of each number depends on type,
    * and -1 after reset means no animation.
    */
   int action;
   private int frameIndex;
   /**
    * Selects both the sprite set in GameState.sprites and the branch that update runs.
    */
   int type;
   /**
    * Added to velX and velY each tick, and also seeded by setAction.
    */
   private int accelX;
   private int accelY;
   /**
    * General counter reused by many states: repeats of a looped skill animation, attack decisions,
    * boss drop timing and similar counts.
    */
   private int counter;
   /**
    * Ticks since a boss last started a special move. The special fires once it passes 100, or 80
    * for type 41.
    */
   private int tickCounter;
   private boolean animated;
   /**
    * Set in draw when the action's frame sequence wraps to its start, and cleared by setAction.
    * Most state transitions wait for it.
    */
   private boolean done;
   /**
    * Set by checkStanding while an actor of slots 0-4 stands on this body. isOnGround and the
    * crumbling platform read it.
    */
   private boolean playerOnTop;
   /**
    * Level 0-255 that enemies feed to the Config formulas. Doors, triggers and shrines reuse it as
    * a flag or a story index.
    */
   int level;
   /**
    * Enemy hit points, starting at Config.getMonsterMaxHp(level). The player's own hit points are
    * kept in DialogueScript.currentHp instead.
    */
   private int health;
   /**
    * Ticks left during which this actor ignores hits, knock-backs and damage. update lowers it by
    * one per tick, and landed blows set it to 3.
    */
   private int cooldown;
   /**
    * Horizontal camera offset: the lead distance carrying the sign of the facing. setFacing
    * negates it.
    */
   int cameraLeadX;
   private int cameraLeadDistance;
   /**
    * Vertical pixel offset from the position at which the name label is drawn. load copies the
    * first frame's top edge into it.
    */
   int headOffsetY;
   /**
    * Attack box of this actor in pixels relative to the position. isHitBy fills it from mask bytes
    * 4-7 of the current frame.
    */
   private int[] attackBox;
   /**
    * Per-type value from the load record. It serves as the gauge direction while balancing, the
    * number of enemies a spawner releases, a second story index for triggers, or the lives left
    * for type 33.
    */
   int speed;
   /**
    * Multipurpose tick counter and flag. It holds the idle delay before walking, the hang timer,
    * the balance drift, the trap rearm delay, the hint-shown marker, the hit count of a shield,
    * and the previous type saved by setType.
    */
   private int wait;
   /**
    * When 1, an actor in slot 5 or above is still updated and drawn outside the view.
    */
   int persistent;
   /**
    * Own index in GameState.actors. Slots 0 and 1 take their form from the equipped weapon in
    * load, slots below 5 are never culled, and spawnHelper fills slots 5 to 9.
    */
   int slot;
   /**
    * While true, moveByVelocity stops a walker at ledges, walls and the camera limits. Flying and
    * falling states clear it.
    */
   private boolean grounded;
   /**
    * Value handed to setFacing when a buffered combo hit starts. The left key sets it true and the
    * right key sets it false.
    */
   private boolean facingRight;
   /**
    * Position in the weapon's combo table, or the next special move in a boss pattern.
    */
   private int step;
   /**
    * Set when fire is pressed during a combo, so the next hit starts as soon as the current
    * animation ends.
    */
   private boolean attackQueued;
   /**
    * Two-pass switch for the collapse state. The pass that uses the restore item runs while it is
    * true; the pass that gets up or ends the game runs once it is false.
    */
   private boolean ready;
   /**
    * Up to ten shots, each stored as {kind, x, y, x step, y step} in pixels. Kind 0 marks a free
    * slot, and kinds 1 to 4 pick the image row drawn.
    */
   int[][] projectiles;
   /**
    * waitTicks counts up to idleLimit, a random span set by resetWait, after which a walking enemy
    * turns round.
    */
   private int waitTicks;
   private int idleLimit;
   /**
    * Tile types found by the last ceiling, floor, left and right probes, or -1 when that side was
    * not probed this tick. moveByVelocity resets them before moving.
    */
   private int ceilingTile;
   private int floorTile;
   private int leftWallTile;
   private int rightWallTile;
   /**
    * Limits the door's blocked message to one showing per touch.
    */
   private boolean blockedNoticeShown;
   /**
    * Number of health thresholds a boss has already passed, so each threshold triggers its move
    * only once.
    */
   private int phase;
   /**
    * Poison state of type 41. While set, the player loses a third of this actor's attack every 2
    * seconds; poisonTicks counts the doses and lastTime holds the last one in milliseconds.
    */
   private boolean poisoned;
   private int poisonTicks;
   private long lastTime;
   /**
    * Two bytes from the load record. A door combines them into its destination, a spawner reads
    * them as placement mode and screen lock, and bosses count hits received in [0].
    */
   private int[] attackCounts;
   /**
    * Four signed bytes copied from the end of the load record.
    */
   private int[] damageTable;

   /**
    * Sets defaults that reset and load do not touch: a camera lead of 24 px, a label offset of
    * -44, ready set for the collapse state, and ten empty shot slots.
    */
   public Actor() {
      this.scriptTargetX = 0;
      this.cameraLeadX = 24;
      this.cameraLeadDistance = 24;
      this.headOffsetY = -44;
      this.step = 0;
      this.attackQueued = false;
      this.ready = true;
      this.projectiles = new int[10][5];
      this.waitTicks = 0;
      this.idleLimit = 0;
      this.blockedNoticeShown = false;
      this.phase = 0;
      this.poisoned = false;
      this.flags = new boolean[4];
      this.hitBox = new int[4];
      this.attackBox = new int[4];
      this.attackCounts = new int[2];
      this.damageTable = new int[4];
   }

   /**
    * Returns the actor to a blank state: no sprite or overlay, no motion, and action, wait and
    * scriptStep at -1. Sprite and overlay are left null, so load has to run before draw or update.
    */
   public final void reset() {
      this.sprite = null;
      this.overlay = null;
      this.posX = 0;
      this.posY = 0;
      this.scriptTargetX = 0;
      this.velX = 0;
      this.velY = 0;
      this.accelX = 0;
      this.accelY = 0;
      this.counter = 0;

      // flags, hitBox and attackBox each have four entries.
      for(int index = 0; index < 4; ++index) {
         this.flags[index] = false;
         this.hitBox[index] = 0;
         this.attackBox[index] = 0;
      }

      this.frame = 0;
      this.frameTick = 0;
      this.action = -1;
      this.frameIndex = 0;
      this.type = 0;
      this.playerOnTop = false;
      this.wait = -1;
      this.animated = false;
      this.done = false;
      this.cooldown = 0;
      this.scriptStep = -1;
      this.grounded = true;
   }

   /**
    * Fills the actor from a 19-byte record at offset: type, action, flag byte, level, speed, two
    * attack counts, four 16-bit values for x, y and the two range bounds, then four damage bytes.
    * index becomes the slot.
    */
   public final void load(byte[] data, int offset, int index) {
      // A fresh overlay starts with no damage effect and no label.
      this.overlay = new Sprite();
      this.overlay.effectActive = false;
      this.overlay.labelId = -1;
      this.slot = index;
      this.type = data[offset++];
      this.sprite = GameState.sprites[this.type];
      this.action = data[offset++];
      // A shrine whose index is already completed starts in its completed pose, which handleShrine
      // sets as action + 5.
      if (this.type == 35 && GameScreen.shrineDone[this.action]) {
         this.action += 5;
      }

      byte flag = data[offset++];
      this.flags[0] = (flag & 1) != 0;
      this.flags[1] = (flag & 2) != 0;
      this.flags[2] = (flag & 4) != 0;
      this.flags[3] = (flag & 8) != 0;
      // The camera lead points to the mirrored side when flags[0] is set.
      this.cameraLeadX = this.flags[0] ? -this.cameraLeadDistance : this.cameraLeadDistance;
      this.level = data[offset++];
      // The byte is signed in Java. Adding 256 turns, say, -56 into 200, so levels run from 0 to
      // 255.
      if (this.level < 0) {
         this.level += 256;
      }

      // Map 701 ignores the stored level and scales enemies to the story level plus 3.
      if (GameState.mapId == 701) {
         this.level = DialogueScript.level + 3;
      }

      this.health = Config.getMonsterMaxHp(this.level);
      this.speed = data[offset++];
      this.attackCounts[0] = data[offset++];
      this.attackCounts[1] = data[offset++];
      // 16-bit pixel values are shifted into fixed point, so a stored 100 becomes 25600.
      this.posX = GameScreen.readUnsignedShort(data, offset) << 8;
      offset += 2;
      this.posY = GameScreen.readUnsignedShort(data, offset) << 8;
      offset += 2;
      this.rangeMin = GameScreen.readUnsignedShort(data, offset) << 8;
      offset += 2;
      this.rangeMax = GameScreen.readUnsignedShort(data, offset) << 8;
      offset += 2;

      for(int k = 0; k < 4; ++k) {
         this.damageTable[k] = data[offset + k];
      }

      // Slots 0 and 1 get their form through GameScreen from the current weapon. Every other slot
      // starts the animation named in the record, which also builds the hit box read on the next
      // line.
      if (this.slot == 0) {
         GameScreen.setHeroTypeForWeapon(0);
      } else if (this.slot == 1) {
         GameScreen.setHeroTypeForWeapon(1);
      } else {
         this.setAction(this.action, 1);
      }

      // The first frame's top edge places the name label.
      this.headOffsetY = this.hitBox[1];
      this.grounded = true;
      this.scriptStep = -1;
      // On maps 306 and 1101 the progress of one task decides which of two actors stays. Type 7 is
      // cleared while the task is below 3, and the other type (33 or 10) is cleared once the task
      // exceeds 2.
      if (GameState.mapId == 306) {
         if (this.type == 7) {
            if (Config.getTaskStatus(22) < 3) {
               this.flags[3] = false;
            }
         } else if (this.type == 33 && Config.getTaskStatus(22) > 2) {
            this.flags[3] = false;
         }
      } else if (GameState.mapId == 1101) {
         if (this.type == 7) {
            if (Config.getTaskStatus(25) < 3) {
               this.flags[3] = false;
            }
         } else if (this.type == 10 && Config.getTaskStatus(25) > 2) {
            this.flags[3] = false;
         }
      }

   }

   /**
    * Renders the actor at its pixel position minus the camera: name label, each part of the
    * current frame, the damage effect, the balance gauge and the shots of type 19. It then
    * advances the animation by one tick, so done and frame changes happen here rather than in
    * update, and only while screen 7 runs unpaused.
    */
   public final void draw(int camX, int camY) {
      // Type 7 is shown only in action 0.
      if (this.type == 7 && this.action != 0) {
         return;
      }

      // Slots 0-4 and persistent actors are drawn regardless of the view; others only when
      // isInView finds their box on screen.
      if (this.slot < 5 || this.persistent == 1 || isInView(this)) {
         int x = (this.posX >> 8) - camX;
         int y = (this.posY >> 8) - camY;
         Sprite stateSprite = this.overlay;
         // The label index comes from the overlay, which update sets to the type each tick unless
         // a handler sets it to -1.
         if (stateSprite.labelId >= 0 && DialogueScript.actorNames[stateSprite.labelId] != null) {
            DialogBox.drawLabel(GameState.graphics, DialogueScript.actorNames[stateSprite.labelId], x, y + this.headOffsetY, 16777215, 33);
         }

         Sprite spr = this.sprite;
         boolean flipX = this.flags[0];
         boolean flipY = this.flags[1];
         // Frame bytes come in groups of four. Modules hold four bytes each (source x, y, width
         // and height within the sheet image), so the module index is shifted left by 2.
         byte[] data = spr.frames[this.frame];
         int imgW = spr.image.getWidth();
         int imgH = spr.image.getHeight();

         // each part of the frame: module index, transform, x offset, y offset
         for(int i = 0; i < data.length; i += 4) {
            int module = (data[i] & 255) << 2;
            int trans = data[i + 1] & 255;
            int sx = spr.modules[module] & 255;
            int sy = spr.modules[module + 1] & 255;
            int sw = spr.modules[module + 2] & 255;
            int sh = spr.modules[module + 3] & 255;
            // Parts reaching past the image edge are trimmed, and a part trimmed to nothing is
            // skipped.
            if (sx + sw > imgW) {
               sw = imgW - sx;
            }

            if (sy + sh > imgH) {
               sh = imgH - sy;
            }

            if (sw > 0 && sh > 0) {
               int dx;
               // Mirroring negates the part offset and flips the matching transform bit: bit 1 for
               // horizontal, bit 2 for vertical. Bit 4 marks a part turned a quarter turn, which
               // swaps its drawn width and height.
               if (flipX) {
                  dx = x - data[i + 2];
                  trans ^= 1;
               } else {
                  dx = x + data[i + 2];
               }

               int dy;
               if (flipY) {
                  dy = y - data[i + 3];
                  trans ^= 2;
               } else {
                  dy = y + data[i + 3];
               }

               int drawW;
               int drawH;
               // A turned part is drawn sh wide and sw high. The offsets move the anchor so the
               // flipped part still covers the same screen box.
               if ((trans & 4) != 0) {
                  if ((trans & 1) == 0) {
                     dx -= sh;
                  }

                  if ((trans & 2) != 0) {
                     dy -= sw;
                  }

                  drawW = sh;
                  drawH = sw;
               } else {
                  if ((trans & 1) != 0) {
                     dx -= sw;
                  }

                  if ((trans & 2) != 0) {
                     dy -= sh;
                  }

                  drawW = sw;
                  drawH = sh;
               }

               int transform;
               int tmp;
               // Each transform value is passed to ScreenDraw, and the source corner is mapped
               // into the transformed image. For a horizontal flip sx becomes imgW - sx - sw, so a
               // module at x 10 and width 20 in a 64-wide sheet starts at 34.
               switch(trans) {
               case 1:
                  transform = 8192;
                  sx = imgW - sx - sw;
                  break;
               case 2:
                  transform = 16384;
                  sy = imgH - sy - sh;
                  break;
               case 3:
                  transform = 180;
                  sx = imgW - sx - sw;
                  sy = imgH - sy - sh;
                  break;
               case 4:
                  transform = 270;
                  tmp = sx;
                  sx = imgH - sy - sh;
                  sy = tmp;
                  break;
               case 5:
                  transform = 8462;
                  tmp = sx;
                  sx = sy;
                  sy = tmp;
                  break;
               case 6:
                  transform = 16654;
                  tmp = sx;
                  sx = imgH - sy - sh;
                  sy = imgW - tmp - sw;
                  break;
               case 7:
                  transform = 90;
                  tmp = sx;
                  sx = sy;
                  sy = imgW - tmp - sw;
                  break;
               default:
                  transform = 0;
               }

               // Parts lying wholly above the screen or starting at y 208 or lower are skipped.
               // Otherwise the clip is cut to the part and to rows 0-207, so only that part of the
               // whole sheet shows when the sheet is drawn offset by the source corner.
               if (dy + drawH >= 0 && dy < 208) {
                  if (dy < 0) {
                     GameState.graphics.setClip(dx, 0, drawW, drawH + dy);
                     GameState.graphics.clipRect(dx, 0, drawW, drawH + dy);
                  } else if (dy + drawH > 208) {
                     GameState.graphics.setClip(dx, dy, drawW, 208 - dy);
                     GameState.graphics.clipRect(dx, dy, drawW, 208 - dy);
                  } else {
                     GameState.graphics.setClip(dx, dy, drawW, drawH);
                     GameState.graphics.clipRect(dx, dy, drawW, drawH);
                  }

                  if (transform == 0) {
                     // The whole sheet is drawn shifted by the source corner, and the clip leaves
                     // only the module visible.
                     GameState.graphics.drawImage(spr.image, dx - sx, dy - sy, 20);
                  } else {
                     ScreenDraw.drawImageTransformed(GameState.graphics, spr.image, dx - sx, dy - sy, transform);
                  }
               }
            }
         }

         Sprite fx = this.overlay;
         // The damage number lasts five draws. States 0-1 use the 18 by 25 digits, and states 2-4
         // use the 13 by 18 digits, rising 4 px per tick. A flash goes behind when the hit was
         // big. The state advances on every draw and the effect ends after state 4.
         if (fx.effectActive) {
            switch(fx.effectState) {
            case 0:
            case 1:
               if (!fx.effectBig) {
                  ScreenDraw.drawDigits(GameState.graphics, GameScreen.damageDigitImages[1], fx.effectValue, fx.effectX, fx.effectY - 10, 18, 25, 2);
               } else {
                  ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.numFlashImage, fx.effectX - 43, fx.effectY - 45 + 29, 86, 45, 0, 0);
                  ScreenDraw.drawDigits(GameState.graphics, GameScreen.damageDigitImages[1], fx.effectValue, fx.effectX, fx.effectY - 10, 18, 25, 2);
               }
               break;
            case 2:
               if (fx.effectBig) {
                  ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.numFlashImage, fx.effectX - 31, fx.effectY - 30 + 21, 62, 30, 0, 45);
               }

               ScreenDraw.drawDigits(GameState.graphics, GameScreen.damageDigitImages[0], fx.effectValue, fx.effectX, fx.effectY - 8, 13, 18, 2);
               break;
            case 3:
               if (fx.effectBig) {
                  ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.numFlashImage, fx.effectX - 31, fx.effectY - 30 + 17, 62, 30, 0, 45);
               }

               ScreenDraw.drawDigits(GameState.graphics, GameScreen.damageDigitImages[0], fx.effectValue, fx.effectX, fx.effectY - 12, 13, 18, 2);
               break;
            case 4:
               if (fx.effectBig) {
                  ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.numFlashImage, fx.effectX - 31, fx.effectY - 30 + 13, 62, 30, 0, 45);
               }

               ScreenDraw.drawDigits(GameState.graphics, GameScreen.damageDigitImages[0], fx.effectValue, fx.effectX, fx.effectY - 16, 13, 18, 2);
               break;
            default:
               break;
            }

            ++fx.effectState;
            if (fx.effectState > 4) {
               fx.effectActive = false;
            }
         }

         // The gauge position is in world pixels, so the camera is subtracted here; gaugeOffset
         // slides the marker sideways.
         if (fx.gaugeVisible) {
            ScreenDraw.drawImageAt(GameState.graphics, GameScreen.controlLRImage, fx.gaugeX - GameState.cameraX, fx.gaugeY - GameState.cameraY);
            ScreenDraw.drawFrame(GameState.graphics, fx.gaugeX + (20 + fx.gaugeOffset) - GameState.cameraX, fx.gaugeY - 3 - GameState.cameraY, 4, 16, 51448, 8022);
         }

         // Only type 19 keeps shots. For any other type every used slot is cleared on each draw.
         if (this.type != 19) {
            for(int i = 0; i < this.projectiles.length; ++i) {
               if (this.projectiles[i][0] != 0) {
                  this.projectiles[i][0] = 0;
               }
            }
         } else {
            // Shots with a positive x step use the left image column, others the right column at x
            // 21. Kinds 1 and 2 use 7 px high rows, kinds 3 and 4 use 13 px high rows.
            for(int i = 0; i < this.projectiles.length; ++i) {
               if (this.projectiles[i][0] != 0) {
                  if (this.projectiles[i][0] == 1) {
                     if (this.projectiles[i][3] > 0) {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 7, 0, 0);
                     } else {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 7, 21, 0);
                     }
                  } else if (this.projectiles[i][0] == 2) {
                     if (this.projectiles[i][3] > 0) {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 7, 0, 7);
                     } else {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 7, 21, 7);
                     }
                  } else if (this.projectiles[i][0] == 3) {
                     if (this.projectiles[i][3] > 0) {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 13, 0, 14);
                     } else {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 13, 21, 14);
                     }
                  } else if (this.projectiles[i][0] == 4) {
                     if (this.projectiles[i][3] > 0) {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 13, 0, 27);
                     } else {
                        ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.bulletImage, this.projectiles[i][1] - GameState.cameraX, this.projectiles[i][2] - GameState.cameraY, 21, 13, 21, 27);
                     }
                  }
               }
            }
         }
      }

      // advance the animation frame
      if (GameState.screenId == 7 && !GameState.paused && !GameScreen.busy) {
         // A negative frameTick or frame -1 stops the clock. A missing action or frame index gives
         // a duration of -1, so the next tick always advances.
         if (this.frame != -1 && this.frameTick >= 0) {
            ++this.frameTick;
            int duration;
            if (this.action >= 0 && this.action < this.sprite.frameCounts.length) {
               // sequences[action] holds pairs of frame and duration, and (frameIndex << 1) + 1
               // picks the duration of the current pair.
               duration = this.frameIndex >= 0 && this.frameIndex < this.sprite.frameCounts[this.action] ? this.sprite.sequences[this.action][(this.frameIndex << 1) + 1] : -1;
            } else {
               duration = -1;
            }

            if (this.frameTick >= duration) {
               // Past the last frame the sequence wraps and done is set, telling update that the
               // animation has played once.
               ++this.frameIndex;
               if (this.frameIndex >= this.sprite.frameCounts[this.action]) {
                  this.frameIndex = 0;
                  this.done = true;
               }

               this.frame = this.sprite.getFrame(this.action, this.frameIndex) & 255;
               this.frameTick = 0;
            }
         }
      }

   }

   /**
    * Reads done for the enemy and skill handlers.
    */
   private boolean isDone() {
      return this.done;
   }

   /**
    * Shared keys that break out of walking, idling and attacks. Down, number key 3, number key 1
    * and number key 0 start actions 12, 11, 17 and 0 and reset the combo. Returns true when one of
    * them fired, so the caller skips its own handling.
    */
   private boolean handleInput() {
      if (GameScreen.isDownKey(false)) {
         this.setAction(12, 1);
         this.step = 0;
         return true;
      } else if (GameScreen.isNumKeyThree(true)) {
         this.setAction(11, 1);
         this.step = 0;
         return true;
      } else if (GameScreen.isNumKeyOne(true)) {
         this.setAction(17, 1);
         this.step = 0;
         return true;
      } else if (GameScreen.isNumKeyZero(false)) {
         this.setAction(0, 1);
         this.step = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Counts as ground when the floor probe found tile type 3 to 6, or when an active actor reports
    * this one on top of it. The platform case also sets posY to the platform's top edge so the
    * actor rides along.
    */
   private boolean isOnGround() {
      if (this.floorTile >= 3 && this.floorTile <= 6) {
         return true;
      } else {
         boolean granted = false;

         // Searches from the last slot down, and the first platform found wins.
         for(int ix = GameState.actorCount - 1; ix >= 0; --ix) {
            Actor plat = GameState.actors[ix];
            if (plat != null && plat.flags[3] && plat.playerOnTop) {
               this.posY = plat.posY + (plat.hitBox[1] << 8);
               granted = true;
               break;
            }
         }

         if (granted) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Hanging from a ledge. Up climbs into action 15. Otherwise, once wait passes 30 (31 ticks from
    * 0), the hold is lost and the actor drops 68 px (17408 fixed) into action 16.
    */
   private void handleHang() {
      if (GameScreen.isUpKey(true)) {
         this.setAction(15, 1);
         this.wait = 0;
         GameScreen.showKeyHints(-1, -1);
      } else if (this.wait++ > 30) {
         this.setAction(16, 1);
         this.posY += 17408;
         this.wait = 0;
         GameScreen.showKeyHints(-1, -1);
      }

   }

   /**
    * Balancing on tile type 8. speed (starting at 1, then -1 or 1 after the last left or right
    * key) is added to wait every tick and drives the gauge. Reaching 20 either way makes the actor
    * fall into action 9; from 0 with no key that takes 20 ticks. Leaving the tile returns to
    * walking.
    */
   private void handleBalance() {
      this.wait += this.speed;
      this.overlay.gaugeX = (this.posX >> 8) - 22;
      this.overlay.gaugeY = (this.posY >> 8) - 80;
      this.overlay.gaugeOffset = this.wait;
      if (GameScreen.isLeftKey(true)) {
         this.speed = -1;
      } else if (GameScreen.isRightKey(true)) {
         this.speed = 1;
      }

      if (Math.abs(this.wait) >= 20) {
         this.setAction(9, 1);
         this.wait = 0;
         this.speed = 0;
         this.overlay.hideGauge();
         GameScreen.showKeyHints(-1, -1);
      } else if (this.floorTile != 8) {
         this.setAction(1, 1);
         this.wait = 0;
         this.speed = 0;
         this.overlay.hideGauge();
         GameScreen.showKeyHints(-1, -1);
      }

   }

   /**
    * After getting up, the actor goes into action 10 and ignores hits for 5 ticks.
    */
   private void handleGetUpEnd() {
      if (this.done) {
         this.setAction(10, 1);
         this.cooldown = 5;
      }

   }

   /**
    * In action 16, a ledge tile at the hands turns into a hang (action 50), and landing turns into
    * action 10.
    */
   private void handleFalling() {
      if (this.checkGrabTile()) {
         this.setAction(50, 1);
         GameScreen.showKeyHints(1, -1);
      } else if (this.isOnGround()) {
         this.setAction(10, 1);
         GameScreen.showKeyHints(-1, -1);
      }

   }

   /**
    * When the climb animation ends, the actor moves 16 px onto the ledge, toward negative x when
    * flags[0] is set.
    */
   private void handleClimbUp() {
      if (this.done) {
         this.posX += (this.flags[0] ? -16 : 16) << 8;
         this.setAction(10, 1);
      }

   }

   private void handleSpecial() {
      this.setAction(15, 1);
   }

   /**
    * A wall kick reverses the facing and starts a jump when its animation ends.
    */
   private void handleWallKick() {
      if (this.done) {
         this.setFacing(!this.flags[0]);
         this.setAction(6, 1);
      }

   }

   /**
    * Losing ground mid-move drops into action 16. At the end the actor stands up, but if the
    * ceiling probe finds tile 3 right overhead it stays in action 12.
    */
   private void handleDodge() {
      if (!this.isOnGround()) {
         this.setAction(16, 1);
      } else if (this.done) {
         this.setAction(10, 1);
         // Direction -2 counts as upward for the probe but matches neither snap branch, so it only
         // records ceilingTile without moving the actor.
         this.tryMoveVert(-2, true);
         if (this.ceilingTile == 3) {
            this.setAction(12, 1);
         }
      }

   }

   private void handleStrike() {
      if (!this.isOnGround()) {
         this.setAction(16, 1);
      } else if (this.done) {
         this.setAction(0, 1);
      }

   }

   private void handleLanding() {
      if (this.done) {
         this.setAction(0, 1);
      }

   }

   /**
    * Checked in order, and the first match wins: a wall contact plus up grabs the wall (13), a
    * ledge ahead (14), a grab tile (50), fire (18), then landing (10).
    */
   private void handleFall() {
      if (this.tryHold() && GameScreen.isUpKey(true)) {
         this.setAction(13, 1);
         GameScreen.showKeyHints(-1, -1);
      } else if (this.checkWallAhead()) {
         this.setAction(14, 1);
      } else if (this.checkGrabTile()) {
         this.setAction(50, 1);
         GameScreen.showKeyHints(1, -1);
      } else if (GameScreen.isFireKey(true)) {
         this.setAction(18, 1);
      } else if (this.isOnGround()) {
         this.setAction(10, 1);
         GameScreen.showKeyHints(-1, -1);
      }

   }

   /**
    * Same as handleFall, except that up still gives a second jump (action 7).
    */
   private void handleJumpFall() {
      if (this.tryHold() && GameScreen.isUpKey(true)) {
         this.setAction(13, 1);
         GameScreen.showKeyHints(-1, -1);
      } else if (this.checkWallAhead()) {
         this.setAction(14, 1);
      } else if (this.checkGrabTile()) {
         this.setAction(50, 1);
         GameScreen.showKeyHints(1, -1);
      } else if (GameScreen.isUpKey(true)) {
         this.setAction(7, 1);
      } else if (GameScreen.isFireKey(true)) {
         this.setAction(18, 1);
      } else if (this.isOnGround()) {
         this.setAction(10, 1);
         GameScreen.showKeyHints(-1, -1);
      }

   }

   /**
    * The second jump can wall-grab, catch a ledge or attack (19), and it falls into action 9 when
    * its animation ends.
    */
   private void handleDoubleJump() {
      if (this.tryHold() && GameScreen.isUpKey(true)) {
         this.setAction(13, 1);
         GameScreen.showKeyHints(-1, -1);
      } else if (this.checkWallAhead()) {
         this.setAction(14, 1);
      } else if (GameScreen.isFireKey(true)) {
         this.setAction(19, 1);
         GameScreen.showKeyHints(-1, -1);
      } else if (this.done) {
         this.setAction(9, 1);
      }

   }

   /**
    * The first jump ends in action 8 when its animation finishes.
    */
   private void handleJump() {
      if (this.tryHold() && GameScreen.isUpKey(true)) {
         this.setAction(13, 1);
         GameScreen.showKeyHints(-1, -1);
      } else if (this.checkWallAhead()) {
         this.setAction(14, 1);
      } else if (GameScreen.isUpKey(true)) {
         this.setAction(7, 1);
      } else if (GameScreen.isFireKey(true)) {
         this.setAction(18, 1);
      } else if (this.done) {
         this.setAction(8, 1);
      }

   }

   /**
    * Collapse state, run in two passes keyed on ready. On the first finished animation, slot 0
    * tries to use one item 42. Without one a purchase flow starts; with one, HP and MP refill to
    * their maxima. On the second pass, HP above 0 gets the actor up (action 4), while at 0 HP slot
    * 0 opens the game-over menu and re-arms ready.
    */
   private void handleStance() {
      if (this.done) {
         if (this.ready) {
            if (this.slot == 0) {
               if (!DialogueScript.takeItems(42, 1)) {
                  PurchaseFlow.startPurchase(2);
               } else {
                  DialogueScript.currentMp = Config.getMaxMana();
                  DialogueScript.currentHp = Config.getMaxHp();
               }
            }

            this.ready = false;
         } else if (DialogueScript.currentHp > 0) {
            this.setAction(4, 1);
            this.wait = 0;
            this.ready = true;
         } else {
            this.wait = 0;
            if (this.slot == 0) {
               this.ready = true;
               GameScreen.openGameOverMenu();
            }
         }
      }

   }

   private void handleGetUp() {
      if (this.done) {
         this.setAction(48, 1);
      }

   }

   /**
    * After a knockdown the actor gets up if HP remain, otherwise it collapses into action 5.
    */
   private void handleKnockdownLanding() {
      if (this.done) {
         if (DialogueScript.currentHp > 0) {
            this.setAction(4, 1);
         } else {
            this.setAction(5, 1);
         }
      }

   }

   private void handleKnockdownFall() {
      if (this.isOnGround()) {
         this.setAction(47, 1);
      }

   }

   private void handleHeavyHit() {
      if (this.done) {
         this.setAction(46, 1);
      }

   }

   /**
    * A light hit in the air falls into 16, or at 0 HP is knocked down (46). On the ground it
    * recovers to 0, or collapses (5) at 0 HP, once the animation ends.
    */
   private void handleHit() {
      if (!this.isOnGround()) {
         if (DialogueScript.currentHp > 0) {
            this.setAction(16, 1);
         } else {
            this.setAction(46, 1);
         }
      } else if (this.done) {
         if (DialogueScript.currentHp > 0) {
            this.setAction(0, 1);
         } else {
            this.setAction(5, 1);
         }
      }

   }

   /**
    * The order sets priority: a ledge ahead beats jump (up), crouch (down), stop (no direction
    * key), stepping onto tile 8 to balance, and walking off an edge.
    */
   private void handleWalk() {
      if (this.checkWallAhead()) {
         this.setAction(14, 1);
      } else if (GameScreen.isUpKey(true)) {
         this.setAction(6, 1);
      } else if (GameScreen.isDownKey(true)) {
         this.setAction(12, 1);
      } else if (!GameScreen.isLeftOrRightKey(true)) {
         this.setAction(0, 1);
      } else if (this.floorTile == 8) {
         this.setAction(49, 1);
         this.overlay.gaugeVisible = true;
         GameScreen.showKeyHints(24, -1);
         this.speed = 1;
      } else if (!this.isOnGround()) {
         this.setAction(16, 1);
      }

   }

   /**
    * A floor probe first refreshes floorTile. Then tile 8 starts balancing, missing ground starts
    * a fall, a direction key turns and walks, up jumps and fire attacks.
    */
   private void handleIdle() {
      this.tryMoveVert(1, true);
      if (this.floorTile == 8) {
         this.setAction(49, 1);
         this.overlay.gaugeVisible = true;
         GameScreen.showKeyHints(24, -1);
         this.speed = 1;
      } else if (!this.isOnGround()) {
         this.setAction(16, 1);
      } else if (GameScreen.isLeftOrRightKey(true)) {
         int lead = this.cameraLeadDistance;
         int keys = GameState.keysHeldThisFrame;
         // Two masks of keysHeldThisFrame set the mirror flag and the camera lead. A key in
         // neither group leaves the facing unchanged.
         if ((keys & 4112) != 0) {
            this.flags[0] = true;
            this.cameraLeadX = -lead;
         } else if ((keys & 8256) != 0) {
            this.cameraLeadX = lead;
            this.flags[0] = false;
         }

         this.counter = 0;
         this.setAction(1, 1);
         this.wait = 0;
      } else if (GameScreen.isUpKey(true)) {
         this.setAction(6, 1);
      } else if (GameScreen.isFireKey(true)) {
         this.chooseAttack();
         this.facingRight = this.flags[0];
      } else {
         // On slot 0, when the buff is not already running, number key 7 spends mana to turn into
         // type 3 and hides slot 1.
         if (GameScreen.isNumKeySeven(true)) {
            if (!DialogueScript.bodhiHeartActive && this.slot == 0 && Config.useMana(DialogueScript.calcEffect(3, 1))) {
               this.setType(3, 0);
               GameState.actors[1].flags[3] = false;
            }

            return;
         }

         // On slot 0, number key 9 spends mana for the weapon's skill: equippedItems[1] % 3 picks
         // type 4, 38 or 39, and slot 1 is hidden while it plays.
         if (GameScreen.isNumKeyNine(true)) {
            if (this.slot == 0 && Config.useMana(DialogueScript.calcEffect(DialogueScript.equippedItems[1] % 3, 1))) {
               switch(DialogueScript.equippedItems[1] % 3) {
               case 0:
                  this.setType(4, 0);
                  break;
               case 1:
                  this.setType(38, 0);
                  break;
               case 2:
                  this.setType(39, 0);
                  break;
               default:
                  break;
               }

               GameState.actors[1].flags[3] = false;
            }
         }
      }

   }

   /**
    * True only when the floor probe found tile 9 while moving down.
    */
   private boolean isFallingIntoWater() {
      return this.floorTile == 9 && this.velY > 0;
   }

   /**
    * Same for tile 10; callers set HP to 0 on it.
    */
   private boolean isFallingOntoDeathTile() {
      return this.floorTile == 10 && this.velY > 0;
   }

   /**
    * Starts the next hit of a melee combo from DialogueScript.comboActions for types 0, 1, 36 and
    * 37, or a ranged attack for types 19 and 20. Any other type does nothing.
    */
   private void chooseAttack() {
      if (this.type != 0 && this.type != 1 && this.type != 36 && this.type != 37) {
         if (this.type == 19 || this.type == 20) {
            if (!DialogueScript.bodhiHeartActive) {
               this.setAction(20, 1);
            } else {
               this.setAction(27, 1);
            }
         }
      } else {
         // The row is twice the weapon group, plus 1 while the buff is on: equippedItems[1] = 4
         // gives group 1, so row 2, or row 3 with the buff. A negative entry ends the combo and
         // returns to idle.
         int row = (DialogueScript.equippedItems[1] % 3 << 1) + (DialogueScript.bodhiHeartActive ? 1 : 0);
         if (DialogueScript.comboActions[row][this.step] < 0) {
            this.step = 0;
            this.setAction(0, 1);
         } else {
            this.setAction(DialogueScript.comboActions[row][this.step], 1);
            ++this.step;
         }
      }

   }

   /**
    * Turns back into the form of the equipped weapon, starting in the given action. Items 0, 3 and
    * 6 give type 0, items 1, 4 and 7 give type 36, and items 2, 5 and 8 give type 19. Any other
    * value leaves the type unchanged.
    */
   private void setWeaponType(int action) {
      switch(DialogueScript.equippedItems[1]) {
      case 0:
      case 3:
      case 6:
         this.setType(0, action);
         return;
      case 1:
      case 4:
      case 7:
         this.setType(36, action);
         return;
      case 2:
      case 5:
      case 8:
         this.setType(19, action);
         break;
      default:
         break;
      }

   }

   /**
    * Types 2 and 3 run the timed buff. When action 0 ends, slot 1 takes this actor's state, this
    * actor returns to the weapon form, slot 3 starts in action 1, and the buff is timestamped.
    * Action 1 follows slot 0 until calcEffect(3, 2) seconds pass; action 2 follows it until its
    * animation ends.
    */
   private void handleScripted() {
      switch(this.action) {
      case 0:
         if (this.done) {
            this.transferTo(1, 0);
            this.setWeaponType(0);
            this.transferTo(3, 1);
            DialogueScript.bodhiHeartActive = true;
            GameState.bodhiHeartStartTime = System.currentTimeMillis();
            return;
         }
         break;
      case 1:
         this.posX = GameState.actors[0].posX;
         this.posY = GameState.actors[0].posY;
         this.flags[0] = GameState.actors[0].flags[0];
         // calcEffect(3, 2) is read as seconds, so a value of 5 ends the buff 5000 ms after it
         // started.
         if (System.currentTimeMillis() - GameState.bodhiHeartStartTime > DialogueScript.calcEffect(3, 2) * 1000) {
            this.flags[2] = false;
            this.flags[3] = false;
            DialogueScript.bodhiHeartActive = false;
            return;
         }
         break;
      case 2:
         this.posX = GameState.actors[0].posX;
         this.posY = GameState.actors[0].posY;
         if (this.done) {
            this.flags[2] = false;
            this.flags[3] = false;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Fills the first free shot slot, and with all ten busy the shot is dropped. value times 8
    * becomes the y step, so 1 gives an 8 px per tick drift and 0 a level shot.
    */
   private void addProjectile(int eType, int x, int y, boolean forward, int value) {
      for(int ix = 0; ix < this.projectiles.length; ++ix) {
         if (this.projectiles[ix][0] == 0) {
            this.projectiles[ix][0] = eType;
            // With forward set, the shot starts at the box's left edge minus the 21 px shot width
            // and moves -10 px per tick. Otherwise it starts at the right edge and moves +10.
            this.projectiles[ix][1] = x + (forward ? this.hitBox[0] - 21 : this.hitBox[2]);
            this.projectiles[ix][2] = y;
            this.projectiles[ix][3] = forward ? -10 : 10;
            this.projectiles[ix][4] = value << 3;
            return;
         }
      }

   }

   /**
    * True when the probe on the side matching the mirror flag finds a wall tile, and the key hint
    * follows the result. Both probes can move posX against the wall they touch.
    */
   private boolean tryHold() {
      if (this.tryMoveHoriz(-1, true) && this.flags[0] || this.tryMoveHoriz(1, true) && !this.flags[0]) {
         GameScreen.showKeyHints(1, -1);
         return true;
      } else {
         GameScreen.showKeyHints(-1, -1);
         return false;
      }
   }

   /**
    * Range bounds of 0 and 0 disable the check. Otherwise it is true once a walker is at or past
    * the bound that flags[0] points it toward.
    */
   private boolean isPastLimit() {
      if (this.rangeMin == 0 && this.rangeMax == 0) {
         return false;
      } else {
         return this.posX <= this.rangeMin && !this.flags[0] || this.posX >= this.rangeMax && this.flags[0];
      }
   }

   /**
    * Tests a point 16 px beyond x against the camera limits: flag true checks cameraMaxX + 176,
    * flag false checks cameraMinX.
    */
   private static boolean isOutsideView(int x, boolean flag) {
      x += flag ? 16 : -16;
      return x >= WorldScene.cameraMaxX + 176 && flag || x <= WorldScene.cameraMinX && !flag;
   }

   /**
    * The left probe always runs first, and the right probe runs when the left one misses or
    * rightSide is set. Either probe may move posX.
    */
   private boolean isWallOnSide(boolean rightSide) {
      return this.tryMoveHoriz(-1, true) && !rightSide || this.tryMoveHoriz(1, true) && rightSide;
   }

   /**
    * A walker counts as blocked when there is no ground ahead, a wall on its side or the camera
    * limit ahead.
    */
   private boolean isPathBlocked(boolean flag) {
      return !this.hasGroundAhead(flag) || this.isWallOnSide(this.flags[0]) || isOutsideView(this.posX >> 8, this.flags[0]);
   }

   /**
    * Sets how many ticks a walker walks before tickWait tells it to turn: 20 plus 20 times
    * Input.random(5).
    */
   private void resetWait() {
      this.waitTicks = 0;
      this.idleLimit = Input.random(5) * 20 + 20;
   }

   /**
    * Counts one tick, and on reaching idleLimit restarts at 0 and returns true.
    */
   private boolean tickWait() {
      ++this.waitTicks;
      if (this.waitTicks >= this.idleLimit) {
         this.waitTicks = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Ledge grab on the side given by flags[0]. It runs only when the last probe on that side found
    * tile 3. It then scans the wall column from one body height above the head down to the feet. A
    * tile 3 in the column back toward the actor cancels, and the first tile 3 found in the wall
    * column must lie between the head and feet rows. On success the actor is snapped against the
    * wall, just above that tile.
    */
   private boolean checkWallAhead() {
      if (this.leftWallTile != 3 && this.flags[0] || this.rightWallTile != 3 && !this.flags[0]) {
         return false;
      } else {
         int offsetX;
         if (this.flags[0]) {
            offsetX = this.hitBox[0] - (TileMap.tileWidth - 1);
         } else {
            offsetX = this.hitBox[2] + (TileMap.tileWidth - 1);
         }

         // With 16 px tiles, a right edge at x 95 plus 15 gives 110, which is column 6, and the
         // column checked behind it is 5.
         int aheadX = ((this.posX >> 8) + offsetX) / TileMap.tileWidth;
         int checkX = aheadX + (this.flags[0] ? 1 : -1);
         int bottom = ((this.posY >> 8) + this.hitBox[3]) / TileMap.tileHeight;
         int top = ((this.posY >> 8) + this.hitBox[1]) / TileMap.tileHeight;

         // A body spanning rows 10 to 13 scans rows 7 to 13.
         for(int yy = top - (bottom - top); yy <= bottom; ++yy) {
            if (TileMap.getTileType(checkX, yy) == 3) {
               return false;
            }

            if (TileMap.getTileType(aheadX, yy) == 3) {
               // A wall tile found above the head or at foot level is not a ledge, so only rows
               // from the head down to just above the feet count.
               if (yy < bottom && yy >= top) {
                  if (this.flags[0]) {
                     this.posX = (aheadX + 1) * TileMap.tileWidth << 8;
                  } else {
                     this.posX = aheadX * TileMap.tileWidth - 1 << 8;
                  }

                  // Places the position one pixel above the top of the ledge tile's row.
                  this.posY = yy * TileMap.tileHeight - 1 << 8;
                  GameScreen.showKeyHints(-1, -1);
                  return true;
               }

               return false;
            }
         }

         return false;
      }
   }

   /**
    * Grab test for tile type 8 at head height in the column at the leading edge. It needs a tile
    * below type 3 above it, and the actor is then snapped against the tile's side and one pixel
    * above its top.
    */
   private boolean checkGrabTile() {
      int xPos = ((this.posX >> 8) + (this.flags[0] ? this.hitBox[0] : this.hitBox[2])) / TileMap.tileWidth;
      int yPos = ((this.posY >> 8) + this.hitBox[1]) / TileMap.tileHeight;
      if (TileMap.getTileType(xPos, yPos - 1) < 3 && TileMap.getTileType(xPos, yPos) == 8) {
         if (this.flags[0]) {
            this.posX = (xPos + 1) * TileMap.tileWidth << 8;
         } else {
            this.posX = xPos * TileMap.tileWidth - 1 << 8;
         }

         this.posY = yPos * TileMap.tileHeight - 1 << 8;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Changes form by swapping the sprite set and starting the action. When the type really
    * changes, the previous type is kept in wait; the same type just restarts the action.
    */
   public final void setType(int newType, int action) {
      if (this.type == newType) {
         this.setAction(action, 1);
      } else {
         this.wait = this.type;
         this.type = newType;
         this.sprite = GameState.sprites[this.type];
         this.setAction(action, 1);
      }

   }

   /**
    * Hands this actor's flags, position, camera lead and running damage effect to the actor in
    * targetSlot and starts it in action, so switching forms keeps continuity. A big effect is
    * raised 15 px on the new actor, and this actor's copy is switched off so the number is not
    * drawn twice.
    */
   private void transferTo(int targetSlot, int action) {
      Actor other = GameState.actors[targetSlot];
      other.flags[0] = this.flags[0];
      other.flags[1] = this.flags[1];
      other.flags[2] = this.flags[2];
      other.flags[3] = this.flags[3];
      other.posX = this.posX;
      other.posY = this.posY;
      other.cameraLeadX = this.cameraLeadX;
      other.setAction(action, 1);
      other.overlay.effectActive = this.overlay.effectActive;
      other.overlay.effectState = this.overlay.effectState;
      other.overlay.effectX = this.overlay.effectX;
      other.overlay.effectY = this.overlay.effectY;
      other.overlay.effectValue = this.overlay.effectValue;
      other.overlay.effectBig = this.overlay.effectBig;
      if (other.overlay.effectBig) {
         other.overlay.effectY -= 15;
      }

      this.overlay.effectActive = false;
   }

   /**
    * Places an effect from slots 5-9 on the first inactive one, at this actor's x and halfway up
    * its body (hitBox[1] << 7 is half the top offset in fixed point). Nothing spawns for types 24
    * and 25 or when all five slots are busy.
    */
   private void spawnHelper(int action, boolean facingRight) {
      if (this.type != 24 && this.type != 25) {
         for(int ix = 5; ix < 10; ++ix) {
            Actor helper = GameState.actors[ix];
            if (!helper.flags[3]) {
               helper.flags[0] = facingRight;
               helper.flags[1] = false;
               helper.flags[2] = true;
               helper.flags[3] = true;
               helper.posX = this.posX;
               helper.posY = this.posY + (this.hitBox[1] << 7);
               helper.setAction(action, 1);
               return;
            }
         }

      }
   }

   /**
    * Whole-pixel box overlap with a 176 by 208 view at the camera.
    */
   private static boolean isInView(Actor actor) {
      return (actor.posX >> 8) + actor.hitBox[0] <= GameState.cameraX + 176 && (actor.posX >> 8) + actor.hitBox[2] >= GameState.cameraX && (actor.posY >> 8) + actor.hitBox[1] <= GameState.cameraY + 208 && (actor.posY >> 8) + actor.hitBox[3] >= GameState.cameraY;
   }

   /**
    * One tick of logic. Returns false without acting when the actor is inactive, hidden (frame
    * -1), far off screen in slot 5 or above while not persistent, or the game is paused; otherwise
    * returns true. The order is: label, cooldown, collision move, acceleration, then either the
    * story step or the per-type state machine. done comes from the last draw.
    */
   public final boolean update() {
      if (!this.flags[3]) {
         return false;
      } else if (this.frame == -1) {
         return false;
      } else {
         if (this.slot >= 5 && this.persistent != 1) {
            // Actors keep running up to half a view width (88 px) and half a view height (104 px)
            // beyond the screen, so enemies just off screen still act.
            if (!((this.posX >> 8) + this.hitBox[0] <= GameState.cameraX + 176 + 88 && (this.posX >> 8) + this.hitBox[2] >= GameState.cameraX - 88 && (this.posY >> 8) + this.hitBox[1] <= GameState.cameraY + 208 + 104 && (this.posY >> 8) + this.hitBox[3] >= GameState.cameraY - 104)) {
               return false;
            }
         }

         if (GameState.paused) {
            return false;
         }

         // Most types show their name label; handlers for unnamed objects set it back to -1
         // afterwards.
         this.overlay.labelId = this.type;
         if (this.cooldown > 0) {
            --this.cooldown;
         }

         // Only these types move by velocity and collide with the tile map; the others stay where
         // their handlers put them.
         switch(this.type) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 9:
         case 10:
         case 19:
         case 20:
         case 21:
         case 24:
         case 28:
         case 29:
         case 31:
         case 32:
         case 33:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 41:
         case 42:
         case 43:
            this.moveByVelocity(false);
            break;
         default:
            break;
         }

         // Acceleration applies after the move, so it affects next tick's step. Downward speed is
         // capped at 4096, which is 16 px per tick.
         this.velX += this.accelX;
         this.velY += this.accelY;
         if (this.velY > 4096) {
            this.velY = 4096;
         }

         // While a story runs only scripted steps advance. A row whose first value is 6 waits for
         // the animation to end, and one with 7 waits until x is within one tick's speed of
         // scriptTargetX. Either sets the row's fourth value to 2 and frees the actor, and the
         // type logic is skipped.
         if (GameState.storyActive) {
            if (this.scriptStep < 0) {
               return true;
            }

            if (GameState.storyScript[this.scriptStep][0] == 6) {
               if (this.done) {
                  GameState.storyScript[this.scriptStep][3] = 2;
                  this.scriptStep = -1;
               }
            } else if (GameState.storyScript[this.scriptStep][0] == 7 && this.posX >= (this.scriptTargetX << 8) - Math.abs(this.velX) && this.posX <= (this.scriptTargetX << 8) + Math.abs(this.velX)) {
               this.setAction(0, 1);
               GameState.storyScript[this.scriptStep][3] = 2;
               this.scriptStep = -1;
            }

            return true;
         }

         update:
         switch(this.type) {
         // Melee forms of the player. Falling onto tile 9 turns slot 0 into type 5 (action 7) and
         // hides slot 1. Then the action is dispatched: break update ends the tick, and a plain
         // break falls through to the combo buffer below.
         case 0:
         case 1:
            if (this.isFallingIntoWater()) {
               if (this.slot == 0) {
                  this.setType(5, 7);
               } else if (this.slot == 1) {
                  this.flags[3] = false;
               }

               this.step = 0;
               GameScreen.showKeyHints(-1, -1);
               break;
            }

            // A death tile empties HP, and action 47 then leads into the collapse state.
            if (this.isFallingOntoDeathTile()) {
               DialogueScript.currentHp = 0;
               this.setAction(47, 1);
               this.step = 0;
               // With ready false, the collapse state skips its item pass and goes straight to the
               // outcome.
               this.ready = false;
               GameScreen.showKeyHints(-1, -1);
               break;
            }

            switch(this.action) {
            case 0:
               if (!this.handleInput()) {
                  this.handleIdle();
               }
               break update;
            // Fire while walking starts action 34, an attack from a run.
            case 1:
               if (!this.handleInput()) {
                  if (GameScreen.isFireKey(true)) {
                     this.setAction(34, 1);
                  } else {
                     this.handleWalk();
                  }
               }
               break update;
            case 2:
               this.handleHit();
               break update;
            case 3:
               this.handleHeavyHit();
               break update;
            case 4:
               this.handleGetUp();
               break update;
            case 5:
               this.handleStance();
               break update;
            case 6:
               this.handleJump();
               break update;
            case 7:
               this.handleDoubleJump();
               break update;
            case 8:
               this.handleJumpFall();
               break update;
            case 9:
               this.handleFall();
               break update;
            case 10:
               this.handleLanding();
               break update;
            case 11:
               this.handleStrike();
               break update;
            case 12:
               this.handleDodge();
               break update;
            case 13:
               this.handleWallKick();
               break update;
            case 14:
               // Action 14 has no handler of its own and goes straight to 15.
               this.setAction(15, 1);
               break update;
            case 15:
               this.handleClimbUp();
               break update;
            case 16:
               this.handleFalling();
               break update;
            case 17:
               // Action 17 refills mana by 1 each tick while number key 1 stays held.
               Config.restoreMana(1);
               if (!GameScreen.isNumKeyOne(true)) {
                  this.setAction(0, 1);
               }
               break update;
            case 18:
               if (this.done) {
                  this.setAction(9, 1);
               }
               break update;
            // Clings to walls each tick and lands with a screen shake into action 45.
            case 19:
               this.tryHold();
               if (this.isOnGround()) {
                  WorldScene.startShake(6);
                  this.setAction(45, 1);
               }
               break update;
            // Attack animations; a plain break leads them to the combo buffer below.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 35:
            case 36:
            case 37:
            case 38:
            case 45:
               break;
            case 30:
               if (this.done) {
                  this.setAction(43, 1);
               }
               break update;
            case 31:
            case 44:
               // Actions 31 and 44 end in a shaking landing (45) unless a shared key interrupts
               // first.
               if (!this.handleInput() && this.done) {
                  WorldScene.startShake(6);
                  this.setAction(45, 1);
               }
               break update;
            case 32:
            case 33:
            // Running attacks fall back into action 16 if ground is lost; otherwise they also
            // reach the combo buffer.
            case 34:
               if (!this.isOnGround()) {
                  this.setAction(16, 1);
                  this.step = 0;
                  break update;
               }
               break;
            case 39:
               if (!this.handleInput() && this.done) {
                  this.setAction(41, 1);
               }
               break update;
            case 40:
               // Action 40 ends either falling (16) or, on ground, in action 44.
               if (this.done) {
                  if (!this.isOnGround()) {
                     this.setAction(16, 1);
                     this.step = 0;
                  } else {
                     this.setAction(44, 1);
                  }
               }
               break update;
            case 41:
            case 42:
               if (this.done) {
                  // Actions 41 and 42 chain on to 42 and 43.
                  this.setAction(this.action + 1, 1);
               }
               break update;
            case 43:
               if (this.isOnGround()) {
                  this.setAction(44, 1);
               }
               break update;
            case 46:
               this.handleKnockdownFall();
               break update;
            case 47:
               this.handleKnockdownLanding();
               break update;
            case 48:
               this.handleGetUpEnd();
               break update;
            case 49:
               this.handleBalance();
               break update;
            case 50:
               this.handleHang();
               break update;
            default:
               break update;
            }

            // attack animations: buffer the next hit of the combo
            if (!this.handleInput()) {
               // The direction and fire keys are read only while GameScreen reports an open combo
               // window.
               if (GameScreen.comboActive) {
                  if (GameScreen.isLeftKey(true)) {
                     this.facingRight = true;
                  }

                  if (GameScreen.isRightKey(true)) {
                     this.facingRight = false;
                  }

                  if (GameScreen.isFireKey(false)) {
                     this.attackQueued = true;
                  }
               }

               // At the end of the animation, a buffered hit turns the actor and starts the next
               // table entry; otherwise the combo resets to idle.
               if (this.done) {
                  if (this.attackQueued) {
                     this.setFacing(this.facingRight);
                     this.chooseAttack();
                     this.attackQueued = false;
                     break;
                  }

                  this.step = 0;
                  this.setAction(0, 1);
               }
            }
            break;
         case 2:
            this.handleScripted();
            break;
         case 3:
            this.handleScripted();
            break;
         // Type 4 is a skill form. The wind-up (0) shakes the screen as it ends, then action 2
         // repeats until counter exceeds half of skillLevels[0], then actions 3 and 4 play, after
         // which slot 1 takes over in action 9 and this slot returns to the weapon form. With
         // skillLevels[0] = 5 the limit is 2, so action 2 plays twice.
         case 4:
            switch(this.action) {
            case 0:
               if (this.isDone()) {
                  this.setAction(1, 1);
                  WorldScene.startShake(6);
               }
               break;
            case 1:
               if (this.isDone()) {
                  this.setAction(2, 1);
                  this.counter = 1;
               }
               break;
            case 2:
               if (this.isDone()) {
                  ++this.counter;
                  if (this.counter > DialogueScript.skillLevels[0] / 2) {
                     this.setAction(3, 1);
                  } else {
                     this.setAction(2, 1);
                  }
               }
               break;
            case 3:
               if (this.isDone()) {
                  this.setAction(4, 1);
               }
               break;
            case 4:
               if (this.isDone()) {
                  this.counter = 0;
                  this.transferTo(1, 9);
                  this.setWeaponType(9);
               }
               break;
            default:
               break;
            }
            break;
         // Type 5 is the form slot 0 takes after falling onto tile type 9. Actions 0-1 run on top
         // of the tile-9 area and 2-5 inside it. Where a tile-9 column has a non-9 tile above, the
         // actor reaches the top, snaps to it and returns to action 0.
         case 5:
            switch(this.action) {
            case 0:
               if (GameScreen.isLeftKey(false)) {
                  this.setFacing(true);
                  this.setAction(1, 1);
               } else if (GameScreen.isRightKey(false)) {
                  this.setFacing(false);
                  this.setAction(1, 1);
               } else if (GameScreen.isUpKey(true)) {
                  this.setAction(8, 1);
               } else if (GameScreen.isDownKey(true)) {
                  // Going down from action 0 lowers the actor by 16 px minus its top offset, so
                  // the body starts inside the tile-9 area.
                  this.setAction(4, 1);
                  this.posY += 16 - this.hitBox[1] << 8;
               }
               break;
            case 1:
               if (this.checkWallAhead()) {
                  // A ledge reached in action 1 hands over to slot stageIndex + 1 in action 14 and
                  // turns back into the weapon form.
                  this.transferTo(DialogueScript.stageIndex + 1, 14);
                  this.setWeaponType(14);
               } else if (GameScreen.isUpKey(true)) {
                  this.setAction(8, 1);
               } else if (!GameScreen.isLeftOrRightKey(true)) {
                  this.setAction(0, 1);
               }
               break;
            case 2: {
               int col = (this.posX >> 8) / TileMap.tileWidth;
               int row = ((this.posY >> 8) + this.hitBox[1]) / TileMap.tileHeight;
               if (TileMap.getTileType(col, row - 1) != 9 && TileMap.getTileType(col, row) == 9) {
                  this.posY = row * TileMap.tileHeight - 1 << 8;
                  this.setAction(0, 1);
               } else if (GameScreen.isLeftOrRightKey(false)) {
                  this.setFacing(GameScreen.isLeftKey(true));
                  this.setAction(3, 1);
               } else if (GameScreen.isUpKey(true)) {
                  this.setAction(5, 1);
               } else if (GameScreen.isDownKey(true)) {
                  this.setAction(4, 1);
               }
               break;
            }
            case 3:
               if (GameScreen.isUpKey(true)) {
                  this.setAction(5, 1);
               } else if (GameScreen.isDownKey(true)) {
                  this.setAction(4, 1);
               } else if (!GameScreen.isLeftOrRightKey(true)) {
                  this.setAction(2, 1);
               }
               break;
            case 4:
               if (!GameScreen.isDownKey(false)) {
                  this.setAction(2, 1);
               }
               break;
            case 5:
               if (!GameScreen.isUpKey(false)) {
                  this.setAction(2, 1);
               } else {
                  int col = (this.posX >> 8) / TileMap.tileWidth;
                  int row = ((this.posY >> 8) + this.hitBox[1]) / TileMap.tileHeight;
                  if (TileMap.getTileType(col, row - 1) != 9 && TileMap.getTileType(col, row) == 9) {
                     this.posY = row * TileMap.tileHeight - 1 << 8;
                     this.setAction(0, 1);
                  }
               }
               break;
            case 6:
               if (this.isDone()) {
                  this.setAction(2, 1);
               }
               break;
            case 7:
               if (this.isDone()) {
                  this.setAction(0, 1);
               }
               break;
            case 8:
               if (this.isDone()) {
                  // When action 8 ends, slot 1 takes over in action 6, which the player forms
                  // handle as a jump, and this slot returns to the weapon form.
                  this.transferTo(1, 6);
                  this.setWeaponType(6);
               }
               break;
            default:
               break;
            }
            break;
         case 6:
         case 9:
         case 28:
         case 29:
         case 31:
         case 32:
         case 40:
         // Standard enemies. Each tick they may hit the player, then the action runs. Action 0
         // stands and picks attacks, 1 walks, 2 and 3 attack, and 4 to 10 are hit, knock-down,
         // fall and landing states. Action 11 pays out and removes the enemy, and 12 returns to
         // standing.
         case 43: {
            Actor player = GameState.actors[0];
            // Contact with this enemy's attack box damages the player whatever the state.
            this.tryHit(player, false);
            switch(this.action) {
            case 0:
               this.pushPlayerOut();
               // Decisions are made only once the current animation has finished, the player is
               // within 264 px and ready, input is not locked, and no player hit landed this tick.
               if (!GameScreen.inputLocked && this.isNearPlayer() && !this.checkHitByPlayer(player) && GameState.playerReady && this.isDone()) {
                  // Within 50 px horizontally and 16 px vertically, the seventh such decision
                  // attacks. It picks action 3 when Input.random(500) is at most level * 5 + 100
                  // (150 at level 10), else action 2.
                  if (this.isInRange(50, 16)) {
                     ++this.counter;
                     if (this.counter > 6) {
                        if (Input.random(500) <= this.level * 5 + 100) {
                           this.setAction(3, 1);
                        } else {
                           this.setAction(2, 1);
                        }

                        this.counter = 0;
                     }
                  } else if (this.isWithinX(25600) && this.isWithinY(4096) && canTarget(player) && !this.isFacingAway(player)) {
                     this.setFacing(!this.flags[0]);
                     this.setAction(0, 1);
                  } else {
                     ++this.wait;
                     if (this.wait > 6) {
                        this.setAction(1, 1);
                        this.wait = 0;
                        this.resetWait();
                     }
                  }
               }
               break;
            case 1:
               this.pushPlayerOut();
               if (GameScreen.inputLocked) {
                  this.setAction(0, 1);
               } else if (this.isNearPlayer() && !this.checkHitByPlayer(player)) {
                  if (!GameState.playerReady) {
                     this.setAction(0, 1);
                  } else if (this.isInRange(50, 16)) {
                     this.setAction(0, 1);
                  } else if (this.isWithinX(25600) && this.isWithinY(4096) && canTarget(player)) {
                     if (!this.isFacingAway(player)) {
                        this.setFacing(!this.flags[0]);
                        this.setAction(0, 1);
                     }
                  } else if (this.isPathBlocked(this.flags[0]) || this.tickWait() || this.isPastLimit()) {
                     this.setFacing(!this.flags[0]);
                     this.setAction(0, 1);
                  }
               }
               break;
            case 2:
               this.pushPlayerOut();
               // Type 29 keeps attacking through hits. For the other types a landed hit ends this
               // tick, since the hit state has already been set.
               if (this.type != 29 && this.checkHitByPlayer(player)) {
                  break;
               }

               if (!GameState.playerReady) {
                  this.setAction(0, 1);
               } else if (this.isDone()) {
                  this.setAction(0, 1);
               }
               break;
            case 3:
               this.pushPlayerOut();
               if (!this.checkHitByPlayer(player) && this.isDone()) {
                  this.setAction(0, 1);
               }
               break;
            case 4:
               this.pushPlayerOut();
               this.checkHitByPlayer(player);
               if (this.isDone()) {
                  // At 0 health a hit moves on to the knock-down chain instead of back to
                  // standing.
                  if (this.health <= 0) {
                     this.setAction(5, 1);
                  } else {
                     this.setAction(0, 1);
                  }
               }
               break;
            case 5:
               this.pushPlayerOut();
               this.checkHitByPlayer(player);
               if (this.isDone()) {
                  this.setAction(6, 1);
               }
               break;
            case 6:
               this.checkHitByPlayer(player);
               if (this.isDone()) {
                  this.setAction(7, 1);
               }
               break;
            case 7:
            case 8:
               this.checkHitByPlayer(player);
               // Airborne in 7 and 8 until the floor probe finds tile 3-6; tile 9 or 10 below
               // kills outright.
               if (this.floorTile >= 3 && this.floorTile <= 6) {
                  this.setAction(9, 1);
               } else if (this.floorTile == 9 || this.floorTile == 10) {
                  this.health = 0;
                  this.setAction(9, 1);
               }
               break;
            case 9:
               if (this.isDone()) {
                  if (this.health <= 0) {
                     this.setAction(11, 1);
                  } else {
                     this.setAction(10, 1);
                  }
               }
               break;
            case 10:
               if (this.isDone()) {
                  this.setAction(0, 1);
               }
               break;
            case 11:
               if (this.isDone()) {
                  // Reward and kill tally run once, when the death animation ends, just before the
                  // actor is removed.
                  Config.grantKillReward(this.level);
                  Config.onMonsterKilled(this.type);
                  this.flags[3] = false;
               }
               break;
            case 12:
               if (this.isDone()) {
                  this.setAction(0, 1);
               }
               break;
            default:
               break;
            }
            break;
         }
         // Type 7 is a door or trigger without a label; its behaviour depends on action.
         case 7: {
            this.overlay.labelId = -1;
            Actor player = GameState.actors[0];
            switch(this.action) {
            case 0:
               if (this.isNearPlayer()) {
                  // The door destination is attackCounts[0] * 100 + attackCounts[1], so 3 and 6
                  // give 306. Destination 306 stays shut until task 20 reaches 2, posting its
                  // notice once per touch. A level of 1 sets GameState.mirrored for the next
                  // screen.
                  if (this.isTouchingPlayer()) {
                     int dest = this.attackCounts[0] * 100 + this.attackCounts[1];
                     if (dest == 306 && Config.getTaskStatus(20) < 2) {
                        if (!this.blockedNoticeShown) {
                           GameScreen.addMessage("Ch\u01b0a \u0111\u1ee7 \u0111i\u1ec1u ki\u1ec7n ,ko th\u1ec3 qua.");
                           this.blockedNoticeShown = true;
                        }
                     } else {
                        GameState.mirrored = this.level == 1;
                        // Destination 0 on map 1008 with task 24 at 2 completes that task and
                        // starts the walk home. Destination 2 plays story 4 after a fade, and
                        // other non-zero destinations with a non-zero level load that screen.
                        // Anything else opens the map screen.
                        if (dest == 0 && GameState.mapId == 1008 && Config.getTaskStatus(24) == 2) {
                           Config.setTaskStatus(24, 3);
                           GameScreen.winBannerTicks = 0;
                           GameScreen.returnHomeStep = 1;
                           GameScreen.locationIndex = 0;
                        } else if (dest != 0 && this.level != 0) {
                           if (dest == 2) {
                              GameScreen.fadeOutPending = true;
                              ScriptRunner.loadStory(4);
                           } else {
                              ScriptRunner.gotoScreen(dest);
                              // Most screens advance locationIndex, and if that location's flag is
                              // 10 it becomes 9 and the place name shows for 30 ticks; otherwise
                              // nothing more happens. Destinations 801, 802, 901, 902 and 3 set
                              // fixed indices 26-30 and always show the name, while 101 does
                              // neither.
                              if (dest != 101) {
                                 if (dest != 801 && dest != 802 && dest != 901 && dest != 902 && dest != 3) {
                                    ++GameScreen.locationIndex;
                                    if (GameScreen.flags[GameScreen.locationIndex] != 10) {
                                       break;
                                    }

                                    GameScreen.flags[GameScreen.locationIndex] = 9;
                                 } else {
                                    switch(dest) {
                                    case 3:
                                       GameScreen.locationIndex = 30;
                                       break;
                                    case 801:
                                       GameScreen.locationIndex = 26;
                                       break;
                                    case 802:
                                       GameScreen.locationIndex = 27;
                                       break;
                                    case 901:
                                       GameScreen.locationIndex = 28;
                                       break;
                                    case 902:
                                       GameScreen.locationIndex = 29;
                                       break;
                                    default:
                                       break;
                                    }
                                 }

                                 cMIDlet.gameScreen.placeNameTicks = 30;
                              }
                           }
                        } else {
                           cMIDlet.gameScreen.enterMapScreen();
                        }
                     }
                  } else {
                     this.blockedNoticeShown = false;
                  }
               }
               break;
            case 1:
               // Story trigger. It fires when touched, or when within 32 px horizontally with the
               // player's y 0 to 100 px smaller than its own. It plays the story at index level,
               // removes itself and makes visible the actor numbered by speed, if any.
               if (!this.isTouchingPlayer() && (!this.isWithinX(8192) || this.posY - player.posY > 25600 || this.posY - player.posY < 0)) {
                  break;
               }

               ScriptRunner.loadStory(DialogueScript.storyIds[this.level]);
               this.flags[3] = false;
               if (this.speed > 0) {
                  ScriptRunner.setActorVisible(this.speed, true);
               }
               break;
            case 2:
               // Camera trigger: it pans to this actor and plays story level if health is above 0.
               // In action 3 it pans back, plays story speed if above 0 and removes itself.
               if (tryFocusCameraOn(this.slot)) {
                  this.setAction(3, 1);
                  if (this.health > 0) {
                     ScriptRunner.loadStory(DialogueScript.storyIds[this.level]);
                  }
               }
               break;
            case 3:
               if (tryReturnCameraToPlayer()) {
                  if (this.speed > 0) {
                     ScriptRunner.loadStory(DialogueScript.storyIds[this.speed]);
                  }

                  this.flags[3] = false;
               }
               break;
            case 4:
               // Pans to this actor, then requests story 2 and removes itself.
               if (tryFocusCameraOn(this.slot)) {
                  ScriptRunner.requestStory(2);
                  this.flags[3] = false;
               }
               break;
            case 5:
               // Ambush trigger, fired while wait is below 1 when the player is within 32 px
               // horizontally and up to 100 px higher. It activates the speed actors in the slots
               // after its own, then waits for all of them to be gone before resetting the camera
               // and removing itself.
               if (this.wait < 1) {
                  if (this.isWithinX(8192) && this.posY - player.posY <= 25600 && this.posY - player.posY >= 0) {
                     // release the spawned enemies around the camera
                     for(int k = 1; k <= this.speed; ++k) {
                        GameState.actors[this.slot + k].flags[3] = true;
                        // Placement mode 0 alternates sides inward from the screen edges, 16 px
                        // per enemy: enemy 1 at cameraX + 16 and mirrored, enemy 2 at cameraX +
                        // 144. Mode 1 lines them up past the right edge, 8 px apart.
                        if (this.attackCounts[1] == 0) {
                           int odd = k % 2;
                           GameState.actors[this.slot + k].flags[0] = odd == 1;
                           GameState.actors[this.slot + k].posX = odd == 1 ? GameState.cameraX + (k << 4) << 8 : GameState.cameraX + 176 - (k << 4) << 8;
                        } else if (this.attackCounts[1] == 1) {
                           GameState.actors[this.slot + k].flags[0] = false;
                           GameState.actors[this.slot + k].posX = GameState.cameraX + 176 + (k << 3) << 8;
                        }

                        // A positive attackCounts[0] confines the enemies to the current screen
                        // and locks the camera.
                        if (this.attackCounts[0] > 0) {
                           GameState.actors[this.slot + k].rangeMin = GameState.cameraX << 8;
                           GameState.actors[this.slot + k].rangeMax = GameState.cameraX + 176 << 8;
                        }
                     }

                     if (this.level > 0) {
                        ScriptRunner.loadStory(DialogueScript.storyIds[this.level]);
                     }

                     if (this.attackCounts[0] > 0) {
                        WorldScene.lockCamera(-1, -1);
                     }

                     this.wait = 1;
                  }
                  break;
               }

               // Any ambusher still active ends this tick here.
               for(int m = 1; m <= this.speed; ++m) {
                  if (GameState.actors[this.slot + m].flags[3]) {
                     break update;
                  }
               }

               WorldScene.initCamera();
               this.flags[3] = false;
               break;
            default:
               break;
            }
            break;
         }
         // Type 8 objects. Action 0 pushes the player out; 1-3 pan the camera to it, play its
         // animation and pan back before removal. Actions 4 and 7 wait for a touch, and 5 and 8
         // then set the actor in the slot before this one into action 1.
         case 8:
            this.overlay.labelId = -1;
            switch(this.action) {
            case 0:
               this.pushPlayerOut();
               break;
            case 1:
               if (tryFocusCameraOn(this.slot)) {
                  this.setAction(2, 1);
               }
               break;
            case 2:
               if (this.isDone()) {
                  this.setAction(3, 1);
               }
               break;
            case 3:
               if (tryReturnCameraToPlayer()) {
                  this.flags[3] = false;
               }
               break;
            case 4:
            case 7:
               if (this.isTouchingPlayer()) {
                  this.setAction(this.action + 1, 1);
               }
               break;
            case 5:
            case 8:
               if (this.isDone()) {
                  this.setAction(this.action + 1, 1);
                  GameState.actors[this.slot - 1].setAction(1, 1);
               }
               break;
            default:
               break;
            }
            break;
         case 10:
            this.handleBoss();
            break;
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         // Townsfolk types 11-17 hold a pose that mirrors the stage (task status % 4) of the
         // current or chosen task. They open their menu on fire while the player stands or walks
         // in contact.
         case 17: {
            Actor player = GameState.actors[0];
            if (this.action < 4 && this.isNearPlayer()) {
               // Clears the key hint once the player steps away after it was shown.
               if (!this.isTouchingPlayer() && this.wait == 1) {
                  GameScreen.showKeyHints(-1, -1);
                  this.wait = -1;
               }

               if (GameScreen.chosenTask < 0) {
                  // With no task chosen, an NPC that owns the current task moves its pose only
                  // forward, to status % 4 (status 6 gives pose 2), and does nothing else this
                  // tick while the two differ.
                  if (this.action != Config.getTaskStatus(DialogueScript.currentTask) % 4 && Config.getTaskNpc(DialogueScript.currentTask) == this.type) {
                     if (this.action < Config.getTaskStatus(DialogueScript.currentTask) % 4) {
                        this.setAction(Config.getTaskStatus(DialogueScript.currentTask) % 4, 1);
                     }
                     break;
                  }
               } else if (Config.getTaskStatus(GameScreen.chosenTask) > 0 && Config.getTaskNpc(GameScreen.chosenTask) == this.type && this.action != Config.getTaskStatus(GameScreen.chosenTask) % 4) {
                  this.setAction(Config.getTaskStatus(GameScreen.chosenTask) % 4, 1);
               }
            }

            switch(this.action) {
            case 0:
               if (this.isNearPlayer() && this.isTouchingPlayer() && (player.action == 0 || player.action == 1)) {
                  // Pose 0 shows the talk hint only for types 14-17. Fire opens the store (12),
                  // skill (13), LAN (14), equipment (16) or props (15, 17) menu with argument
                  // false; type 11 has no menu in this pose.
                  if (this.type >= 14 && this.type <= 17) {
                     GameScreen.showKeyHints(5, -1);
                     this.wait = 1;
                  }

                  if (GameScreen.isFireKey(true) && (player.action == 0 || player.action == 1)) {
                     if (this.type != 15 && this.type != 17) {
                        if (this.type == 12) {
                           cMIDlet.gameScreen.openStoreMenu(false);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 13) {
                           cMIDlet.gameScreen.openSkillMenu(false);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 14) {
                           cMIDlet.gameScreen.openLanMenu(false);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 16) {
                           cMIDlet.gameScreen.openEquipMenu(false);
                           GameScreen.resetCounters(0);
                        }
                     } else {
                        cMIDlet.gameScreen.openPropsMenu(false);
                        GameScreen.resetCounters(0);
                     }
                  }
               }
               break update;
            case 1:
               // Poses 1-3 open the same menus with argument true, or the task menu for type 11.
               if (this.isNearPlayer() && this.isTouchingPlayer() && (player.action == 0 || player.action == 1)) {
                  GameScreen.showKeyHints(5, -1);
                  this.wait = 1;
                  if (GameScreen.isFireKey(true) && (player.action == 0 || player.action == 1)) {
                     if (this.type != 15 && this.type != 17) {
                        if (this.type == 12) {
                           cMIDlet.gameScreen.openStoreMenu(true);
                        } else if (this.type == 13) {
                           cMIDlet.gameScreen.openSkillMenu(true);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 14) {
                           cMIDlet.gameScreen.openLanMenu(true);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 16) {
                           cMIDlet.gameScreen.openEquipMenu(true);
                           GameScreen.resetCounters(0);
                        } else {
                           GameScreen.openTaskMenu(this.type);
                        }
                     } else {
                        cMIDlet.gameScreen.openPropsMenu(true);
                     }

                     GameScreen.resetCounters(0);
                  }

                  // Once a task is picked from the menu, its next NPC is advanced, and if that is
                  // no longer this one the pose resets. The task's dialogue starts, and the plain
                  // break clears the choice below.
                  if (GameScreen.taskChosen) {
                     Config.advanceTaskNpc(GameScreen.chosenTask);
                     if (Config.getTaskNpc(GameScreen.chosenTask) != this.type) {
                        this.setAction(0, 1);
                        GameScreen.showKeyHints(-1, -1);
                     }

                     GameScreen.startDialog(GameScreen.chosenTask, 1);
                     break;
                  }
               }
               break update;
            case 2:
               if (this.isNearPlayer() && this.isTouchingPlayer() && (player.action == 0 || player.action == 1)) {
                  GameScreen.showKeyHints(5, -1);
                  this.wait = 1;
                  if (GameScreen.isFireKey(true) && (player.action == 0 || player.action == 1)) {
                     if (this.type != 15 && this.type != 17) {
                        if (this.type == 12) {
                           cMIDlet.gameScreen.openStoreMenu(true);
                        } else if (this.type == 13) {
                           cMIDlet.gameScreen.openSkillMenu(true);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 14) {
                           cMIDlet.gameScreen.openLanMenu(true);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 16) {
                           cMIDlet.gameScreen.openEquipMenu(true);
                           GameScreen.resetCounters(0);
                        } else {
                           GameScreen.openTaskMenu(this.type);
                        }
                     } else {
                        cMIDlet.gameScreen.openPropsMenu(true);
                     }

                     GameScreen.resetCounters(0);
                  }

                  if (GameScreen.taskChosen) {
                     // In pose 2, a task at status 1 advances as in pose 1. At status 3 the
                     // completion dialogue plays if this NPC finishes it, and the choice is
                     // cleared either way.
                     if (Config.getTaskStatus(GameScreen.chosenTask) == 1) {
                        Config.advanceTaskNpc(GameScreen.chosenTask);
                        if (Config.getTaskNpc(GameScreen.chosenTask) != this.type) {
                           this.setAction(0, 1);
                           GameScreen.showKeyHints(-1, -1);
                        }

                        GameScreen.startDialog(GameScreen.chosenTask, 1);
                        break;
                     }

                     if (Config.getTaskStatus(GameScreen.chosenTask) == 3) {
                        if (Config.isTaskDoneAt(GameScreen.chosenTask, this.type)) {
                           this.setAction(0, 1);
                           GameScreen.showKeyHints(-1, -1);
                           GameScreen.startDialog(GameScreen.chosenTask, 2);
                        }

                        GameScreen.taskChosen = false;
                        GameScreen.chosenTask = -1;
                     }
                  }
               }
               break update;
            case 3:
               if (this.isNearPlayer() && this.isTouchingPlayer() && (player.action == 0 || player.action == 1)) {
                  GameScreen.showKeyHints(5, -1);
                  this.wait = 1;
                  if (GameScreen.isFireKey(true) && (player.action == 0 || player.action == 1)) {
                     if (this.type != 15 && this.type != 17) {
                        if (this.type == 12) {
                           cMIDlet.gameScreen.openStoreMenu(true);
                        } else if (this.type == 13) {
                           cMIDlet.gameScreen.openSkillMenu(true);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 14) {
                           cMIDlet.gameScreen.openLanMenu(true);
                           GameScreen.resetCounters(0);
                        } else if (this.type == 16) {
                           cMIDlet.gameScreen.openEquipMenu(true);
                           GameScreen.resetCounters(0);
                        } else {
                           GameScreen.openTaskMenu(this.type);
                        }
                     } else {
                        cMIDlet.gameScreen.openPropsMenu(true);
                     }

                     GameScreen.resetCounters(0);
                  }

                  if (GameScreen.taskChosen) {
                     // Pose 3 only plays the completion dialogue when this NPC finishes the chosen
                     // task.
                     if (Config.isTaskDoneAt(GameScreen.chosenTask, this.type)) {
                        this.setAction(0, 1);
                        GameScreen.startDialog(GameScreen.chosenTask, 2);
                     }
                     break;
                  }
               }
               break update;
            default:
               break update;
            }

            // Reached only through the plain breaks above, so a task choice is used at most once.
            GameScreen.taskChosen = false;
            GameScreen.chosenTask = -1;
            break;
         }
         // Traps of types 18 and 22 hit the player on contact with a heavy knock-back. A touch
         // springs action 1, after which wait is set to 50, so the trap idles for 51 ticks before
         // it can spring again.
         case 18:
         case 22:
            this.overlay.labelId = -1;
            this.tryHit(GameState.actors[0], true);
            switch(this.action) {
            case 0:
               if (this.wait >= 0) {
                  --this.wait;
               }

               if (this.isTouchingPlayer() && this.wait < 0) {
                  this.setAction(1, 1);
               }
               break;
            case 1:
               if (this.isDone()) {
                  this.setAction(0, 1);
                  this.wait = 50;
               }
               break;
            default:
               break;
            }
            break;
         // Type 19 moves live shots by their steps while they are inside the 176 by 208 view and
         // frees those outside. There is no break, so it carries on into the shared type-20
         // handling.
         case 19:
            // move the projectiles and drop those that left the screen
            for(int k = 0; k < this.projectiles.length; ++k) {
               if (this.projectiles[k][0] > 0) {
                  if (this.projectiles[k][1] >= GameState.cameraX && this.projectiles[k][1] <= GameState.cameraX + 176 && this.projectiles[k][2] >= GameState.cameraY && this.projectiles[k][2] <= GameState.cameraY + 208) {
                     this.projectiles[k][1] += this.projectiles[k][3];
                     this.projectiles[k][2] += this.projectiles[k][4];
                  } else {
                     this.projectiles[k][0] = 0;
                  }
               }
            }
         case 20:
            // Ranged forms of the player: the same movement handlers as the melee forms, but
            // attacks fire shots.
            if (this.isFallingIntoWater()) {
               if (this.slot == 0) {
                  this.setType(5, 7);
               } else if (this.slot == 1) {
                  this.flags[3] = false;
               }

               this.step = 0;
               GameScreen.showKeyHints(-1, -1);
            } else if (this.isFallingOntoDeathTile()) {
               DialogueScript.currentHp = 0;
               this.setAction(47, 1);
               this.step = 0;
               this.ready = false;
               GameScreen.showKeyHints(-1, -1);
            } else {
               switch(this.action) {
               case 0:
                  if (!this.handleInput()) {
                     this.handleIdle();
                  }
                  break;
               case 1:
                  if (!this.handleInput()) {
                     this.handleWalk();
                  }
                  break;
               case 2:
                  this.handleHit();
                  break;
               case 3:
                  this.handleHeavyHit();
                  break;
               case 4:
                  this.handleGetUp();
                  break;
               case 5:
                  this.handleStance();
                  break;
               case 6:
                  this.handleJump();
                  break;
               case 7:
                  this.handleDoubleJump();
                  break;
               case 8:
                  this.handleJumpFall();
                  break;
               case 9:
                  this.handleFall();
                  break;
               case 10:
                  this.handleLanding();
                  break;
               case 11:
                  this.handleStrike();
                  break;
               case 12:
                  this.handleDodge();
                  break;
               case 13:
                  this.handleWallKick();
                  break;
               case 14:
                  this.handleSpecial();
                  break;
               case 15:
                  this.handleClimbUp();
                  break;
               case 16:
                  this.handleFalling();
                  break;
               case 17:
                  Config.restoreMana(1);
                  if (!GameScreen.isNumKeyOne(true)) {
                     this.setAction(0, 1);
                  }
                  break;
               // Aerial shots are fired by slot 0 when the animation ends, 22 px above the
               // position with an 8 px per tick y drift: kind 4 while the buff is on, else kind 3.
               case 18:
                  if (this.isDone()) {
                     if (this.slot == 0) {
                        this.addProjectile(DialogueScript.bodhiHeartActive ? 4 : 3, this.posX >> 8, (this.posY >> 8) - 22, this.flags[0], 1);
                     }

                     this.setAction(9, 1);
                  }
                  break;
               case 19:
                  if (this.isDone()) {
                     if (this.slot == 0) {
                        this.addProjectile(DialogueScript.bodhiHeartActive ? 4 : 3, this.posX >> 8, (this.posY >> 8) - 22, this.flags[0], 1);
                     }

                     this.setAction(9, 1);
                  }
                  break;
               // Ground shots: the direction and fire keys buffer the next step of the chain. At
               // the end, slot 0 fires a level shot 42 px above the position, lowered by 10 times
               // Input.random(3). A buffered press moves to action + 1; otherwise the actor
               // returns to idle.
               case 20:
               case 21:
               case 22:
               case 23:
               case 24:
               case 25:
               case 27:
               case 28:
               case 29:
               case 30:
                  if (GameScreen.isLeftKey(true)) {
                     this.facingRight = true;
                  }

                  if (GameScreen.isRightKey(true)) {
                     this.facingRight = false;
                  }

                  if (GameScreen.isFireKey(false)) {
                     this.attackQueued = true;
                  }

                  if (this.isDone()) {
                     if (this.slot == 0) {
                        this.addProjectile(DialogueScript.bodhiHeartActive ? 2 : 1, this.posX >> 8, (this.posY >> 8) - 42 + Input.random(3) * 10, this.flags[0], 0);
                     }

                     if (this.attackQueued) {
                        this.setFacing(this.facingRight);
                        this.setAction(this.action + 1, 1);
                        this.attackQueued = false;
                        break;
                     }

                     this.step = 0;
                     this.setAction(0, 1);
                  }
                  break;
               // Actions 26 and 31 end their chains: they fire once more and return to idle.
               case 26:
               case 31:
                  if (this.isDone()) {
                     if (this.slot == 0) {
                        this.addProjectile(DialogueScript.bodhiHeartActive ? 2 : 1, this.posX >> 8, (this.posY >> 8) - 42 + Input.random(3) * 10, this.flags[0], 0);
                     }

                     this.setAction(0, 1);
                  }
                  break;
               case 46:
                  this.handleKnockdownFall();
                  break;
               case 47:
                  this.handleKnockdownLanding();
                  break;
               case 48:
                  this.handleGetUpEnd();
                  break;
               case 49:
                  this.handleBalance();
                  break;
               case 50:
                  this.handleHang();
                  break;
               default:
                  break;
               }
            }
            break;
         case 21:
            this.handleChase();
            break;
         case 23:
            this.handleWindup();
            break;
         case 24:
            this.handleRetreat();
            break;
         case 25:
            this.handleShield();
            break;
         // Type 26 is a one-shot effect, removed when actions 0-3 finish.
         case 26:
            switch(this.action) {
            case 0:
            case 1:
            case 2:
            case 3:
               if (this.done) {
                  this.flags[3] = false;
               }
               break;
            default:
               break;
            }
            break;
         case 27:
            this.handleItem();
            break;
         case 33:
            this.handleAdvance();
            break;
         case 34:
            this.handleCrumblingPlatform();
            break;
         case 35:
            this.handleShrine();
            break;
         // Second melee form. Inside the combo block, break combo sends attacks straight to the
         // key buffer below. A plain break lets a chained animation advance to action + 1 when
         // done, and the break after that ends the tick.
         case 36:
         case 37:
            if (this.isFallingIntoWater()) {
               if (this.slot == 0) {
                  this.setType(5, 7);
               } else if (this.slot == 1) {
                  this.flags[3] = false;
               }

               this.step = 0;
               GameScreen.showKeyHints(-1, -1);
               break;
            }

            if (this.isFallingOntoDeathTile()) {
               DialogueScript.currentHp = 0;
               this.setAction(47, 1);
               this.step = 0;
               this.ready = false;
               GameScreen.showKeyHints(-1, -1);
               break;
            }

            combo: {
               switch(this.action) {
               case 0:
                  if (!this.handleInput()) {
                     this.handleIdle();
                  }
                  break update;
               case 1:
                  if (!this.handleInput()) {
                     if (GameScreen.isFireKey(true)) {
                        this.setAction(34, 1);
                     } else {
                        this.handleWalk();
                     }
                  }
                  break update;
               case 2:
                  this.handleHit();
                  break update;
               case 3:
                  this.handleHeavyHit();
                  break update;
               case 4:
                  this.handleGetUp();
                  break update;
               case 5:
                  this.handleStance();
                  break update;
               case 6:
                  this.handleJump();
                  break update;
               case 7:
                  this.handleDoubleJump();
                  break update;
               case 8:
                  this.handleJumpFall();
                  break update;
               case 9:
                  this.handleFall();
                  break update;
               case 10:
                  this.handleLanding();
                  break update;
               case 11:
                  this.handleStrike();
                  break update;
               case 12:
                  this.handleDodge();
                  break update;
               case 13:
                  this.handleWallKick();
                  break update;
               case 14:
                  this.setAction(15, 1);
                  break update;
               case 15:
                  this.handleClimbUp();
                  break update;
               case 16:
                  this.handleFalling();
                  break update;
               case 17:
                  Config.restoreMana(1);
                  if (!GameScreen.isNumKeyOne(true)) {
                     this.setAction(0, 1);
                  }
                  break update;
               case 18:
                  if (this.done) {
                     this.setAction(9, 1);
                  }
                  break update;
               // This form's diving attack chains into action 26, which lands into 27.
               case 19:
                  this.tryHold();
                  if (this.done) {
                     this.setAction(26, 1);
                  }
                  break update;
               case 20:
               case 21:
               case 27:
               case 28:
               case 29:
               case 30:
               case 35:
                  // Combo steps that accept buffered hits, unless a shared key interrupts.
                  if (!this.handleInput()) {
                     break combo;
                  }
                  break update;
               case 22:
                  if (!this.handleInput()) {
                     break;
                  }
                  break update;
               case 23:
               case 24:
               case 31:
                  break combo;
               // Actions 22, 25 and 32 simply chain on when done.
               case 25:
               case 32:
                  break;
               case 26:
                  if (this.isOnGround()) {
                     this.setAction(27, 1);
                  }
                  break update;
               case 33:
                  if (this.isOnGround()) {
                     this.setAction(35, 1);
                  }
                  break update;
               case 34:
                  if (!this.handleInput() && this.isDone()) {
                     this.setAction(0, 1);
                  }
                  break update;
               case 46:
                  this.handleKnockdownFall();
                  break update;
               case 47:
                  this.handleKnockdownLanding();
                  break update;
               case 48:
                  this.handleGetUpEnd();
                  break update;
               case 49:
                  this.handleBalance();
                  break update;
               case 50:
                  this.handleHang();
                  break update;
               default:
                  break update;
               }

               // chained animations move straight to the next one
               if (this.done) {
                  this.setAction(this.action + 1, 1);
               }
               // This break leaves the whole type switch, so the key buffer below is skipped for
               // chained animations.
               break;
            }

            if (GameScreen.comboActive) {
               if (GameScreen.isLeftKey(true)) {
                  this.facingRight = true;
               }

               if (GameScreen.isRightKey(true)) {
                  this.facingRight = false;
               }

               if (GameScreen.isFireKey(false)) {
                  this.attackQueued = true;
               }
            }

            if (this.done) {
               if (this.attackQueued) {
                  this.setFacing(this.facingRight);
                  this.chooseAttack();
                  this.attackQueued = false;
                  break;
               }

               this.step = 0;
               this.setAction(0, 1);
            }
            break;
         // Type 38 skill: like type 4, with skillLevels[1] / 2 repeats and no opening shake. It
         // hands back to slot 1 in action 0.
         case 38:
            switch(this.action) {
            case 0:
               if (this.isDone()) {
                  this.setAction(1, 1);
                  this.counter = 1;
               }
               break;
            case 1:
               if (this.isDone()) {
                  ++this.counter;
                  if (this.counter > DialogueScript.skillLevels[1] / 2) {
                     this.setAction(2, 1);
                  } else {
                     this.setAction(1, 1);
                  }
               }
               break;
            case 2:
               if (this.isDone()) {
                  this.setAction(3, 1);
               }
               break;
            case 3:
               if (this.isDone()) {
                  this.setAction(4, 1);
               }
               break;
            case 4:
               if (this.isDone()) {
                  this.counter = 0;
                  this.transferTo(1, 0);
                  this.setWeaponType(0);
               }
               break;
            default:
               break;
            }
            break;
         // Type 39 skill: after wind-ups 0 and 1, action 2 repeats until counter exceeds
         // skillLevels[2] itself (not halved). The last round shakes the screen before action 3
         // and the hand-back.
         case 39:
            switch(this.action) {
            case 0:
               if (this.isDone()) {
                  this.setAction(1, 1);
               }
               break;
            case 1:
               if (this.isDone()) {
                  this.setAction(2, 1);
                  this.counter = 1;
               }
               break;
            case 2:
               if (this.isDone()) {
                  ++this.counter;
                  if (this.counter > DialogueScript.skillLevels[2]) {
                     this.setAction(3, 1);
                     WorldScene.startShake(6);
                  } else {
                     this.setAction(2, 1);
                  }
               }
               break;
            case 3:
               if (this.isDone()) {
                  this.counter = 0;
                  this.transferTo(1, 0);
                  this.setWeaponType(0);
               }
               break;
            default:
               break;
            }
            break;
         case 41:
            this.handleFlee();
            break;
         case 42:
            this.handleFallingTrap();
            break;
         case 67:
            this.handleMovingPlatform();
            break;
         default:
            break;
         }

         return true;
      }
   }

   /**
    * Horizontal collision against tile type 3. It finds the column at the box's left (direction
    * -1) or right edge, one pixel further when probeNextPixel is set, and scans the body's rows
    * from the feet up. The first type-3 tile moves posX so the edge touches it. The probed tile is
    * then stored in leftWallTile or rightWallTile, and the method returns whether the last tile
    * seen was type 3.
    */
   private boolean tryMoveHoriz(int direction, boolean probeNextPixel) {
      // Some states of types 10 and 33, and type 24 always, pass through walls.
      if (this.type == 10 && (this.action == 13 || this.action == 15)) {
         return false;
      } else if (this.type == 24) {
         return false;
      } else if (this.type == 33 && this.action == 14) {
         return false;
      } else {
         int x = this.posX >> 8;
         int edge;
         if (direction == -1) {
            edge = x + this.hitBox[0];
            if (probeNextPixel) {
               --edge;
            }
         } else {
            edge = x + this.hitBox[2];
            if (probeNextPixel) {
               ++edge;
            }
         }

         int col;
         // Negative pixels map to column -1, since integer division would truncate -5 / 16 to 0.
         if (edge < 0) {
            col = -1;
         } else {
            col = edge / TileMap.tileWidth;
         }

         // The top row is taken one pixel below the head, so a tile touched only by the box's top
         // pixel is not treated as a wall.
         int yTop = ((this.posY >> 8) + this.hitBox[1] + 1) / TileMap.tileHeight;
         int yBottom = ((this.posY >> 8) + this.hitBox[3]) / TileMap.tileHeight;
         byte tile = 0;
         int y = yBottom;

         while(y >= yTop) {
            if ((tile = TileMap.getTileType(col, y)) != 3) {
               --y;
               continue;
            }

            // Direction 1, or 0 with flags[0] clear, puts the box's right edge one pixel left of
            // the tile; otherwise the left edge starts right after it.
            if (direction != -1 && (direction != 0 || !this.flags[0])) {
               this.posX = col * TileMap.tileWidth - 1 - this.hitBox[2] << 8;
            } else {
               this.posX = (col + 1) * TileMap.tileWidth - this.hitBox[0] << 8;
            }

            // A hit always records the wall tile, even when no probe was asked for.
            probeNextPixel = true;
            break;
         }

         if (probeNextPixel) {
            if (direction == -1) {
               this.leftWallTile = tile;
            } else if (direction == 1) {
               this.rightWallTile = tile;
            }
         }

         // Without a hit, tile holds the last type scanned, which is not 3.
         return tile == 3;
      }
   }

   /**
    * Vertical collision. A direction below 0 checks the head and one above 0 the feet, one pixel
    * further when probeNextPixel is set. When not rising, it first looks for slope tiles 5 and 6
    * near the box's lower corners and sets posY on the slope; otherwise it scans one row across
    * the box width. Returns true for an upward stop on 3 or a downward stop on 3-4.
    */
   private boolean tryMoveVert(int direction, boolean probeNextPixel) {
      if (this.type == 24) {
         return false;
      } else {
         int left = ((this.posX >> 8) + this.hitBox[0]) / TileMap.tileWidth;
         int right = ((this.posX >> 8) + this.hitBox[2]) / TileMap.tileWidth;
         int y = this.posY >> 8;
         if (direction < 0) {
            y += this.hitBox[1];
            if (probeNextPixel) {
               --y;
            }
         } else if (direction > 0) {
            y += this.hitBox[3];
            if (probeNextPixel) {
               ++y;
            }
         }

         int row = y / TileMap.tileHeight;
         byte tile = 0;
         if (this.velY >= 0) {
            // slopes: type 5 rises to the right, type 6 to the left
            int rightCol = ((this.posX >> 8) + this.hitBox[2]) / TileMap.tileWidth;
            // Pixel offsets within the tile: offX is one more than the right edge's offset and
            // offY one less than the left edge's. They set the surface height on a slope.
            int offX = ((this.posX >> 8) + this.hitBox[2]) % TileMap.tileWidth + 1;
            int leftCol = ((this.posX >> 8) + this.hitBox[0]) / TileMap.tileWidth;
            int offY = ((this.posX >> 8) + this.hitBox[0]) % TileMap.tileWidth - 1;
            int topY = ((this.posY >> 8) + this.hitBox[1] + 1) / TileMap.tileHeight;
            int y1 = ((this.posY >> 8) + this.hitBox[3]) / TileMap.tileHeight;
            boolean onSlope = false;

            while(y1 >= topY) {
               if (TileMap.getTileType(rightCol, y1) == 5) {
                  // On a type-5 tile the feet go 15 - offX pixels below the tile top, so with offX
                  // 4 they sit at 11. The rows just above and below are tried as well, so the
                  // actor follows the slope between rows.
                  this.posY = y1 * TileMap.tileHeight + 15 - offX << 8;
               } else if (TileMap.getTileType(rightCol, y1 - 1) == 5) {
                  this.posY = (y1 - 1) * TileMap.tileHeight + 15 - offX << 8;
               } else if (TileMap.getTileType(rightCol, y1 + 1) == 5) {
                  this.posY = (y1 + 1) * TileMap.tileHeight + 15 - offX << 8;
               } else if (TileMap.getTileType(rightCol + 1, y1) == 5 && TileMap.getTileType(rightCol, y1 + 1) == 3) {
                  this.posY = (y1 + 1) * TileMap.tileHeight - 1 << 8;
               } else if (TileMap.getTileType(leftCol, y1) == 6) {
                  // Type-6 tiles use offY directly, so the surface lowers as the left edge moves
                  // right.
                  this.posY = y1 * TileMap.tileHeight + offY << 8;
               } else if (TileMap.getTileType(leftCol, y1 - 1) == 6) {
                  this.posY = (y1 - 1) * TileMap.tileHeight + offY << 8;
               } else if (TileMap.getTileType(leftCol, y1 + 1) == 6) {
                  this.posY = (y1 + 1) * TileMap.tileHeight + offY << 8;
               } else {
                  if (TileMap.getTileType(leftCol - 1, y1) != 6 || TileMap.getTileType(leftCol, y1 + 1) != 3) {
                     --y1;
                     continue;
                  }

                  this.posY = (y1 + 1) * TileMap.tileHeight - 1 << 8;
               }

               onSlope = true;
               break;
            }

            // A slope hit is recorded as tile 5 for either slope and skips the flat scan.
            if (onSlope) {
               tile = 5;
               probeNextPixel = true;
            }
         }

         // Flat scan across every column the box spans, in the head or foot row.
         if (tile != 5) {
            int x = left;

            while(x <= right) {
               tile = TileMap.getTileType(x, row);
               // Upward only type 3 stops; downward, types 3, 4 and 9 do, so a type-4 tile can be
               // passed from below but is stood on from above.
               if (direction < 0 && tile != 3 || direction > 0 && (tile < 3 || tile > 4) && tile != 9) {
                  ++x;
                  continue;
               }

               // Directions -2 and 2 find the tile but never move the actor.
               if (direction == -1) {
                  this.posY = (row + 1) * TileMap.tileHeight - this.hitBox[1] << 8;
               } else if (direction == 1) {
                  this.posY = row * TileMap.tileHeight - 1 - this.hitBox[3] << 8;
               }

               probeNextPixel = true;
               break;
            }
         }

         if (probeNextPixel) {
            if (direction < 0) {
               this.ceilingTile = tile;
            } else if (direction > 0) {
               this.floorTile = tile;
            }
         }

         // Tile 9 snaps the feet but returns false, so the fall keeps its speed and update's
         // floorTile checks can react.
         if (direction == -1) {
            if (tile == 3) {
               return true;
            }

            return false;
         }

         if (tile >= 3 && tile <= 4) {
            return true;
         }

         return false;
      }
   }

   /**
    * Moves by velX and velY in equal sub-steps, testing walls after each x step and floor or
    * ceiling after each y step, so fast bodies do not pass through tiles. Without force, an actor
    * with no velocity does nothing and returns false. Afterwards it probes each side not probed
    * during the move, so the four tile fields describe the surroundings every tick.
    */
   public final boolean moveByVelocity(boolean force) {
      if (!force && this.velX == 0 && this.velY == 0) {
         return false;
      } else {
         // Uses enough sub-steps that each moves less than about one tile. With 16 px tiles, velX
         // 8192 (32 px) gives 8192 / 16 >> 8 = 2, so there are 3 steps of 2730 units.
         int steps = Math.max(Math.abs(this.velX / TileMap.tileWidth) >> 8, Math.abs(this.velY / TileMap.tileHeight) >> 8) + 1;
         int stepX = this.velX / steps;
         int stepY = this.velY / steps;
         this.leftWallTile = -1;
         this.rightWallTile = -1;
         this.ceilingTile = -1;
         this.floorTile = -1;
         // For slots 5 and up, a grounded walker does not step off a ledge while not moving
         // vertically, into a wall or past the camera limits. With both range bounds set, it
         // cannot move further outside them.
         if (this.slot >= 5) {
            if (this.grounded && (!this.hasGroundAhead(stepX > 0) && stepY == 0 || this.isWallOnSide(stepX > 0) || isOutsideView(this.posX >> 8, stepX > 0))) {
               stepX = 0;
            }

            if (this.rangeMin > 0 && this.rangeMax > 0) {
               if (this.posX < this.rangeMin && stepX < 0) {
                  stepX = 0;
               }

               if (this.posX > this.rangeMax && stepX > 0) {
                  stepX = 0;
               }
            }
         }

         for(int ix = 0; ix < steps; ++ix) {
            this.posX += stepX;
            if (this.velX != 0) {
               boolean hit;
               if (this.velX > 0) {
                  hit = this.tryMoveHoriz(1, false);
               } else {
                  hit = this.tryMoveHoriz(-1, false);
               }

               // A hit zeroes the remaining steps on that axis; the snap inside tryMoveHoriz or
               // tryMoveVert has already placed the body.
               if (hit) {
                  stepX = 0;
               }
            }

            this.posY += stepY;
            if (this.velY != 0) {
               boolean hit;
               if (this.velY > 0) {
                  hit = this.tryMoveVert(1, false);
               } else {
                  hit = this.tryMoveVert(-1, false);
               }

               if (hit) {
                  stepY = 0;
               }
            }
         }

         // A stopped fall, or a vertical speed smaller than the step count that divides to 0,
         // clears velY. A downward stop also clears accelY until the next setAction seeds it
         // again.
         if (stepY == 0) {
            if (this.velY > 0) {
               this.accelY = 0;
            }

            this.velY = 0;
         }

         // Sides not probed during the move are probed now, only in the directions the body could
         // be heading.
         if (this.leftWallTile == -1 && this.velX <= 0) {
            this.tryMoveHoriz(-1, true);
         }

         if (this.rightWallTile == -1 && this.velX >= 0) {
            this.tryMoveHoriz(1, true);
         }

         if (this.ceilingTile == -1 && this.velY <= 0) {
            this.tryMoveVert(-1, true);
         }

         if (this.floorTile == -1 && this.velY >= 0) {
            this.tryMoveVert(1, true);
         }

         return true;
      }
   }

   /**
    * Mirrors the actor when the facing changes: velocity, acceleration and camera lead are
    * negated, and the hit box is rebuilt mirrored.
    */
   public final void setFacing(boolean flag) {
      if (this.flags[0] != flag) {
         this.flags[0] = flag;
         this.velX = -this.velX;
         this.accelX = -this.accelX;
         this.cameraLeadX = -this.cameraLeadX;
         this.refreshHitBox();
      }
   }

   /**
    * Starts an action from its first frame and clears done. Action -1 hides the actor. Otherwise
    * velocity and acceleration are reset from sprite.frameInfo, four values per action, negated on
    * the mirrored axes.
    */
   final void setAction(int action, int unused) {
      this.done = false;
      this.action = action;
      if (this.action == -1) {
         this.frame = -1;
         this.frameIndex = -1;
         this.refreshHitBox();
      } else {
         this.frameIndex = 0;
         this.frameTick = 0;
         this.frame = this.sprite.getFrame(this.action, this.frameIndex);
         this.animated = false;
         this.refreshHitBox();
         // frameInfo values are fixed point, so 512 in the table means 2 px per tick.
         this.velX = this.sprite.frameInfo[this.action << 2];
         if (this.flags[0]) {
            this.velX = -this.velX;
         }

         this.velY = this.sprite.frameInfo[(this.action << 2) + 1];
         if (this.flags[1]) {
            this.velY = -this.velY;
         }

         this.accelX = this.sprite.frameInfo[(this.action << 2) + 2];
         if (this.flags[0]) {
            this.accelX = -this.accelX;
         }

         this.accelY = this.sprite.frameInfo[(this.action << 2) + 3];
         if (this.flags[1]) {
            this.accelY = -this.accelY;
         }

      }
   }

   /**
    * Rebuilds hitBox from the frame's 8 mask bytes; bytes 0-3 hold the body's left, top, right and
    * bottom. When mirrored, left and right swap and change sign, so a box from -6 to 10 becomes
    * -10 to 6. With no mask data or frame -1 the box is all zeros.
    */
   private int[] refreshHitBox() {
      for(int ix = 0; ix < 4; ++ix) {
         this.hitBox[ix] = 0;
      }

      byte[] maskData = this.sprite.maskData;
      if (this.frame != -1 && maskData != null) {
         // Keeps only the low byte, so a frame read from a signed byte table is non-negative.
         this.frame &= 255;
         this.hitBox[1] = maskData[(this.frame << 3) + 1];
         this.hitBox[3] = maskData[(this.frame << 3) + 3];
         if (this.flags[0]) {
            this.hitBox[0] = (byte)(-maskData[(this.frame << 3) + 2]);
            this.hitBox[2] = (byte)(-maskData[this.frame << 3]);
         } else {
            this.hitBox[0] = maskData[this.frame << 3];
            this.hitBox[2] = maskData[(this.frame << 3) + 2];
         }
      }

      return this.hitBox;
   }

   /**
    * True when the actor is within 264 px of slot 0 horizontally.
    */
   private boolean isNearPlayer() {
      return Math.abs(this.posX - GameState.actors[0].posX) >> 8 < 264;
   }

   /**
    * Distances are fixed point: 25600 is 100 px and 4096 is 16 px.
    */
   private boolean isWithinX(int dist) {
      return Math.abs(this.posX - GameState.actors[0].posX) <= dist;
   }

   private boolean isWithinY(int dist) {
      return Math.abs(this.posY - GameState.actors[0].posY) <= dist;
   }

   /**
    * Looks one pixel below the feet and one pixel past the leading edge. Ground counts if that
    * tile is type 3 or above, a type 3, 5 or 6 lies one row above or below it, or a slope lies two
    * rows below, so walkers follow slopes and steps.
    */
   private boolean hasGroundAhead(boolean facingRight) {
      int bottomY = (this.posY >> 8) + this.hitBox[3];
      ++bottomY;
      int tileY = bottomY / TileMap.tileHeight;
      int tileX;
      if (!facingRight) {
         tileX = ((this.posX >> 8) + this.hitBox[0] - 1) / TileMap.tileWidth;
      } else {
         tileX = ((this.posX >> 8) + this.hitBox[2] + 1) / TileMap.tileWidth;
      }

      if (TileMap.getTileType(tileX, tileY) < 3 && TileMap.getTileType(tileX, tileY + 1) != 5 && TileMap.getTileType(tileX, tileY + 1) != 6 && TileMap.getTileType(tileX, tileY + 1) != 3 && TileMap.getTileType(tileX, tileY + 2) != 5 && TileMap.getTileType(tileX, tileY + 2) != 6 && TileMap.getTileType(tileX, tileY - 1) != 5 && TileMap.getTileType(tileX, tileY - 1) != 6 && TileMap.getTileType(tileX, tileY - 1) != 3) {
         return false;
      }

      return true;
   }

   /**
    * Locks input and points the camera at targetSlot. The first call only sets the target and
    * returns false; later calls return true once the camera reports it has stopped changing, so
    * callers poll it each tick.
    */
   private static boolean tryFocusCameraOn(int targetSlot) {
      GameScreen.inputLocked = true;
      if (GameState.cameraTargetIndex != targetSlot) {
         GameState.cameraTargetIndex = targetSlot;
      } else if (!GameState.cameraChanged) {
         return true;
      }

      return false;
   }

   /**
    * Points the camera back at slot 0, then unlocks input and returns true once the camera has
    * settled.
    */
   private static boolean tryReturnCameraToPlayer() {
      if (GameState.cameraTargetIndex != 0) {
         GameState.cameraTargetIndex = 0;
      } else if (!GameState.cameraChanged) {
         GameScreen.inputLocked = false;
         return true;
      }

      return false;
   }

   /**
    * Attack range: within dist px horizontally and 16 px vertically, isFacingAway true for the
    * player, and the player targetable.
    */
   private boolean isInRange(int dist, int unused) {
      Actor player = GameState.actors[0];
      if (this.isWithinX(dist << 8) && this.isWithinY(4096) && this.isFacingAway(player) && canTarget(player)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * True when flags[0] is set while this actor is left of other, or clear while it is at or right
    * of other.
    */
   private boolean isFacingAway(Actor other) {
      return this.posX - other.posX < 0 ? this.flags[0] : !this.flags[0];
   }

   /**
    * The player can be hit or targeted only in forms 0, 1, 19, 20, 36 and 37, and not in actions
    * 2-5, 11, 14, 15 or 46 and above.
    */
   private static boolean canTarget(Actor other) {
      return other.action != 11 && other.action != 14 && other.action != 15 && other.action < 46 && (other.action < 2 || other.action > 5) && (other.type < 2 || other.type == 19 || other.type == 20 || other.type == 36 || other.type == 37);
   }

   /**
    * Type 21: the standard enemy states without the knock-down chain. Every hit plays action 4,
    * and action 5 pays out and removes the enemy.
    */
   private void handleChase() {
      Actor player = GameState.actors[0];
      this.tryHit(player, false);
      switch(this.action) {
      case 0:
         if (!GameScreen.inputLocked) {
            this.pushPlayerOut();
            if (this.isNearPlayer() && !this.checkHitByPlayer(player) && GameState.playerReady && this.done) {
               if (this.isInRange(50, 16)) {
                  ++this.counter;
                  if (this.counter > 6) {
                     if (Input.random(500) <= this.level * 5 + 100) {
                        this.setAction(3, 1);
                     } else {
                        this.setAction(2, 1);
                     }

                     this.counter = 0;
                     return;
                  }
                  break;
               }

               if (this.isWithinX(25600) && this.isWithinY(4096) && canTarget(player) && !this.isFacingAway(player)) {
                  this.setFacing(!this.flags[0]);
                  this.setAction(0, 1);
                  return;
               }

               ++this.wait;
               if (this.wait > 6) {
                  this.setAction(1, 1);
                  this.wait = 0;
                  this.resetWait();
                  return;
               }
            }
         }
         break;
      case 1:
         if (GameScreen.inputLocked) {
            this.setAction(0, 1);
            return;
         }

         this.pushPlayerOut();
         if (this.isNearPlayer() && !this.checkHitByPlayer(player)) {
            if (!GameState.playerReady) {
               this.setAction(0, 1);
               return;
            }

            if (this.isInRange(50, 16)) {
               this.setAction(0, 1);
               return;
            }

            if (this.isWithinX(25600) && this.isWithinY(4096) && canTarget(player)) {
               if (!this.isFacingAway(player)) {
                  this.setFacing(!this.flags[0]);
                  this.setAction(0, 1);
                  return;
               }
               break;
            }

            if (!this.isPathBlocked(this.flags[0]) && !this.tickWait() && !this.isPastLimit()) {
               break;
            }

            this.setFacing(!this.flags[0]);
            this.setAction(0, 1);
            return;
         }
         break;
      case 2:
         this.pushPlayerOut();
         if (!this.checkHitByPlayer(player)) {
            if (!GameState.playerReady) {
               this.setAction(0, 1);
               return;
            }

            if (this.done) {
               this.setAction(0, 1);
               return;
            }
         }
         break;
      case 3:
         this.pushPlayerOut();
         if (!this.checkHitByPlayer(player) && this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 4:
         this.pushPlayerOut();
         this.checkHitByPlayer(player);
         if (this.done) {
            if (this.health <= 0) {
               this.setAction(5, 1);
               return;
            }

            this.setAction(0, 1);
            return;
         }
         break;
      case 5:
         if (this.done) {
            Config.grantKillReward(this.level);
            Config.onMonsterKilled(this.type);
            this.flags[3] = false;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 24 ignores walls. Actions 0 and 3 lift off by clearing grounded. In action 1, coming
    * within 24 px of the next slot ends both (this one in 2, that one in 5). Actions 2 and 5
    * remove it when done, and touching it in action 6 activates the next two slots instead.
    */
   private void handleRetreat() {
      Actor player = GameState.actors[0];
      this.tryHit(player, false);
      switch(this.action) {
      case 0:
      case 3:
         this.pushPlayerOut();
         if (this.done) {
            this.setAction(this.action + 1, 1);
            this.grounded = false;
            return;
         }
         break;
      case 1:
         this.pushPlayerOut();
         // Without the meeting, action 1 continues into the action-4 code and checks for player
         // hits.
         if (Math.abs(this.posX - GameState.actors[this.slot + 1].posX) <= 6144) {
            this.setAction(2, 1);
            GameState.actors[this.slot + 1].setAction(5, 1);
            return;
         }
      case 4:
         this.checkHitByPlayer(player);
         return;
      case 2:
      case 5:
         if (this.done) {
            this.flags[3] = false;
            return;
         }
         break;
      case 6:
         if (this.isTouchingPlayer()) {
            GameState.actors[this.slot + 1].flags[3] = true;
            GameState.actors[this.slot + 2].flags[3] = true;
            this.flags[3] = false;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 23. A touch starts action 1 and shows hint 2 or 4 by the player's mirror flag when the
    * player is in a base form and standing or walking. During action 1 its attack knocks the
    * player back heavily. While wait is negative, a direction press sends slots 0 and 1 into
    * action 11 and raises wait by one. It removes itself at the end.
    */
   private void handleWindup() {
      Actor player = GameState.actors[0];
      switch(this.action) {
      case 0:
         if (this.isTouchingPlayer()) {
            this.setAction(1, 1);
            if (player.type >= 2 && player.type != 19 && player.type != 20 && player.type != 36 && player.type != 37 || player.action > 1) {
               break;
            }

            if (!player.flags[0]) {
               GameScreen.showKeyHints(2, -1);
               return;
            }

            GameScreen.showKeyHints(4, -1);
            return;
         }
         break;
      case 1:
         if (this.tryHit(player, true)) {
            GameScreen.showKeyHints(-1, -1);
         }

         if (this.wait < 0) {
            if ((player.type < 2 || player.type == 19 || player.type == 20 || player.type == 36 || player.type == 37) && player.action <= 1) {
               if (!player.flags[0]) {
                  GameScreen.showKeyHints(2, -1);
               } else {
                  GameScreen.showKeyHints(4, -1);
               }
            }

            // Left counts while the player's flags[0] is clear, and right while it is set.
            if ((player.type < 2 || player.type == 19 || player.type == 20 || player.type == 36 || player.type == 37) && player.action <= 1 && (GameScreen.isLeftKey(false) && !player.flags[0] || GameScreen.isRightKey(false) && player.flags[0])) {
               GameState.actors[0].setAction(11, 1);
               GameState.actors[1].setAction(11, 1);
               GameScreen.showKeyHints(-1, -1);
               ++this.wait;
            }
         }

         if (this.done) {
            this.setAction(2, 1);
            GameScreen.showKeyHints(-1, -1);
            return;
         }
         break;
      case 2:
         if (this.done) {
            this.flags[3] = false;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 10 boss: the standard enemy states plus health phases, a timed special pattern and
    * helpers summoned into fixed slots after its own.
    */
   private void handleBoss() {
      this.overlay.labelId = -1;
      Actor player = GameState.actors[0];
      this.tryHit(player, this.action != 3);
      // Only the boss in slot 11 uses phases. On map 2 it hands over to story 3 at 60% health.
      // Elsewhere, crossing 70%, 40% and 10% each starts action 21 once; with 1000 maximum health
      // those are 700, 400 and 100.
      if (this.slot == 11 && this.action < 3) {
         if (GameState.mapId == 2 && this.health <= Config.getMonsterMaxHp(this.level) * 60 / 100) {
            GameScreen.fadeOutPending = true;
            ScriptRunner.requestStory(3);
            return;
         }

         if (this.phase == 0 && this.health <= Config.getMonsterMaxHp(this.level) * 70 / 100) {
            this.setAction(21, 1);
            ++this.phase;
            return;
         }

         if (this.phase == 1 && this.health <= Config.getMonsterMaxHp(this.level) * 40 / 100) {
            this.setAction(21, 1);
            ++this.phase;
            return;
         }

         if (this.phase == 2 && this.health <= Config.getMonsterMaxHp(this.level) * 10 / 100) {
            this.setAction(21, 1);
            ++this.phase;
            return;
         }
      }

      // Outside attack 3 and the hurt states, every 101st tick picks a special by step. Step 0
      // throws the next slot (action 12) if it is free, else resets to idle. Step 1 starts the
      // drop attack 14, which sets step 2 when it drops its last helper. Step 2 starts action 17
      // and returns to step 0.
      if (this.action != 3 && this.action < 5 && this.tickCounter++ > 100) {
         switch(this.step) {
         case 0:
            if (!GameState.actors[this.slot + 1].flags[3]) {
               this.setAction(12, 1);
               GameState.actors[this.slot + 1].flags[3] = true;
               GameState.actors[this.slot + 1].setFacing(this.flags[0]);
               GameState.actors[this.slot + 1].posY = this.posY;
               GameState.actors[this.slot + 1].posX = this.posX;
               this.step = 1;
               break;
            }

            this.setAction(0, 1);
            break;
         case 1:
            this.setAction(14, 1);
            break;
         case 2:
            this.setAction(17, 1);
            this.step = 0;
            break;
         default:
            break;
         }

         this.tickCounter = 0;
         return;
      }

      switch(this.action) {
      case 0:
         if (!GameScreen.inputLocked) {
            this.pushPlayerOut();
            if (this.isNearPlayer() && !this.checkHitByPlayer(player) && GameState.playerReady && this.done) {
               // This boss reaches 70 px and turns within 140 px.
               if (this.isInRange(70, 16)) {
                  ++this.counter;
                  if (this.counter > 6) {
                     if (Input.random(500) <= this.level * 5 + 100) {
                        this.setAction(3, 1);
                     } else {
                        this.setAction(2, 1);
                     }

                     this.counter = 0;
                     return;
                  }
                  break;
               }

               if (this.isWithinX(140 << 8) && this.isWithinY(4096) && canTarget(player) && !this.isFacingAway(player)) {
                  this.setFacing(!this.flags[0]);
                  this.setAction(0, 1);
                  return;
               }

               ++this.wait;
               if (this.wait > 6) {
                  this.setAction(1, 1);
                  this.wait = 0;
                  this.resetWait();
                  return;
               }
            }
         }
         break;
      case 1:
         this.pushPlayerOut();
         if (GameScreen.inputLocked) {
            this.setAction(0, 1);
            return;
         }

         if (this.isNearPlayer() && !this.checkHitByPlayer(player)) {
            if (!GameState.playerReady) {
               this.setAction(0, 1);
               return;
            }

            if (this.isInRange(70, 16)) {
               this.setAction(0, 1);
               return;
            }

            if (this.isWithinX(140 << 8) && this.isWithinY(4096) && canTarget(player)) {
               if (!this.isFacingAway(player)) {
                  this.setFacing(!this.flags[0]);
                  this.setAction(0, 1);
                  return;
               }
               break;
            }

            if (!this.isPathBlocked(this.flags[0]) && !this.tickWait() && !this.isPastLimit()) {
               break;
            }

            this.setFacing(!this.flags[0]);
            this.setAction(0, 1);
            return;
         }
         break;
      case 2:
         this.pushPlayerOut();
         if (!this.checkHitByPlayer(player)) {
            if (!GameState.playerReady) {
               this.setAction(0, 1);
               return;
            }

            if (this.done) {
               this.setAction(0, 1);
               return;
            }
         }
         break;
      case 3:
         this.pushPlayerOut();
         // Its heavy attack plays three times in a row before it stands again.
         if (!this.checkHitByPlayer(player) && this.done) {
            ++this.counter;
            if (this.counter > 2) {
               this.setAction(0, 1);
               this.counter = 0;
               return;
            }

            this.setAction(3, 1);
            return;
         }
         break;
      case 4:
         this.pushPlayerOut();
         this.checkHitByPlayer(player);
         if (this.done) {
            if (this.health <= 0) {
               this.setAction(5, 1);
               return;
            }

            this.setAction(0, 1);
            return;
         }
         break;
      case 5:
         this.checkHitByPlayer(player);
         if (this.done) {
            this.setAction(6, 1);
            return;
         }
         break;
      case 6:
         this.checkHitByPlayer(player);
         if (this.done) {
            this.setAction(7, 1);
            return;
         }
         break;
      case 7:
      case 8:
         this.checkHitByPlayer(player);
         if (this.floorTile >= 3 && this.floorTile <= 6) {
            this.setAction(9, 1);
            return;
         }
         break;
      case 9:
         if (this.done) {
            if (this.health <= 0) {
               this.setAction(11, 1);
               // The boss in slot 6 also sends the active slot 11 into action 4 with 0 health.
               if (this.slot == 6 && GameState.actors[this.slot + 5].flags[3]) {
                  GameState.actors[this.slot + 5].setAction(4, 1);
                  GameState.actors[this.slot + 5].health = 0;
                  return;
               }
               break;
            }

            this.setAction(10, 1);
            return;
         }
         break;
      case 10:
         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 11:
         if (this.done) {
            Config.grantKillReward(this.level);
            Config.onMonsterKilled(this.type);
            this.flags[3] = false;
            return;
         }
         break;
      case 12:
         this.checkHitByPlayer(player);
         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 13:
         // The thrown helper in action 13 flies without ledge checks and disappears once off
         // screen.
         this.grounded = false;
         if (!isInView(this)) {
            this.flags[3] = false;
            return;
         }
         break;
      case 14:
         if (this.checkHitByPlayer(player)) {
            this.counter = 0;
            return;
         }

         // drop helpers from the top of the screen at ticks 0, 10 and 20
         if (this.counter == 20) {
            if (!GameState.actors[this.slot + 2].flags[3]) {
               GameState.actors[this.slot + 2].flags[3] = true;
               GameState.actors[this.slot + 2].setFacing(this.flags[0]);
               GameState.actors[this.slot + 2].setAction(15, 1);
               GameState.actors[this.slot + 2].posY = GameState.cameraY << 8;
               GameState.actors[this.slot + 2].posX = this.posX;
            }

            this.setAction(0, 1);
            this.counter = 0;
            return;
         }

         if (this.counter == 10) {
            if (!GameState.actors[this.slot + 3].flags[3]) {
               GameState.actors[this.slot + 3].flags[3] = true;
               GameState.actors[this.slot + 3].setFacing(this.flags[0]);
               GameState.actors[this.slot + 3].setAction(15, 1);
               GameState.actors[this.slot + 3].posY = GameState.cameraY << 8;
               GameState.actors[this.slot + 3].posX = this.posX + (40 * (this.flags[0] ? -1 : 1) << 8);
            }
         } else if (this.counter == 0 && !GameState.actors[this.slot + 4].flags[3]) {
            GameState.actors[this.slot + 4].flags[3] = true;
            GameState.actors[this.slot + 4].setFacing(this.flags[0]);
            GameState.actors[this.slot + 4].setAction(15, 1);
            GameState.actors[this.slot + 4].posY = GameState.cameraY << 8;
            GameState.actors[this.slot + 4].posX = this.posX + (80 * (this.flags[0] ? -1 : 1) << 8);
            this.step = 2;
         }

         ++this.counter;
         return;
      case 15:
         this.grounded = false;
         // Action 15 drops from the top of the screen. Touching tile 3-6 below or at either side
         // shakes the screen and starts action 16, which removes the actor when done.
         if (this.floorTile >= 3 && this.floorTile <= 6 || this.leftWallTile >= 3 && this.leftWallTile <= 6 || this.rightWallTile >= 3 && this.rightWallTile <= 6) {
            this.setAction(16, 1);
            WorldScene.startShake(3);
            return;
         }
         break;
      case 16:
         if (this.done) {
            this.flags[3] = false;
            return;
         }
         break;
      case 17:
         if (this.done) {
            this.setAction(18, 1);
            return;
         }
         break;
      case 18:
         if (this.done) {
            this.setAction(19, 1);

            // Action 18 drops up to three helpers at once, 0, 40 and 80 px from the boss.
            for(int i1 = 0; i1 < 3; ++i1) {
               if (!GameState.actors[this.slot + 2 + i1].flags[3]) {
                  GameState.actors[this.slot + 2 + i1].flags[3] = true;
                  GameState.actors[this.slot + 2 + i1].setFacing(this.flags[0]);
                  GameState.actors[this.slot + 2 + i1].setAction(15, 1);
                  GameState.actors[this.slot + 2 + i1].posY = GameState.cameraY << 8;
                  GameState.actors[this.slot + 2 + i1].posX = this.posX + (i1 * 40 * (this.flags[0] ? -1 : 1) << 8);
               }
            }

            return;
         }
         break;
      case 19:
         if (this.done) {
            this.setAction(20, 1);
            return;
         }
         break;
      case 20:
         // Action 20 waits for the floor probe to find tile 3-6 before standing again.
         if (this.floorTile >= 3 && this.floorTile <= 6) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 21:
         if (this.done) {
            // Action 21 summons the slot five places after its own at full health, 40 px to its
            // right, and moves itself 40 px left.
            if (!GameState.actors[this.slot + 5].flags[3]) {
               GameState.actors[this.slot + 5].flags[3] = true;
               GameState.actors[this.slot + 5].setFacing(this.flags[0]);
               GameState.actors[this.slot + 5].setAction(0, 1);
               GameState.actors[this.slot + 5].posY = this.posY;
               GameState.actors[this.slot + 5].posX = this.posX + 10240;
               GameState.actors[this.slot + 5].health = Config.getMonsterMaxHp(GameState.actors[this.slot + 5].level);
            }

            this.posX -= 10240;
            this.setAction(0, 1);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 33 boss. After more than 10 hits it releases the next slot (action 19). Every 101 ticks
    * it alternates summoning slot + 2 (action 13, only while that slot is free) with a three-pass
    * sweep (15, 16, 17). Falling onto tile 9 or 10 kills it. While speed is above 0, a finished
    * death spends a life and revives it.
    */
   private void handleAdvance() {
      Actor player = GameState.actors[0];
      this.tryHit(player, this.action != 3);
      // Hit count and timed specials apply only outside attack 3 and the hurt states.
      if (this.action != 3 && this.action < 5) {
         if (this.attackCounts[0] > 10) {
            this.attackCounts[0] = 0;
            this.setAction(19, 1);
            return;
         }

         if (this.tickCounter++ > 100) {
            switch(this.step) {
            case 0:
               if (!GameState.actors[this.slot + 2].flags[3]) {
                  this.setAction(13, 1);
                  this.step = 1;
               }
               break;
            case 1:
               this.setAction(15, 1);
               this.counter = 0;
               this.step = 0;
               break;
            default:
               break;
            }

            this.tickCounter = 0;
            this.attackCounts[0] = 0;
            return;
         }
      }

      // Tile 9 or 10 below with health left kills it at once through landing state 9.
      if (this.isFallingIntoWater() && this.health > 0) {
         this.health = 0;
         this.setAction(9, 1);
         return;
      }

      if (this.isFallingOntoDeathTile() && this.health > 0) {
         this.health = 0;
         this.setAction(9, 1);
         return;
      }

      switch(this.action) {
      case 0:
         this.pushPlayerOut();
         if (!GameScreen.inputLocked && this.isNearPlayer() && !this.checkHitByPlayer(player) && GameState.playerReady && this.done) {
            if (this.isInRange(50, 16)) {
               ++this.counter;
               if (this.counter > 6) {
                  if (Input.random(500) <= this.level * 5 + 100) {
                     this.setAction(3, 1);
                  } else {
                     this.setAction(2, 1);
                  }

                  this.counter = 0;
                  return;
               }
               break;
            }

            if (this.isWithinX(240 << 8) && this.isWithinY(4096) && canTarget(player) && !this.isFacingAway(player)) {
               this.setFacing(!this.flags[0]);
               this.setAction(0, 1);
               return;
            }

            ++this.wait;
            if (this.wait > 6) {
               this.setAction(1, 1);
               this.wait = 0;
               this.resetWait();
               return;
            }
         }
         break;
      case 1:
         this.pushPlayerOut();
         if (GameScreen.inputLocked) {
            this.setAction(0, 1);
            return;
         }

         if (this.isNearPlayer() && !this.checkHitByPlayer(player)) {
            if (!GameState.playerReady) {
               this.setAction(0, 1);
               return;
            }

            if (this.isInRange(50, 16)) {
               this.setAction(0, 1);
               return;
            }

            if (this.isWithinX(240 << 8) && this.isWithinY(4096) && canTarget(player)) {
               if (!this.isFacingAway(player)) {
                  this.setFacing(!this.flags[0]);
                  this.setAction(0, 1);
                  return;
               }
               break;
            }

            if (!this.isPathBlocked(this.flags[0]) && !this.tickWait() && !this.isPastLimit()) {
               break;
            }

            this.setFacing(!this.flags[0]);
            this.setAction(0, 1);
            return;
         }
         break;
      case 2:
         this.pushPlayerOut();
         if (!GameState.playerReady) {
            this.setAction(0, 1);
            return;
         }

         if (this.done) {
            // After attack 2 it follows up with action 12 when Input.random(10) is below 8, else
            // with the sweep.
            if (Input.random(10) < 8) {
               this.setAction(12, 1);
               return;
            }

            this.setAction(15, 1);
            return;
         }
         break;
      case 3:
         this.pushPlayerOut();
         if (!this.checkHitByPlayer(player) && this.done) {
            this.setAction(0, 1);
            this.attackCounts[0] = 0;
            return;
         }
         break;
      case 4:
         this.pushPlayerOut();
         this.checkHitByPlayer(player);
         if (this.done) {
            if (this.health <= 0) {
               this.setAction(5, 1);
               return;
            }

            this.setAction(0, 1);
            return;
         }
         break;
      case 5:
         this.pushPlayerOut();
         this.checkHitByPlayer(player);
         if (this.done) {
            this.setAction(6, 1);
            return;
         }
         break;
      case 6:
         this.checkHitByPlayer(player);
         if (this.done) {
            this.setAction(7, 1);
            return;
         }
         break;
      case 7:
      case 8:
         this.checkHitByPlayer(player);
         if (this.floorTile >= 3 && this.floorTile <= 6) {
            this.setAction(9, 1);
            return;
         }
         break;
      case 9:
         if (this.done) {
            if (this.health <= 0) {
               this.setAction(11, 1);
               return;
            }

            this.setAction(10, 1);
            return;
         }
         break;
      case 10:
         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 11:
         if (this.done) {
            if (this.speed <= 0) {
               Config.grantKillReward(this.level);
               Config.onMonsterKilled(this.type);
               this.flags[3] = false;
               return;
            }

            // A revival pans the camera to the boss, then plays action 18.
            if (tryFocusCameraOn(this.slot)) {
               this.setAction(18, 1);
               --this.speed;
               return;
            }
         }
         break;
      case 12:
         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 13:
         if (this.done) {
            this.setAction(0, 1);
            GameState.actors[this.slot + 2].flags[3] = true;
            GameState.actors[this.slot + 2].posX = this.posX;
            GameState.actors[this.slot + 2].posY = this.posY;
            GameState.actors[this.slot + 2].setFacing(this.flags[0]);
            GameState.actors[this.slot + 2].setAction(14, 1);
            return;
         }
         break;
      case 14:
         this.overlay.labelId = -1;
         this.grounded = false;
         if (!isInView(this)) {
            this.flags[3] = false;
            return;
         }
         break;
      case 15:
         if (this.done) {
            this.setAction(16, 1);
            return;
         }
         break;
      case 16:
         if (this.done) {
            this.setAction(17, 1);
            return;
         }
         break;
      case 17:
         if (this.done) {
            // The sweep runs three times, turning round between passes.
            if (this.counter < 2) {
               this.setFacing(!this.flags[0]);
               this.setAction(15, 1);
               ++this.counter;
               return;
            }

            this.setAction(0, 1);
            this.counter = 0;
            return;
         }
         break;
      case 18:
         if (this.done) {
            // Revived at half of the level's maximum health, with story 21 playing while the
            // camera returns.
            this.health = Config.getMonsterMaxHp(this.level) / 2;
            this.setAction(21, 1);
            ScriptRunner.loadStory(DialogueScript.storyIds[21]);
            return;
         }
         break;
      case 19:
         if (this.done) {
            GameState.actors[this.slot + 1].flags[3] = true;
            GameState.actors[this.slot + 1].posX = this.posX;
            GameState.actors[this.slot + 1].posY = this.posY;
            GameState.actors[this.slot + 1].setFacing(this.flags[0]);
            this.setAction(0, 1);
            return;
         }
         break;
      case 20:
         this.overlay.labelId = -1;
         // Action 20 is the released follower: it copies the slot before it until counter passes
         // 200, then disappears.
         this.posX = GameState.actors[this.slot - 1].posX;
         this.posY = GameState.actors[this.slot - 1].posY;
         this.setFacing(GameState.actors[this.slot - 1].flags[0]);
         if (this.counter++ > 200) {
            this.counter = 0;
            this.flags[3] = false;
            return;
         }
         break;
      case 21:
         if (this.done && tryReturnCameraToPlayer()) {
            this.setAction(0, 1);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 41 boss. It poisons the player through its grab (action 13) and summons two helpers
    * after 8 hits. It absorbs their health at each 10% step from 50% down, and uses action 12
    * after each 81 ticks.
    */
   private void handleFlee() {
      Actor player = GameState.actors[0];
      // periodic damage to the player while poisoned
      if (this.poisoned) {
         // The buff cures poison. Otherwise every 2 seconds the player takes a third of this
         // boss's attack, and the poison ends after the eleventh dose.
         if (DialogueScript.bodhiHeartActive) {
            this.poisoned = false;
            this.poisonTicks = 0;
         } else if (System.currentTimeMillis() - this.lastTime > 2000L) {
            player.takeDamage(Config.getMonsterAttack(this.level) / 3);
            ++this.poisonTicks;
            this.lastTime = System.currentTimeMillis();
            if (this.poisonTicks > 10) {
               this.poisonTicks = 0;
               this.poisoned = false;
            }
         }
      }

      // In action 13 the attack box knocks both player slots back heavily and starts the poison
      // clock instead of dealing direct damage.
      if (this.action != 13) {
         this.tryHit(player, false);
      } else if (player.isHitBy(this) && canTarget(player)) {
         for(int i1 = 0; i1 < 2; ++i1) {
            Actor other = GameState.actors[i1];
            if (other != null && other.flags[3] && (other.type < 2 || other.type == 19 || other.type == 20 || other.type == 36 || other.type == 37)) {
               other.knockBack(other.posX < this.posX, true);
               this.poisoned = true;
               this.lastTime = System.currentTimeMillis();
            }
         }
      }

      // Special moves are considered only in actions 0-2.
      if (this.action < 3) {
         // At 8 hits, with at least one helper slot free, it calls them (action 14).
         if (this.attackCounts[0] >= 8 && (!GameState.actors[this.slot + 1].flags[3] || !GameState.actors[this.slot + 2].flags[3])) {
            this.attackCounts[0] = 0;
            this.setAction(14, 1);
            return;
         }

         // Phase moves need at least one helper alive to absorb. 50%, 40%, 30%, 20% and 10% each
         // trigger action 15 once.
         if (GameState.actors[this.slot + 1].flags[3] || GameState.actors[this.slot + 2].flags[3]) {
            if (this.phase == 0 && this.health <= Config.getMonsterMaxHp(this.level) * 50 / 100) {
               this.setAction(15, 1);
               ++this.phase;
               return;
            }

            if (this.phase == 1 && this.health <= Config.getMonsterMaxHp(this.level) * 40 / 100) {
               this.setAction(15, 1);
               ++this.phase;
               return;
            }

            if (this.phase == 2 && this.health <= Config.getMonsterMaxHp(this.level) * 30 / 100) {
               this.setAction(15, 1);
               ++this.phase;
               return;
            }

            if (this.phase == 3 && this.health <= Config.getMonsterMaxHp(this.level) * 20 / 100) {
               this.setAction(15, 1);
               ++this.phase;
               return;
            }

            if (this.phase == 4 && this.health <= Config.getMonsterMaxHp(this.level) * 10 / 100) {
               this.setAction(15, 1);
               ++this.phase;
               return;
            }
         }

         if (this.tickCounter++ > 80) {
            this.setAction(12, 1);
            this.tickCounter = 0;
            return;
         }
      }

      switch(this.action) {
      case 0:
         this.pushPlayerOut();
         if (!GameScreen.inputLocked && this.isNearPlayer() && !this.checkHitByPlayer(player) && GameState.playerReady && this.done) {
            if (this.isInRange(88, 16)) {
               ++this.counter;
               if (this.counter > 6) {
                  if (Input.random(500) <= this.level * 5 + 100) {
                     this.setAction(3, 1);
                  } else {
                     this.setAction(2, 1);
                  }

                  this.counter = 0;
                  return;
               }
               break;
            }

            if (this.isWithinX(160 << 8) && this.isWithinY(4096) && canTarget(player) && !this.isFacingAway(player)) {
               this.setFacing(!this.flags[0]);
               this.setAction(0, 1);
               return;
            }

            ++this.wait;
            if (this.wait > 6) {
               this.setAction(1, 1);
               this.wait = 0;
               this.resetWait();
               return;
            }
         }
         break;
      case 1:
         this.pushPlayerOut();
         if (GameScreen.inputLocked) {
            this.setAction(0, 1);
            return;
         }

         if (this.isNearPlayer() && !this.checkHitByPlayer(player)) {
            if (!GameState.playerReady) {
               this.setAction(0, 1);
               return;
            }

            if (this.isInRange(88, 16)) {
               this.setAction(0, 1);
               return;
            }

            if (this.isWithinX(160 << 8) && this.isWithinY(4096) && canTarget(player)) {
               if (!this.isFacingAway(player)) {
                  this.setFacing(!this.flags[0]);
                  this.setAction(0, 1);
                  return;
               }
               break;
            }

            if (!this.isPathBlocked(this.flags[0]) && !this.tickWait() && !this.isPastLimit()) {
               break;
            }

            this.setFacing(!this.flags[0]);
            this.setAction(0, 1);
            return;
         }
         break;
      case 2:
         this.pushPlayerOut();
         if (this.type != 29 && this.checkHitByPlayer(player)) {
            break;
         }

         if (!GameState.playerReady) {
            this.setAction(0, 1);
            return;
         }

         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 3:
         this.pushPlayerOut();
         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 4:
         this.pushPlayerOut();
         this.checkHitByPlayer(player);
         if (this.done) {
            if (this.health <= 0) {
               this.setAction(5, 1);
               return;
            }

            this.setAction(0, 1);
            return;
         }
         break;
      case 5:
         this.pushPlayerOut();
         this.checkHitByPlayer(player);
         if (this.done) {
            this.setAction(6, 1);
            return;
         }
         break;
      case 6:
         this.checkHitByPlayer(player);
         if (this.done) {
            this.setAction(7, 1);
            return;
         }
         break;
      case 7:
      case 8:
         this.checkHitByPlayer(player);
         if (this.floorTile >= 3 && this.floorTile <= 6) {
            this.setAction(9, 1);
            return;
         }

         if (this.floorTile != 9 && this.floorTile != 10) {
            break;
         }

         this.health = 0;
         this.setAction(9, 1);
         return;
      case 9:
         if (this.done) {
            if (this.health <= 0) {
               this.setAction(11, 1);
               return;
            }

            this.setAction(10, 1);
            return;
         }
         break;
      case 10:
      case 12:
         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 11:
         if (this.done) {
            // Its death pays the reward and plays story 8.
            Config.grantKillReward(this.level);
            this.flags[3] = false;
            ScriptRunner.loadStory(8);
            return;
         }
         break;
      case 13:
         this.pushPlayerOut();
         if (this.done) {
            this.setAction(0, 1);
            return;
         }
         break;
      case 14:
         this.pushPlayerOut();
         if (this.done) {
            this.setAction(0, 1);

            for(int i1 = 1; i1 <= 2; ++i1) {
               if (!GameState.actors[this.slot + i1].flags[3]) {
                  GameState.actors[this.slot + i1].flags[3] = true;
                  // Helpers appear 50 px to each side, slot + 1 to the right and slot + 2 to the
                  // left, at full health and entering in action 12.
                  GameState.actors[this.slot + i1].posX = this.posX + 12800 * (i1 % 2 == 0 ? -1 : 1);
                  GameState.actors[this.slot + i1].health = Config.getMonsterMaxHp(GameState.actors[this.slot + i1].level);
                  GameState.actors[this.slot + i1].setAction(12, 1);
               }
            }

            return;
         }
         break;
      case 15:
         this.pushPlayerOut();
         if (this.done) {
            this.setAction(0, 1);

            // absorb the helpers' remaining health
            for(int i1 = 1; i1 <= 2; ++i1) {
               if (GameState.actors[this.slot + i1].flags[3]) {
                  this.health += GameState.actors[this.slot + i1].health;
                  GameState.actors[this.slot + i1].health = 0;
                  // Helpers still in actions 0-2 are sent into action 4 after their health is
                  // taken.
                  if (GameState.actors[this.slot + i1].action < 3) {
                     GameState.actors[this.slot + i1].setAction(4, 1);
                  }
               }
            }

            // The boss gauge shows the new total.
            GameScreen.setGauge(this.health, this.level);
         }
         break;
      default:
         break;
      }

   }

   /**
    * If the player's body overlaps this actor's attack box and the player can be targeted, it
    * deals this actor's attack, reduced by defense inside takeDamage. Each active player form in
    * slots 0 and 1 is knocked back, turned toward this actor. Returns whether it hit.
    */
   private boolean tryHit(Actor player, boolean heavy) {
      if (player.isHitBy(this) && canTarget(player)) {
         player.takeDamage(Config.getMonsterAttack(this.level));

         for(int i1 = 0; i1 < 2; ++i1) {
            Actor other = GameState.actors[i1];
            if (other != null && other.flags[3] && (other.type < 2 || other.type == 19 || other.type == 20 || other.type == 36 || other.type == 37)) {
               other.knockBack(other.posX < this.posX, heavy);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Resolves the player's attacks against this actor, and nothing lands during cooldown. A player
    * shot overlapping the body is used first; otherwise WorldScene.findNearbyActor names the
    * attacker, whose type and action set damage, effect, flash and knock-down. Any found attacker
    * counts as a hit for the combo counter and this actor's hurt action. Returns false only when
    * nothing was found.
    */
   private boolean checkHitByPlayer(Actor player) {
      if (this.cooldown != 0) {
         return false;
      }

      boolean knockDown = false;
      boolean shot = false;

      for(int ix = 0; ix < this.projectiles.length; ++ix) {
         // Shots are 21 by 7 px boxes in world pixels.
         if (player.projectiles[ix][0] > 0 && player.projectiles[ix][1] + 21 >= (this.posX >> 8) + this.hitBox[0] && player.projectiles[ix][1] <= (this.posX >> 8) + this.hitBox[2] && player.projectiles[ix][2] + 7 >= (this.posY >> 8) + this.hitBox[1] && player.projectiles[ix][2] <= (this.posY >> 8) + this.hitBox[3]) {
            player.projectiles[ix][0] = 0;
            shot = true;
            break;
         }
      }

      if (!shot) {
         Actor attacker = WorldScene.findNearbyActor(this);
         if (attacker == null) {
            return false;
         }

         hit:
         switch(attacker.type) {
         // Melee form 1: damage comes from takeHitFromPlayer, and the attacker's action picks the
         // effect spawned and whether it knocks down. Actions 20-22 and 32-34 fall out of the
         // inner switch and spawn effect 0.
         case 1:
            this.cooldown = 3;
            this.takeHitFromPlayer();
            if (attacker.action >= 32 && attacker.action <= 37) {
               GameScreen.startHitFlash(10);
            } else {
               GameScreen.startHitFlash(1);
            }

            switch(attacker.action) {
            case 20:
            case 21:
            case 22:
            case 32:
            case 33:
               break;
            case 23:
            case 24:
            case 25:
               this.spawnHelper(2, player.flags[0]);
               break hit;
            case 26:
            case 28:
               this.spawnHelper(1, player.flags[0]);
               knockDown = true;
               break hit;
            case 27:
            case 29:
            case 30:
            case 31:
            case 39:
            case 41:
            case 44:
            case 45:
               this.spawnHelper(1, player.flags[0]);
               break hit;
            case 34:
               knockDown = true;
               break;
            case 35:
            case 36:
            case 37:
            case 38:
            case 40:
            case 42:
               this.spawnHelper(3, player.flags[0]);
               break hit;
            default:
               break hit;
            }

            this.spawnHelper(0, player.flags[0]);
            break;
         // Skill forms 4, 38 and 39 deal calcEffect of their skill minus the monster's defense, at
         // least 1. A result above the player's attack shows the big effect.
         case 4: {
            this.cooldown = 3;
            int damage = DialogueScript.calcEffect(0, 0) - Config.getMonsterDefense(this.level);
            if (damage <= 0) {
               damage = 1;
            }

            this.health -= damage;
            // The damage number appears at the body's top edge.
            this.overlay.showEffect(this.posX >> 8, (this.posY >> 8) + this.hitBox[1], damage, damage > Config.getAttack());
            switch(attacker.action) {
            case 1:
               this.spawnHelper(3, player.flags[0]);
               GameScreen.startHitFlash(1);
               break;
            case 2:
               this.spawnHelper(0, player.flags[0]);
               GameScreen.startHitFlash(10);
               break;
            case 3:
            default:
               break;
            case 4:
               this.spawnHelper(1, player.flags[0]);
               GameScreen.startHitFlash(1);
               knockDown = true;
               break;
            }
            break;
         }
         // Melee form 37 works like form 1 with its own action table. Actions 30 and 34 reach
         // effect 0, and 34 knocks down.
         case 37:
            this.cooldown = 3;
            this.takeHitFromPlayer();
            if (attacker.action == 34) {
               GameScreen.startHitFlash(10);
            } else {
               GameScreen.startHitFlash(1);
            }

            switch(attacker.action) {
            case 20:
            case 21:
            case 28:
            case 29:
               this.spawnHelper(2, player.flags[0]);
               break hit;
            case 23:
               this.spawnHelper(1, player.flags[0]);
               knockDown = true;
               break hit;
            case 24:
            case 31:
               this.spawnHelper(3, player.flags[0]);
               break hit;
            case 26:
            case 33:
               this.spawnHelper(1, player.flags[0]);
               break hit;
            case 30:
               break;
            case 34:
               knockDown = true;
               break;
            default:
               break hit;
            }

            this.spawnHelper(0, player.flags[0]);
            break;
         case 38: {
            this.cooldown = 3;
            int damage = DialogueScript.calcEffect(1, 0) - Config.getMonsterDefense(this.level);
            if (damage <= 0) {
               damage = 1;
            }

            this.health -= damage;
            this.overlay.showEffect(this.posX >> 8, (this.posY >> 8) + this.hitBox[1], damage, damage > Config.getAttack());
            switch(attacker.action) {
            case 1:
               this.spawnHelper(3, player.flags[0]);
               GameScreen.startHitFlash(10);
               break;
            case 2:
            case 4:
               this.spawnHelper(2, player.flags[0]);
               GameScreen.startHitFlash(10);
               break;
            case 3:
               this.spawnHelper(2, player.flags[0]);
               GameScreen.startHitFlash(10);
               break;
            default:
               break;
            }
            break;
         }
         case 39: {
            this.cooldown = 3;
            int damage = DialogueScript.calcEffect(2, 0) - Config.getMonsterDefense(this.level);
            if (damage <= 0) {
               damage = 1;
            }

            this.health -= damage;
            this.overlay.showEffect(this.posX >> 8, (this.posY >> 8) + this.hitBox[1], damage, damage > Config.getAttack());
            switch(attacker.action) {
            case 2:
               this.spawnHelper(3, player.flags[0]);
               GameScreen.startHitFlash(1);
               break;
            case 3:
               this.spawnHelper(3, player.flags[0]);
               GameScreen.startHitFlash(1);
               knockDown = true;
               break;
            default:
               break;
            }
            break;
         }
         default:
            break;
         }
      } else {
         // A shot hit always spawns effect 3, flashes and deals weapon damage.
         this.cooldown = 3;
         this.spawnHelper(3, player.flags[0]);
         GameScreen.startHitFlash(10);
         this.takeHitFromPlayer();
      }

      GameScreen.addComboHit(1);
      // The victim's reaction by type. Type 10 also updates the boss gauge and then falls through.
      // A knock-down always gives action 5; otherwise actions up to 4 give 4 and later ones give
      // 6.
      switch(this.type) {
      case 10:
         GameScreen.setGauge(this.health, this.level);
      case 6:
      case 9:
      case 28:
      case 29:
      case 31:
      case 32:
      case 40:
      case 43:
         if (this.action <= 4) {
            if (knockDown) {
               this.setAction(5, 1);
            } else {
               this.setAction(4, 1);
            }
         } else if (knockDown) {
            this.setAction(5, 1);
         } else {
            this.setAction(6, 1);
         }
         break;
      // Type 21 always flinches.
      case 21:
         this.setAction(4, 1);
         break;
      case 24:
         if (this.health <= 0) {
            // Type 24 reacts only once its health is gone. Dying in action 1 ends the next slot
            // (action 5), dying in action 4 ends the slot before it (action 2), and it then moves
            // on to its own next action.
            if (this.action == 1) {
               GameState.actors[this.slot + 1].setAction(5, 1);
            } else if (this.action == 4) {
               GameState.actors[this.slot - 1].setAction(2, 1);
            }

            this.setAction(this.action + 1, 1);
         }
         break;
      // Type 33 is hurt only while the slot after it is inactive, and each such hit counts toward
      // its release.
      case 33:
         if (!GameState.actors[this.slot + 1].flags[3]) {
            GameScreen.setGauge(this.health, this.level);
            if (this.action <= 4) {
               if (knockDown) {
                  this.setAction(5, 1);
               } else {
                  this.setAction(4, 1);
               }
            } else if (knockDown) {
               this.setAction(5, 1);
            } else {
               this.setAction(6, 1);
            }

            ++this.attackCounts[0];
         }
         break;
      // Type 41 counts hits too. A standing hit answers with its grab when Input.random(100) is
      // below 30, unless the attacker is a skill form.
      case 41:
         GameScreen.setGauge(this.health, this.level);
         ++this.attackCounts[0];
         if (this.action <= 4) {
            if (knockDown) {
               this.setAction(5, 1);
               break;
            }

            if (Input.random(100) < 30 && player.type != 4 && player.type != 38 && player.type != 39) {
               this.setAction(13, 1);
               break;
            }

            this.setAction(4, 1);
            break;
         }

         if (knockDown) {
            this.setAction(5, 1);
            break;
         }

         this.setAction(6, 1);
         break;
      default:
         break;
      }

      return true;
   }

   /**
    * Weapon damage is Config.getHitDamage() minus monster defense, at least 1, so 30 against 12
    * gives 18. While the buff is active calcEffect(3, 0) replaces it, but the big effect still
    * depends on the weapon value.
    */
   private void takeHitFromPlayer() {
      int base = Config.getHitDamage() - Config.getMonsterDefense(this.level);
      if (base <= 0) {
         base = 1;
      }

      int damage = base;
      if (DialogueScript.bodhiHeartActive) {
         damage = DialogueScript.calcEffect(3, 0);
      }

      this.health -= damage;
      this.overlay.showEffect(this.posX >> 8, (this.posY >> 8) + this.hitBox[1], damage, base > Config.getAttack());
   }

   /**
    * The constructor creates hitBox, so this normally just returns it.
    */
   private int[] getHitBox() {
      if (this.hitBox == null) {
         this.refreshHitBox();
      }

      return this.hitBox;
   }

   // pushes the player's actors (slots 0-4) out of this body
   private boolean pushPlayerOut() {
      Actor player = GameState.actors[0];
      // Types 8 and 24 always push. Other bodies push only a walking player (action 1) who is not
      // in a skill form.
      if (this.type != 8 && this.type != 24) {
         if (player.type == 3 || player.type == 4 || player.type == 38 || player.type == 39) {
            return false;
         }

         if (player.action != 1) {
            return false;
         }
      }

      // No push happens without vertical overlap of the two boxes.
      if (this.posY + (this.hitBox[1] << 8) > player.posY + (player.hitBox[3] << 8)) {
         return false;
      } else if (this.posY + (this.hitBox[3] << 8) < player.posY + (player.hitBox[1] << 8)) {
         return false;
      } else {
         if (this.posX > player.posX) {
            // With this body on the right, limit is the x at which the player's box just touches
            // it. Past it, each pushable active actor in slots 0-4 moves back by 8 px (2048) plus
            // its own velX, or straight to the limit when nearer. It is then re-probed against
            // walls and floor.
            int limit = this.posX + (this.hitBox[0] - player.getHitBox()[2] << 8);
            if (player.posX > limit) {
               for(int i2 = 0; i2 < 5; ++i2) {
                  Actor other = GameState.actors[i2];
                  if (other != null && other.flags[2] && other.flags[3]) {
                     if (other.posX - limit > 2048) {
                        other.posX -= 2048 + other.velX;
                     } else {
                        other.posX = limit;
                     }

                     other.tryMoveHoriz(-1, false);
                     other.tryMoveVert(1, false);
                  }
               }

               return true;
            }
         } else {
            int limit = this.posX + (this.hitBox[2] - player.getHitBox()[0] << 8);
            if (player.posX < limit) {
               for(int i2 = 0; i2 < 5; ++i2) {
                  Actor other = GameState.actors[i2];
                  if (other != null && other.flags[2] && other.flags[3]) {
                     if (limit - other.posX > 2048) {
                        other.posX += 2048 - other.velX;
                     } else {
                        other.posX = limit;
                     }

                     other.tryMoveHoriz(1, false);
                     other.tryMoveVert(1, false);
                  }
               }

               return true;
            }
         }

         return false;
      }
   }

   /**
    * Same overlap test as pushPlayerOut but without moving anything; an inactive actor never
    * touches.
    */
   private boolean isTouchingPlayer() {
      if (!this.flags[3]) {
         return false;
      }

      Actor player = GameState.actors[0];
      if (this.posY + (this.hitBox[1] << 8) > player.posY + (player.hitBox[3] << 8)) {
         return false;
      } else if (this.posY + (this.hitBox[3] << 8) < player.posY + (player.hitBox[1] << 8)) {
         return false;
      } else {
         if (this.posX > player.posX) {
            int limit = this.posX + (this.hitBox[0] - player.getHitBox()[2] << 8);
            if (player.posX >= limit) {
               return true;
            }
         } else {
            int limit = this.posX + (this.hitBox[2] - player.getHitBox()[0] << 8);
            if (player.posX <= limit) {
               return true;
            }
         }

         return false;
      }
   }

   // whether the attack box of the given actor overlaps this body
   final boolean isHitBy(Actor other) {
      // Rebuilds other's attack box from mask bytes 4-7 of its frame, mirrored like the body box.
      // A box whose left equals its right, including the all-zero one, never hits.
      byte[] maskData = other.sprite.maskData;

      for(int i1 = 0; i1 < 4; ++i1) {
         other.attackBox[i1] = 0;
      }

      if (other.frame != -1 && maskData != null) {
         if (other.flags[0]) {
            other.attackBox[0] = -maskData[(other.frame << 3) + 4 + 2];
            other.attackBox[2] = -maskData[(other.frame << 3) + 4];
         } else {
            other.attackBox[0] = maskData[(other.frame << 3) + 4];
            other.attackBox[2] = maskData[(other.frame << 3) + 4 + 2];
         }

         other.attackBox[1] = maskData[(other.frame << 3) + 4 + 1];
         other.attackBox[3] = maskData[(other.frame << 3) + 4 + 3];
      }

      int[] attackBox = other.attackBox;
      if (attackBox[0] != attackBox[2]) {
         int[] body = this.getHitBox();
         // dx and dy place the attacker's origin in this body's pixel frame, and the test is an
         // interval overlap on both axes.
         int dx = other.posX - this.posX >> 8;
         int dy = other.posY - this.posY >> 8;
         if (dx + attackBox[0] > body[2] || dy + attackBox[1] > body[3]) {
            return false;
         }

         if (dx + attackBox[2] >= body[0] && dy + attackBox[3] >= body[1]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Ignored during cooldown. Any hit taken in actions 6-9 counts as heavy. The actor turns per
    * fromRight, plays action 3 for heavy or 2 for light, loses its combo and gets 3 ticks of
    * cooldown.
    */
   private void knockBack(boolean fromRight, boolean heavy) {
      if (this.cooldown <= 0) {
         if (this.action >= 6 && this.action <= 9) {
            heavy = true;
         }

         this.setFacing(!fromRight);
         if (fromRight) {
            if (heavy) {
               this.setAction(3, 1);
            } else {
               this.setAction(2, 1);
            }
         } else if (heavy) {
            this.setAction(3, 1);
         } else {
            this.setAction(2, 1);
         }

         this.step = 0;
         this.cooldown = 3;
      }
   }

   /**
    * Player damage: amount minus Config.getDefense(), at least 1, shown above the head and passed
    * to Config.takeDamage. Ignored during cooldown and for amounts of 0 or less.
    */
   private void takeDamage(int amount) {
      if (this.cooldown <= 0) {
         if (amount > 0) {
            int damage = amount - Config.getDefense();
            if (damage <= 0) {
               damage = 1;
            }

            this.overlay.showEffect(this.posX >> 8, (this.posY >> 8) + this.hitBox[1] - this.hitBox[3], damage, false);
            Config.takeDamage(damage);
         }

      }
   }

   /**
    * Type 25 runs two camera scenes (0-3 and 4-7), each panning to it, playing, panning back and
    * then tracking who stands on it. In actions 8 and 9 it swaps pose on each hit and raises wait.
    * Once wait reaches 2, the next finished animation reactivates the slot before it and wait goes
    * to 3, ending the cycle.
    */
   private void handleShield() {
      Actor player = GameState.actors[0];
      switch(this.action) {
      case 0:
      case 4:
         if (tryFocusCameraOn(this.slot)) {
            this.setAction(1, 1);
            return;
         }
         break;
      case 1:
      case 5:
         if (this.done) {
            this.setAction(2, 1);
            return;
         }
         break;
      case 2:
      case 6:
         if (tryReturnCameraToPlayer()) {
            this.setAction(3, 1);
            return;
         }
         break;
      case 3:
      case 7:
         this.checkStanding();
         return;
      case 8:
         if (this.done && this.wait <= 2) {
            if (this.wait == 2) {
               ++this.wait;
               GameState.actors[this.slot - 1].flags[3] = true;
               return;
            }

            if (this.checkHitByPlayer(player)) {
               this.setAction(10, 1);
               ++this.wait;
               return;
            }
         }
         break;
      case 9:
         if (this.done && this.wait <= 2) {
            if (this.wait == 2) {
               ++this.wait;
               GameState.actors[this.slot - 1].flags[3] = true;
               return;
            }

            if (this.checkHitByPlayer(player)) {
               this.setAction(11, 1);
               ++this.wait;
               return;
            }
         }
         break;
      case 10:
         if (this.done) {
            this.setAction(9, 1);
            return;
         }
         break;
      case 11:
         if (this.done) {
            this.setAction(8, 1);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 34 crumbles. After more than 10 ticks with someone on it, it plays its breaking
    * animation, then its falling one, and is removed when that ends. Actions 0-2 and 3-5 run the
    * same cycle.
    */
   private void handleCrumblingPlatform() {
      this.overlay.labelId = -1;
      switch(this.action) {
      case 0:
      case 3:
         this.checkStanding();
         if (this.playerOnTop) {
            ++this.wait;
            if (this.wait > 10) {
               this.wait = 0;
               this.setAction(this.action + 1, 1);
               return;
            }
         }
         break;
      case 1:
      case 4:
         this.checkStanding();
         if (this.done) {
            this.setAction(this.action + 1, 1);
            this.playerOnTop = false;
            return;
         }
         break;
      case 2:
      case 5:
         if (this.done) {
            this.flags[2] = false;
            this.flags[3] = false;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 35 shrine. Actions 0-4 are the waiting shrines; touching shows the hint once and fire
    * starts action 10. When 10 ends the shrine takes its completed pose (index + 5), marks
    * shrineDone, turns its location flag from 10 to 9 and starts dialogue 13 + index.
    */
   private void handleShrine() {
      switch(this.action) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
         if (this.isNearPlayer()) {
            if (this.isTouchingPlayer()) {
               if (this.wait != 1) {
                  GameScreen.showKeyHints(5, -1);
                  this.wait = 1;
               }

               if (GameScreen.isFireKey(true)) {
                  // counter keeps which shrine fired, since action is about to be replaced.
                  this.counter = this.action;
                  this.setAction(10, 1);
                  WorldScene.startShake(8);
                  GameScreen.showKeyHints(-1, -1);
                  GameScreen.resetCounters(0);
                  return;
               }
               break;
            }

            if (!this.isTouchingPlayer() && this.wait == 1) {
               GameScreen.showKeyHints(-1, -1);
               this.wait = -1;
               return;
            }
         }
         break;
      case 10:
         if (this.done) {
            this.setAction(this.counter + 5, 1);
            if (GameScreen.flags[26 + this.counter] == 10) {
               GameScreen.flags[26 + this.counter] = 9;
            }

            if (!GameScreen.shrineDone[this.counter]) {
               GameScreen.shrineDone[this.counter] = true;
            }

            this.wait = 1;
            GameScreen.startDialog(13 + this.counter, 0);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Type 42 falling block: it damages on contact with a heavy knock-back and ignores ledges. It
    * drops when the player is within 56 px horizontally and the player's y is 0 to 137 px greater
    * than its own.
    */
   private void handleFallingTrap() {
      this.tryHit(GameState.actors[0], true);
      this.grounded = false;
      switch(this.action) {
      case 0:
         if (this.isWithinX(14336) && this.posY - GameState.actors[0].posY >> 8 > -138 && this.posY - GameState.actors[0].posY >> 8 <= 0) {
            this.setAction(1, 1);
            WorldScene.startShake(3);
            return;
         }
         break;
      case 1:
         // Landing on tile 3-6 shakes the screen, and falling onto tile 9 or 10 removes it. Losing
         // ground later in action 2 makes it fall again.
         if (this.floorTile >= 3 && this.floorTile <= 6) {
            this.setAction(2, 1);
            WorldScene.startShake(6);
            return;
         }

         if (this.floorTile != 9 && this.floorTile != 10) {
            break;
         }

         this.flags[3] = false;
         return;
      case 2:
         if (this.floorTile >= 3 && this.floorTile <= 6) {
            break;
         }

         this.setAction(1, 1);
         break;
      default:
         break;
      }

   }

   /**
    * Type 67 platforms bounce between their range bounds: actions 0/1 and 2/3 along x, 4/5 and 6/7
    * along y. Each action switches to its partner once outside the bounds, and every tick records
    * who stands on the platform.
    */
   private void handleMovingPlatform() {
      this.overlay.labelId = -1;
      this.grounded = false;
      switch(this.action) {
      case 0:
      case 2:
         if (this.isOutsideRangeX()) {
            this.setAction(this.action + 1, 1);
         }

         this.checkStanding();
         return;
      case 1:
      case 3:
         if (this.isOutsideRangeX()) {
            this.setAction(this.action - 1, 1);
         }

         this.checkStanding();
         return;
      case 4:
      case 6:
         if (this.isOutsideRangeY()) {
            this.setAction(this.action + 1, 1);
         }

         this.checkStanding();
         return;
      case 5:
      case 7:
         if (this.isOutsideRangeY()) {
            this.setAction(this.action - 1, 1);
         }

         this.checkStanding();
         break;
      default:
         break;
      }

   }

   /**
    * Bounds of 0 and 0 mean the platform never turns.
    */
   private boolean isOutsideRangeX() {
      if (this.rangeMin == 0 && this.rangeMax == 0) {
         return false;
      } else {
         return this.posX <= this.rangeMin || this.posX >= this.rangeMax;
      }
   }

   private boolean isOutsideRangeY() {
      if (this.rangeMin == 0 && this.rangeMax == 0) {
         return false;
      } else {
         return this.posY <= this.rangeMin || this.posY >= this.rangeMax;
      }
   }

   // marks whether an actor of slots 0-4 stands on this platform
   private void checkStanding() {
      // Scans slots in order and stops at the first missing or inactive one. A slot whose box does
      // not overlap clears the mark and ends the scan. Overlap while this body's bottom is at or
      // below the other's position and the other is not rising sets the mark.
      for(int i1 = 0; i1 < 5; ++i1) {
         Actor other = GameState.actors[i1];
         if (other == null || !other.flags[3]) {
            return;
         }

         if (this.posY + (this.hitBox[1] << 8) > other.posY + (other.hitBox[3] << 8) || this.posY + (this.hitBox[3] << 8) < other.posY + (other.hitBox[1] << 8) || this.posX + (this.hitBox[0] << 8) > other.posX + (other.hitBox[2] << 8) || this.posX + (this.hitBox[2] << 8) < other.posX + (other.hitBox[0] << 8)) {
            this.playerOnTop = false;
            return;
         }

         if (this.posY + (this.hitBox[3] << 8) >= other.posY && other.velY >= 0) {
            this.playerOnTop = true;
         }
      }

   }

   /**
    * Type 27 pickups. Touching action 9 gives item 34, action 10 gives 10 gold, and any other
    * action gives item action + 18, so action 2 gives item 20. Each then plays action 11 and is
    * removed when it ends.
    */
   private void handleItem() {
      switch(this.action) {
      case 9:
         if (this.isTouchingPlayer()) {
            DialogueScript.addItems(34, 1);
            this.setAction(11, 1);
            return;
         }
         break;
      case 10:
         if (this.isTouchingPlayer()) {
            DialogueScript.gold += 10;
            this.setAction(11, 1);
            return;
         }
         break;
      case 11:
         if (this.done) {
            this.flags[3] = false;
            return;
         }
         break;
      default:
         if (this.isTouchingPlayer()) {
            DialogueScript.addItems(this.action + 18, 1);
            this.setAction(11, 1);
         }
         break;
      }

   }
}
