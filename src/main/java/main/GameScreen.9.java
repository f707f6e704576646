package main;

import app.DialogBox;
import app.Fonts;
import app.Input;
import app.ScreenDraw;
import app.SoundPlayer;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends GameCanvas implements Fonts {

   private SoundPlayer sceneManager = new SoundPlayer();
   private Image goldIcon;
   private Image slotFrame;
   private Image reelStrip;
   private static Image digitImage;
   private static Image equipIcons;
   private static Image[] backgrounds = new Image[10];
   private static int saveMenuState;
   private String storeName;
   private int state;
   private int storeEntryIndex;
   private int[] ballDigits;
   private int[] reelOffsets;
   private int filterMode;
   private int craftMode;
   private int equipIndex;
   private boolean equipChanged;
   private static String message;
   private static int saveSlot;
   // Whether each save slot holds data.
   private boolean[] choiceFlags;
   private int musicState;
   static int choiceIndex;
   private int choiceCol;

   // Draws the three reels, each showing four stacked symbols clipped to its window.
   private void drawReels(int x, int y) {
      int reel = 0;

      while(reel < 3) {
         ScreenDraw.setClipRect(GameCanvas.graphics, 23 + reel * 41, 38, 30, 58);
         GameCanvas.graphics.drawImage(this.reelStrip, 23 + reel * 41 - this.ballDigits[reel] * 30, -50 + this.reelOffsets[reel] - 84 + 88 + 8, 20);
         GameCanvas.graphics.drawImage(this.reelStrip, 23 + reel * 41 - this.ballDigits[reel + 3] * 30, -50 + this.reelOffsets[reel] - 42 + 88 + 8, 20);
         GameCanvas.graphics.drawImage(this.reelStrip, 23 + reel * 41 - this.ballDigits[reel + 6] * 30, -50 + this.reelOffsets[reel] + 88 + 8, 20);
         GameCanvas.graphics.drawImage(this.reelStrip, 23 + reel * 41 - this.ballDigits[reel + 9] * 30, -50 + this.reelOffsets[reel] + 42 + 88 + 8, 20);
         ++reel;
      }

   }

   private void drawFrame(int x, int y) {
      ScreenDraw.drawImageAt(GameCanvas.graphics, backgrounds[2], 0, 0);
      ScreenDraw.drawImageAt(GameCanvas.graphics, this.slotFrame, 7, 18);
      ScreenDraw.drawFrame(GameCanvas.graphics, 48, 186, 78, 21, 7299920, 14658680);
      ScreenDraw.drawFrame(GameCanvas.graphics, 50, 187, 74, 19, 14658680, 16708041);
      ScreenDraw.drawImageAt(GameCanvas.graphics, this.goldIcon, 50, 188);
      ScreenDraw.drawDigits(GameCanvas.graphics, digitImage, GameData.gold, 70, 193, 7, 7, 0);
      ScreenDraw.drawFrame(GameCanvas.graphics, 0, 132, 176, 48, 6907220, 14593146);
      ScreenDraw.drawFrame(GameCanvas.graphics, 2, 134, 172, 44, 9600109, 8020827);
   }

   private void updateCraftMenu() {
      DialogBox.drawFooter(GameCanvas.graphics, "OK", "Quay l\u1ea1i game");
      DialogBox.drawCenteredText(GameCanvas.graphics, GameData.itemNames[DialogBox.getSelectedIndex()], -1, 5 + (20 - Fonts.fontHeight >> 1), 15597476, 6362880, 20);
      ScreenDraw.drawFrame(GameCanvas.graphics, 6, 35, 164, 144, 6907220, 14593146);
      ScreenDraw.drawFrame(GameCanvas.graphics, 8, 37, 160, 140, 9600109, 8020827);
      ScreenDraw.drawFrame(GameCanvas.graphics, 48, 186, 78, 21, 7299920, 14658680);
      ScreenDraw.drawFrame(GameCanvas.graphics, 50, 187, 74, 19, 14658680, 16708041);
      ScreenDraw.drawImageAt(GameCanvas.graphics, this.goldIcon, 50, 188);
      ScreenDraw.drawDigits(GameCanvas.graphics, digitImage, GameData.gold, 70, 193, 7, 7, 0);

      if(GameCanvas.popupActive) {
         this.drawPopup(164, 2);
      } else {
         int choice = 0;

         if(this.craftMode == 1) {
            // Materials method: show the required materials and gold.
            DialogBox.drawWrappedText(GameCanvas.graphics, GameData.describeMaterials(GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 7, false)) + "V\u00e0ng:" + GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false), 15597476, 9, 38, 158, 138);
            if(isKeyHeld(65536)) {
               DialogBox.clearPages(false);
               this.state = 4;
               this.craftMode = 0;
            } else if(isKeyHeld(49184)) {
               if(!DialogBox.isLastPage()) {
                  DialogBox.showAllLines();
               } else if(!DialogBox.nextPage()) {
                  DialogBox.clearPages(false);
                  this.craftMode = 3;
               }
            }
         } else if(this.craftMode == 2) {
            // Gold method: show the required gold.
            DialogBox.drawWrappedText(GameCanvas.graphics, "T\u1ed5ng h\u1ee3p y\u00eau c\u1ea7u" + GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false) + "Ti\u1ec1n xu v\u00e0ng.", 15597476, 9, 38, 158, 138);
            if(isKeyHeld(65536)) {
               DialogBox.clearPages(false);
               this.state = 4;
               this.craftMode = 0;
            } else if(isKeyHeld(49184)) {
               if(!DialogBox.isLastPage()) {
                  DialogBox.showAllLines();
               } else if(!DialogBox.nextPage()) {
                  DialogBox.clearPages(false);
                  this.craftMode = 4;
               }
            }
         } else if(this.craftMode == 3) {
            choice = this.drawChoice("T\u1ed5ng h\u1ee3p" + GameData.itemNames[DialogBox.getSelectedIndex()] + "\uff1f", "OK", "Hu\u1ef7");
            if(choice == 1) {
               if(GameData.hasMaterials(GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 7, false)) && GameData.hasGold(GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false))) {
                  message = GameData.itemNames[DialogBox.getSelectedIndex()] + "T\u1ed5ng h\u1ee3p th\u00e0nh c\u00f4ng.";
                  GameData.addItem(GameData.itemIds[DialogBox.getSelectedIndex()], 1);
                  GameData.consumeMaterials(GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 7, false));
                  GameData.gold -= GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false);

                  for(int i = 1; i < GameData.equipment.length; ++i) {
                     if(!GameData.isEmptySlot(GameData.equipment[i])) {
                        GameData.equipment[i] -= 3;
                     }
                  }
               } else {
                  message = "T\u1ed5ng h\u1ee3p th\u1ea5t b\u1ea1i, nguy\u00ean li\u1ec7u thi\u1ebfu h\u1ee5t.";
               }

               DialogBox.clearPages(false);
               GameCanvas.popupActive = true;
               this.craftMode = 6;
            } else if(choice == 2) {
               this.craftMode = 0;
               DialogBox.clearPages(false);
               this.state = 4;
            }
         } else if(this.craftMode == 4) {
            choice = this.drawChoice("T\u1ed5ng h\u1ee3p" + GameData.itemNames[DialogBox.getSelectedIndex()] + "\uff1f", "OK", "Hu\u1ef7");
            if(choice == 1) {
               if(GameData.hasGold(GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false))) {
                  GameData.gold -= GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false);
                  message = GameData.itemNames[DialogBox.getSelectedIndex()] + "T\u1ed5ng h\u1ee3p th\u00e0nh c\u00f4ng.";
                  GameData.addItem(GameData.itemIds[DialogBox.getSelectedIndex()], 1);

                  for(int i = 1; i < GameData.equipment.length; ++i) {
                     if(!GameData.isEmptySlot(GameData.equipment[i])) {
                        GameData.equipment[i] = -1;
                     }
                  }

                  this.craftMode = 6;
               } else {
                  message = "T\u1ed5ng h\u1ee3p c\u00e1c th\u1ea5t b\u1ea1i, thi\u1ebfu v\u00e0ng.";
                  this.craftMode = 5;
               }

               DialogBox.clearPages(false);
               GameCanvas.popupActive = true;
            } else if(choice == 2) {
               this.craftMode = 0;
               DialogBox.clearPages(false);
               this.state = 4;
            }
         } else if(this.craftMode == 5) {
            this.craftMode = 6;
            DialogBox.clearPages(false);
         } else if(this.craftMode == 6) {
            this.craftMode = 0;
            DialogBox.clearPages(false);
            this.state = 4;
         } else {
            choice = this.drawChoice("Xin vui l\u00f2ng ch\u1ecdn ph\u01b0\u01a1ng ph\u00e1p t\u1ed5ng h\u1ee3p", "V\u1eadt li\u1ec7u", "V\u00e0ng");
            if(choice == 1) {
               this.craftMode = 1;
               DialogBox.clearPages(false);
            } else if(choice == 2) {
               this.craftMode = 2;
               DialogBox.clearPages(false);
            }
         }
      }

   }

   private static void moveHeroes() {
      switch(GameData.equipment[1]) {
      case 0:
      case 3:
      case 6:
         if(GameCanvas.heroes[0].done == 0 && GameCanvas.heroes[0].frameOffsets == 0 || GameCanvas.heroes[0].done == 19 && GameCanvas.heroes[0].frameOffsets == 0 || GameCanvas.heroes[0].done == 36 && GameCanvas.heroes[0].frameOffsets == 0) {
            GameCanvas.heroes[0].setAnimation(0, 0);
            GameCanvas.heroes[1].setAnimation(1, 0);
         }
         break;
      case 1:
      case 4:
      case 7:
         if(GameCanvas.heroes[0].done == 0 && GameCanvas.heroes[0].frameOffsets == 0 || GameCanvas.heroes[0].done == 19 && GameCanvas.heroes[0].frameOffsets == 0 || GameCanvas.heroes[0].done == 36 && GameCanvas.heroes[0].frameOffsets == 0) {
            GameCanvas.heroes[0].setAnimation(36, 0);
            GameCanvas.heroes[1].setAnimation(37, 0);
         }
         break;
      case 2:
      case 5:
      case 8:
         if(GameCanvas.heroes[0].done == 0 && GameCanvas.heroes[0].frameOffsets == 0 || GameCanvas.heroes[0].done == 19 && GameCanvas.heroes[0].frameOffsets == 0 || GameCanvas.heroes[0].done == 36 && GameCanvas.heroes[0].frameOffsets == 0) {
            GameCanvas.heroes[0].setAnimation(19, 0);
            GameCanvas.heroes[1].setAnimation(20, 0);
         }
      }

   }

   public static void moveCharacter(int index) {
      switch(GameData.equipment[1]) {
      case 0:
      case 3:
      case 6:
         GameCanvas.heroes[index].setAnimation(index, 0);
         break;
      case 1:
      case 4:
      case 7:
         GameCanvas.heroes[index].setAnimation(index + 0, 0);
         break;
      case 2:
      case 5:
      case 8:
         GameCanvas.heroes[index].setAnimation(index + 19, 0);
      }

   }

   private void updateSettingsMenu() {
      int choice = 0;
      ScreenDraw.drawImageAt(GameCanvas.graphics, backgrounds[2], 0, 0);
      ScreenDraw.drawImageAt(GameCanvas.graphics, backgrounds[9], 0, 0);
      DialogBox.drawFooter(GameCanvas.graphics, "OK", "Quay l\u1ea1i game");
      DialogBox.drawCenteredText(GameCanvas.graphics, "Props", -1, 30 - Fonts.fontHeight >> 1, 15597476, 6764371, 20);
      DialogBox.drawMenu(GameCanvas.graphics, GameData.itemNames, null, GameData.itemCounts, 6, 35, 164, 4);
      ScreenDraw.drawFrame(GameCanvas.graphics, 6, 141, 164, 48, 6907220, 14593146);
      ScreenDraw.drawFrame(GameCanvas.graphics, 7, 143, 162, 44, 9600109, 8020827);
      if(this.equipChanged) {
         this.drawPopup(164, 4);
      } else if(GameCanvas.popupActive) {
         int action;
         if(this.filterMode == 1) {
            switch(this.equipIndex) {
            case 0:
               String cancelLabel = "Hu\u1ef7";
               String quickLabel = "Nhanh";
               String useLabel = "S\u1eed d\u1ee5ng";
               ScreenDraw.drawFrame(GameCanvas.graphics, 6, 83, 164, 42, 6907220, 16635556);
               ScreenDraw.drawFrame(GameCanvas.graphics, 9, 86, 158, 36, 16568212, 16707534);
               if(this.choiceCol == 0) {
                  ScreenDraw.drawFrame(GameCanvas.graphics, 14, 93, 46, 25, 16707534, 13549230);
               } else if(this.choiceCol == 1) {
                  ScreenDraw.drawFrame(GameCanvas.graphics, 60, 93, 46, 25, 16707534, 13549230);
               } else if(this.choiceCol == 2) {
                  ScreenDraw.drawFrame(GameCanvas.graphics, 106, 93, 46, 25, 16707534, 13549230);
               }

               DialogBox.drawOutlinedText(GameCanvas.graphics, useLabel, 14 + (46 - Fonts.font.stringWidth(useLabel) >> 1), 93 + (25 - Fonts.fontHeight >> 1), 15597476, 6764371, 20);
               DialogBox.drawOutlinedText(GameCanvas.graphics, quickLabel, 60 + (46 - Fonts.font.stringWidth(quickLabel) >> 1), 93 + (25 - Fonts.fontHeight >> 1), 15597476, 6764371, 20);
               DialogBox.drawOutlinedText(GameCanvas.graphics, cancelLabel, 106 + (46 - Fonts.font.stringWidth(cancelLabel) >> 1), 93 + (25 - Fonts.fontHeight >> 1), 15597476, 6764371, 20);
               if(isKeyHeld(49184)) {
                  DialogBox.clearPages(false);
                  if(this.choiceCol == 0) {
                     this.choiceCol = 0;
                     action = 1;
                  } else if(this.choiceCol == 1) {
                     this.choiceCol = 0;
                     action = 2;
                  } else {
                     this.choiceCol = 0;
                     action = 3;
                  }
               } else {
                  if(isKeyHeld(4112)) {
                     if(this.choiceCol > 0) {
                        --this.choiceCol;
                     }
                  } else if(isKeyHeld(8256) && this.choiceCol < 2) {
                     ++this.choiceCol;
                  }

                  action = 0;
               }

               if(action == 1) {
                  GameData.useItem(GameData.itemIds[DialogBox.getSelectedIndex()]);
                  GameCanvas.popupActive = false;
                  if(GameData.itemIds[DialogBox.getSelectedIndex()] == 53) {
                     DialogBox.clearPages(false);
                     GameData.clearList();
                     this.state = 0;
                     this.storeEntryIndex = 0;
                     this.filterMode = 0;
                     DialogBox.resetSelection();
                     this.loadImages(GameCanvas.level);

                     for(int i = 0; i < GameCanvas.entities.length; ++i) {
                        GameCanvas.entities[i].reset();
                     }

                     moveHeroes();
                     GameCanvas.gameState = 7;
                  } else {
                     GameData.clearList();
                     GameData.buildList(this.filterMode + 9);
                  }
               } else if(action == 2) {
                  DialogBox.clearPages(false);
                  this.equipIndex = 1;
               } else if(action == 3) {
                  DialogBox.clearPages(false);
                  this.equipIndex = 2;
               }
               break;
            case 1:
               choice = this.drawChoice("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft", "*Key", "#Ch\u00ednh");
               if(choice == 1) {
                  if((GameData.starHotkey = GameData.itemIds[DialogBox.getSelectedIndex()]) == GameData.hashHotkey) {
                     GameData.hashHotkey = -1;
                  }

                  DialogBox.clearPages(false);
                  GameCanvas.popupActive = false;
                  this.equipChanged = true;
                  message = "C\u00e1c ph\u00edm t\u1eaft thi\u1ebft l\u1eadp th\u00e0nh c\u00f4ng";
                  this.equipIndex = 0;
                  if(GameData.getFlag(4) == 2) {
                     GameData.setFlag(4, 3);
                     choiceIndex = 0;
                  }
               } else if(choice == 2) {
                  GameData.hashHotkey = GameData.itemIds[DialogBox.getSelectedIndex()];
                  if(GameData.starHotkey == GameData.hashHotkey) {
                     GameData.starHotkey = -1;
                  }

                  DialogBox.clearPages(false);
                  GameCanvas.popupActive = false;
                  this.equipChanged = true;
                  message = "C\u00e1c ph\u00edm t\u1eaft thi\u1ebft l\u1eadp th\u00e0nh c\u00f4ng";
                  this.equipIndex = 0;
                  if(GameData.getFlag(4) == 2) {
                     GameData.setFlag(4, 3);
                     choiceIndex = 0;
                  }
               }
               break;
            case 2:
               choice = this.drawChoice("\u0110i\u1ec1u n\u00e0y c\u00f3 m\u1ee5c th\u1ea3?", "OK", "Hu\u1ef7");
               if(choice == 1) {
                  GameData.dropItem(GameData.itemIds[DialogBox.getSelectedIndex()]);
                  GameData.clearList();
                  GameData.buildList(this.filterMode + 9);
                  DialogBox.clearPages(false);
                  GameCanvas.popupActive = false;
                  this.equipIndex = 0;
               } else if(choice == 2) {
                  DialogBox.clearPages(false);
                  GameCanvas.popupActive = false;
                  this.equipIndex = 0;
               }
            }
         } else {
            if(GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false) > 0) {
               choice = this.drawChoice("\u0110i\u1ec1u n\u00e0y c\u00f3 m\u1ee5c th\u1ea3?", "OK", "Hu\u1ef7");
            } else {
               choice = this.drawChoice("m\u1eb7t h\u00e0ng n\u00e0y kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c lo\u1ea1i b\u1ecf.", "OK", "Quay l\u1ea1i game");
            }

            if(choice == 1) {
               if(GameData.getItemAttr(GameData.itemIds[DialogBox.getSelectedIndex()], 8, false) > 0) {
                  GameData.dropItem(GameData.itemIds[DialogBox.getSelectedIndex()]);
                  GameData.clearList();
                  GameData.buildList(this.filterMode + 9);
               }

               DialogBox.clearPages(false);
               GameCanvas.popupActive = false;
            } else if(choice == 2) {
               DialogBox.clearPages(false);
               GameCanvas.popupActive = false;
            }
         }

         if(isKeyHeld(65536)) {
            GameCanvas.popupActive = false;
            DialogBox.clearPages(false);
            this.equipIndex = 0;
         }
      } else {
         DialogBox.drawWrappedText(GameCanvas.graphics, GameData.getItemDescription(GameData.itemIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 144, 160, 42);
         if(DialogBox.isLastPage() && Input.heldFor(20)) {
            DialogBox.nextPage();
         }

         if(isKeyHeld(65536)) {
            DialogBox.clearPages(false);
            DialogBox.resetSelection();
            GameData.clearList();
            this.state = 4;
         } else if(isKeyHeld(49184)) {
            if(GameData.itemIds[DialogBox.getSelectedIndex()] != 42 && GameData.itemIds[0] >= 0) {
               GameCanvas.popupActive = true;
               DialogBox.clearPages(false);
            }
         } else if(isKeyHeld(1028)) {
            DialogBox.clearPages(false);
            DialogBox.requestScrollUp();
         } else if(isKeyHeld(2304)) {
            DialogBox.clearPages(false);
            DialogBox.requestScrollDown();
         }
      }

   }

   private void updateEquipMenu() {
      this.drawDialog(new String[]{"Thi\u1ebft b\u1ecb", "V\u0169 kh\u00ed", "C\u00f4\u0309 tay", "Qu\u1ea7n \u00e1o", "Gi\u00e0y d\u00e9p"}, this.filterMode, true, true, -1);

      for(int i = 0; i < 5; ++i) {
         ScreenDraw.drawImageClipped(GameCanvas.graphics, equipIcons, 32, 56 + i * 26, 16, 15, i + 1 << 4, 0);
      }

      if(isKeyHeld(65536)) {
         this.state = 0;
         this.filterMode = 0;
      } else if(isKeyHeld(49184)) {
         GameData.buildList(this.filterMode + 5);
         this.state = 11;
      }

      if(isKeyHeld(5140)) {
         --this.filterMode;
         if(this.filterMode < 0) {
            this.filterMode = 3;
         }
      } else if(isKeyHeld(10560)) {
         ++this.filterMode;
         if(this.filterMode > 3) {
            this.filterMode = 0;
         }
      }

   }

   private void updateSaveMenu() {
      ScreenDraw.fillScreen(GameCanvas.graphics, 0);
      GameCanvas.graphics.drawImage(backgrounds[2], 0, 0, 20);
      ScreenDraw.drawImageAt(GameCanvas.graphics, backgrounds[9], 0, 0);
      DialogBox.drawCenteredText(GameCanvas.graphics, "L\u01b0u Tr\u1eef H\u1ed3 S\u01a1", -1, 30 - Fonts.fontHeight >> 1, 15597476, 6764371, 20);

      int choice;
      for(choice = 0; choice < 3; ++choice) {
         ScreenDraw.drawFrame(GameCanvas.graphics, -1, 41 + choice * 50, 162, 48, 16777215, 6505252);
         if(saveSlot == choice) {
            ScreenDraw.drawFrame(GameCanvas.graphics, -1, 44 + choice * 50, 156, 42, 3217276, 9207808);
            if(choiceFlags[choice]) {
               DialogBox.drawCenteredText(GameCanvas.graphics, "L\u01b0u Tr\u1eef H\u1ed3 S\u01a1" + (choice + 1), -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 15597476, 7553536, 20);
            } else {
               DialogBox.drawCenteredText(GameCanvas.graphics, "Kh\u00f4ng c\u00f3 l\u01b0u l\u1ea1i", -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 15597476, 7553536, 20);
            }
         } else if(choiceFlags[choice]) {
            DialogBox.drawCenteredText(GameCanvas.graphics, "L\u01b0u Tr\u1eef H\u1ed3 S\u01a1" + (choice + 1), -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 16776960, 6362880, 20);
         } else {
            DialogBox.drawCenteredText(GameCanvas.graphics, "Kh\u00f4ng c\u00f3 l\u01b0u l\u1ea1i", -1, 41 + (48 - Fonts.fontHeight >> 1) + choice * 50, 16776960, 6362880, 20);
         }
      }

      DialogBox.drawFooter(GameCanvas.graphics, "OK", "Quay l\u1ea1i game");
      switch(saveMenuState) {
      case 0:
         if(isKeyHeld(49184)) {
            if(choiceFlags[saveSlot]) {
               DialogBox.clearPages(false);
               saveMenuState = 1;
            } else {
               this.initState(false);
               DialogBox.clearPages(false);
               GameCanvas.gameState = 2;
            }
         } else if(isKeyHeld(65536)) {
            GameCanvas.gameState = 5;
         }

         if(isKeyHeld(5140)) {
            --saveSlot;
            if(saveSlot < 0) {
               saveSlot = 2;
            }
         } else if(isKeyHeld(10560)) {
            ++saveSlot;
            if(saveSlot > 2) {
               saveSlot = 0;
            }
         }
         break;
      case 1:
         choice = this.drawChoice("L\u01b0u Tr\u1eef" + (saveSlot + 1), "\u0110\u1ecdc", "X\u00f3a");
         if(choice == 1) {
            this.initState(true);
            this.loadGame(saveSlot);
            DialogBox.clearPages(false);
            GameCanvas.gameState = 2;
         } else if(choice == 2) {
            DialogBox.clearPages(false);
            saveMenuState = 2;
         }

         if(isKeyHeld(65536)) {
            saveMenuState = 0;
         }
         break;
      case 2:
         choice = this.drawChoice("x\u00f3a c\u00e1c l\u01b0u tr\u1eef ?" + (saveSlot + 1) + "D\u1eef li\u1ec7u?", "OK", "Quay l\u1ea1i game");
         if(choice == 1) {
            try {
               RecordStore.deleteRecordStore(this.storeName + saveSlot);
            } catch (RecordStoreException e) {
               ;
            }

            choiceFlags[saveSlot] = false;
            DialogBox.clearPages(false);
            saveMenuState = 0;
         } else if(choice == 2) {
            saveMenuState = 0;
            DialogBox.clearPages(false);
         }

         if(isKeyHeld(65536)) {
            saveMenuState = 0;
         }
      }

   }

   private void updateMusicPrompt() {
      switch(this.musicState) {
      case 0:
         this.musicState = 1;
         break;
      case 1:
         ScreenDraw.fillScreen(GameCanvas.graphics, 0);
         GameCanvas.graphics.drawImage(backgrounds[1], 0, 0, 20);
         DialogBox.drawCenteredText(GameCanvas.graphics, "Tr\u00f2 ch\u01a1i \u00e2m nh\u1ea1c n\u01b0\u1edbc ngo\u00e0i nhi\u1ec1u h\u01a1n", -1, 208 - Fonts.fontHeight - 40, 16770143, 0, 20);
         DialogBox.drawCenteredText(GameCanvas.graphics, "Cho d\u00f9 \u0111\u1ec3 m\u1edf \u00e2m nh\u1ea1c?", -1, 170 + (26 - Fonts.fontHeight >> 1), 16770143, 0, 20);
         DialogBox.drawFooter(GameCanvas.graphics, "C\u00f3", "Kh\u00f4ng c\u00f3");
         if((GameCanvas.keyStates & 0x8000) != 0) {
            GameCanvas.gameState = 6;
            this.sceneManager.playTrack("cg", false, 1);
            GameCanvas.soundEnabled = true;
            this.musicState = 0;
         } else if((GameCanvas.keyStates & 65536) != 0) {
            GameCanvas.gameState = 6;
            GameCanvas.soundEnabled = false;
            this.musicState = 0;
            return;
         }
      }

   }
}
