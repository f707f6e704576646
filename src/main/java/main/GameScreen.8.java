package main;
import javax.microedition.lcdui.Image;
import app.DialogBox;
import app.Fonts;
import app.Input;
import app.ScreenDraw;

public final class GameScreen extends GameState implements Fonts {
    private Image statLabels;
    private Image buttonImage;
    private Image lotteryImage;
    private static Image coinIcon;
    private static Image[] backgrounds = new Image[10];
    private int state;
    private int cursor;
    private int bootLevel;
    private int[] reelDigits;
    // First half: scroll offset of each reel, second half: its current speed.
    private int[] reelOffsets;
    private String[] categoryNames;
    private int menuIndex;
    private int filterMode;
    private int[] assignCounts;
    private int cursorPos2;
    private int blinkFrame;
    private String[] equipTypes;
    private static String message;

    private void processScreen() {
        switch (this.state) {
            case 0: {
                this.drawDialog(this.categoryNames, this.menuIndex, true, true, -1);
                if (GameScreen.isKeyHeld(65536)) {
                    this.cursor = 0;
                    this.filterMode = 0;
                    DialogBox.resetSelection();
                    DialogBox.clearPages(false);
                    this.loadImages(GameState.currentScene);
                    for (int i = 0; i < GameState.actors.length; ++i) {
                        GameState.actors[i].reset();
                    }
                    GameScreen.moveHeroes();
                    GameState.screenId = 7;
                    return;
                }
                if (GameScreen.isKeyHeld(49184)) {
                    if (this.menuIndex < 6) {
                        this.state = this.menuIndex + 1;
                    }
                    switch (this.menuIndex) {
                        case 1: {
                            DialogueScript.loadSkillList();
                            return;
                        }
                        case 4: {
                            DialogueScript.loadTaskList();
                            return;
                        }
                        case 6: {
                            PurchaseFlow.startPurchase(1);
                            return;
                        }
                    }
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    --this.menuIndex;
                    if (this.menuIndex < 0) {
                        this.menuIndex = this.categoryNames.length - 2;
                    }
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                ++this.menuIndex;
                if (this.menuIndex <= this.categoryNames.length - 2) return;
                this.menuIndex = 0;
                return;
            }
            case 1: {
                int i;
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                i = 0;
                while (i < 2) {
                    ScreenDraw.drawFrame(GameState.graphics, 47, 33 + i * 20, 92, 18, 0, 1595488);
                    ScreenDraw.drawFrame(GameState.graphics, 49, 35 + i * 20, 88, 14, 0xFFFFFF, 1595488);
                    ++i;
                }
                ScreenDraw.drawFrame(GameState.graphics, 47, 137, 92, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 139, 88, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 13, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 15, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 73, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 75, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 95, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 97, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 47, 117, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 119, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawImageClipped(GameState.graphics, this.buttonImage, 5, 160, 37, 13, 0, 0);
                ScreenDraw.drawFrame(GameState.graphics, 47, 157, 55, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 159, 51, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.freePoints, 75, 163, 7, 7, 2);
                for (i = 0; i < 4; ++i) {
                    ScreenDraw.drawImageClipped(GameState.graphics, this.buttonImage, 142, 37 + i * 20, 11, 11, 0, 13);
                    ScreenDraw.drawImageClipped(GameState.graphics, this.buttonImage, 158, 37 + i * 20, 11, 11, 11, 13);
                }
                for (i = 0; i < 4; ++i) {
                    if (DialogueScript.freePoints > 0) {
                        ScreenDraw.drawImageClipped(GameState.graphics, this.buttonImage, 142, 37 + i * 20, 11, 11, 0, 24);
                    }
                    if (this.assignCounts[i] <= 0) continue;
                    ScreenDraw.drawImageClipped(GameState.graphics, this.buttonImage, 158, 37 + i * 20, 11, 11, 11, 24);
                }
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 180, 25, 13, 0, 117);
                ScreenDraw.drawFrame(GameState.graphics, 47, 177, 92, 18, 0, 1595488);
                ScreenDraw.drawFrame(GameState.graphics, 49, 179, 88, 14, 0xFFFFFF, 1595488);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.gold, 92, 182, 7, 7, 2);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 36, 25, 13, 0, 0);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.hp, 90, 39, 7, 7, 1);
                ScreenDraw.drawImageClipped(GameState.graphics, coinIcon, 90, 39, 7, 7, 70, 0);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.maxHp(), 97, 39, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 56, 25, 13, 0, 13);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.mp, 90, 59, 7, 7, 1);
                ScreenDraw.drawImageClipped(GameState.graphics, coinIcon, 90, 59, 7, 7, 70, 0);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.maxMp(), 97, 59, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 140, 25, 13, 0, 104);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.exp, 90, 143, 7, 7, 1);
                ScreenDraw.drawImageClipped(GameState.graphics, coinIcon, 90, 143, 7, 7, 70, 0);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.expToNext(), 97, 143, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 15, 25, 13, 0, 26);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.level, 68, 18, 7, 7, 0);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 74, 25, 13, 0, 52);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.attack(), 75, 77, 7, 7, 2);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 96, 25, 13, 0, 65);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.defense(), 75, 100, 7, 7, 2);
                ScreenDraw.drawImageClipped(GameState.graphics, this.statLabels, 5, 118, 25, 13, 0, 78);
                ScreenDraw.drawDigits(GameState.graphics, coinIcon, DialogueScript.agility(), 75, 122, 7, 7, 2);
                DialogBox.drawFooter(GameState.graphics, null, "Quay l\u1ea1i game");
                if (this.assignCounts[0] > 0 || this.assignCounts[1] > 0 || this.assignCounts[2] > 0 || this.assignCounts[3] > 0) {
                    DialogBox.drawFooter(GameState.graphics, "OK", null);
                }
                if (DialogueScript.freePoints > 0 || this.assignCounts[0] > 0 || this.assignCounts[1] > 0 || this.assignCounts[2] > 0 || this.assignCounts[3] > 0) {
                    ScreenDraw.drawImageClipped(GameState.graphics, this.buttonImage, 140 + (this.cursorPos2 % 2 << 4), 35 + this.cursorPos2 / 2 * 20, 15, 15, 22 + this.blinkFrame * 15, 13);
                    if (Input.everyTicks(3)) {
                        ++this.blinkFrame;
                        this.blinkFrame %= 3;
                    }
                    if (GameScreen.isKeyHeld(1028)) {
                        if (this.cursorPos2 >= 2) {
                            this.cursorPos2 -= 2;
                        }
                    } else if (GameScreen.isKeyHeld(2304)) {
                        if (this.cursorPos2 < 6) {
                            this.cursorPos2 += 2;
                        }
                    } else if (GameScreen.isKeyHeld(4112)) {
                        if (this.cursorPos2 % 2 == 1) {
                            --this.cursorPos2;
                        }
                    } else if (GameScreen.isKeyHeld(8256)) {
                        if (this.cursorPos2 % 2 == 0) {
                            ++this.cursorPos2;
                        }
                    } else if (GameScreen.isKeyHeld(16416)) {
                        // Left column adds a point to the stat, right column takes it back.
                        if (this.cursorPos2 % 2 == 0) {
                            if (DialogueScript.freePoints > 0) {
                                this.assignCounts[this.cursorPos2 / 2] = this.assignCounts[this.cursorPos2 / 2] + 1;
                                --DialogueScript.freePoints;
                            }
                        } else if (this.assignCounts[this.cursorPos2 / 2] > 0) {
                            this.assignCounts[this.cursorPos2 / 2] = this.assignCounts[this.cursorPos2 / 2] - 1;
                            ++DialogueScript.freePoints;
                        }
                    }
                }
                if (GameScreen.isKeyHeld(65536)) {
                    this.state = 0;
                    i = 0;
                    while (i < this.assignCounts.length) {
                        DialogueScript.freePoints += this.assignCounts[i];
                        this.assignCounts[i] = 0;
                        ++i;
                    }
                    return;
                }
                if (!GameScreen.isKeyHeld(32768)) return;
                i = 0;
                while (i < this.assignCounts.length) {
                    DialogueScript.statBonus[i] = DialogueScript.statBonus[i] + this.assignCounts[i];
                    this.assignCounts[i] = 0;
                    ++i;
                }
                return;
            }
            case 2: {
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
                DialogBox.drawCenteredText(GameState.graphics, "Th\u00f4ng tin k\u1ef9 n\u0103ng", -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                DialogBox.drawMenu(GameState.graphics, DialogueScript.listItems, null, DialogueScript.listDetails, 6, 35, 164, 4);
                ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 6907220, 14593146);
                ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 9600109, 8020827);
                DialogBox.drawFooter(GameState.graphics, null, "Quay l\u1ea1i game");
                if (DialogueScript.listIds[DialogBox.getSelectedIndex()] < 0) {
                    DialogBox.drawWrappedText(GameState.graphics, "Kh\u00f4ng c\u00f3 k\u1ef9 n\u0103ng.", 15597476, 8, 144, 160, 42);
                } else {
                    DialogBox.drawWrappedText(GameState.graphics, DialogueScript.skillNames[DialogueScript.listIds[DialogBox.getSelectedIndex()]] + DialogueScript.skillDescription(DialogueScript.listIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 144, 160, 42);
                }
                if (DialogBox.isLastPage()) {
                    if (Input.afterTicks(20)) {
                        DialogBox.nextPage();
                    }
                }
                if (GameScreen.isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    DialogBox.resetSelection();
                    this.state = 0;
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    DialogBox.clearPages(false);
                    DialogBox.requestScrollUp();
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
                return;
            }
            case 3: {
                this.updateEquipMenu();
                return;
            }
            case 4: {
                String[] arrstring = new String[]{"Props", "Thi\u1ebft b\u1ecb", "Ph\u1ee5 tr\u1ee3", "V\u1eadt li\u1ec7u"};
                this.drawDialog(arrstring, this.filterMode, true, true, -1);
                if (GameScreen.isKeyHeld(65536)) {
                    this.state = 0;
                    this.filterMode = 0;
                } else if (GameScreen.isKeyHeld(49184)) {
                    this.state = 12;
                    DialogueScript.loadItemList(this.filterMode + 9);
                }
                if (GameScreen.isKeyHeld(5140)) {
                    --this.filterMode;
                    if (this.filterMode >= 0) return;
                    this.filterMode = 2;
                    return;
                }
                if (!GameScreen.isKeyHeld(10560)) return;
                ++this.filterMode;
                if (this.filterMode <= 2) return;
                this.filterMode = 0;
                return;
            }
            case 5: {
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
                DialogBox.drawCenteredText(GameState.graphics, "C\u00f4ng t\u00e1c th\u00f4ng tin", -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                ScreenDraw.drawFrame(GameState.graphics, 6, 46, 164, 24, 7299920, 14658680);
                GameState.graphics.setColor(16708041);
                GameState.graphics.fillRect(5, 48, 162, 20);
                DialogBox.drawCenteredText(GameState.graphics, "\u0110\u00e3 ch\u1ea5p nh\u1eadn danh s\u00e1ch c\u00f4ng vi\u1ec7c", -1, 46 + (24 - fontHeight >> 1), 15597476, 7085131, 20);
                DialogBox.drawMenu(GameState.graphics, DialogueScript.listItems, null, null, 6, 71, 164, 7);
                DialogBox.drawFooter(GameState.graphics, "Xem", "Quay l\u1ea1i game");
                if (GameState.popupVisible) {
                    this.drawPopup(164, 6);
                    return;
                }
                if (GameScreen.isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    DialogBox.resetSelection();
                    this.state = 0;
                    return;
                }
                if (GameScreen.isKeyHeld(49184) && DialogueScript.listIds[DialogBox.getSelectedIndex()] >= 0) {
                    message = DialogueScript.taskDescription(DialogueScript.listIds[DialogBox.getSelectedIndex()]);
                    GameState.popupVisible = true;
                    DialogBox.clearPages(false);
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    DialogBox.clearPages(false);
                    DialogBox.requestScrollUp();
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
                return;
            }
            case 6: {
                this.processLottery();
                return;
            }
            case 11: {
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);
                ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);
                DialogBox.drawFooter(GameState.graphics, "OK", "Quay l\u1ea1i game");
                DialogBox.drawCenteredText(GameState.graphics, "Thi\u1ebft b\u1ecb", -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                ScreenDraw.drawFrame(GameState.graphics, 6, 35, 164, 24, 7299920, 14658680);
                GameState.graphics.setColor(16708041);
                GameState.graphics.fillRect(9, 37, 52, 20);
                GameState.graphics.fillRect(63, 37, 105, 20);
                DialogBox.drawCenteredText(GameState.graphics, this.equipTypes[this.filterMode], 37, 35 + (24 - fontHeight >> 1), 15597476, 6764371, 17);
                DialogBox.drawCenteredText(GameState.graphics, DialogueScript.equipped[this.filterMode + 1] < 0 ? "Ch\u01b0a trang b\u1ecb" : DialogueScript.itemNames[DialogueScript.equipped[this.filterMode + 1]], 125, 35 + (24 - fontHeight >> 1), 15597476, 7085131, 17);
                DialogBox.drawMenu(GameState.graphics, DialogueScript.listItems, null, null, 6, 60, 164, 3);
                ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 6907220, 14593146);
                ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 9600109, 8020827);
                if (GameState.popupVisible) {
                    this.drawPopup(164, 2);
                    return;
                }
                DialogBox.drawWrappedText(GameState.graphics, DialogueScript.itemDescription(DialogueScript.listIds[DialogBox.getSelectedIndex()], false), 15597476, 8, 144, 160, 42);
                if (DialogBox.isLastPage()) {
                    if (Input.afterTicks(20)) {
                        DialogBox.nextPage();
                    }
                }
                if (GameScreen.isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    DialogBox.resetSelection();
                    DialogueScript.applyEquipment();
                    this.state = 3;
                    return;
                }
                if (GameScreen.isKeyHeld(49184) && DialogueScript.listIds[DialogBox.getSelectedIndex()] > -2) {
                    if (DialogueScript.listIds[DialogBox.getSelectedIndex()] < 0 && this.filterMode == 0) {
                        message = "Kh\u00f4ng th\u1ec3 d\u1ee1 v\u0169 kh\u00ed ch\u1ec9 c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c thay th\u1ebf.";
                    } else if (GameState.heroes[0].action == 0 && GameState.heroes[0].actionFrame == 0
                            || GameState.heroes[0].action == 19 && GameState.heroes[0].actionFrame == 0
                            || GameState.heroes[0].action == 36 && GameState.heroes[0].actionFrame == 0) {
                        // Equipment can only be changed while the hero is in one of these resting actions.
                        DialogueScript.equipped[this.filterMode + 1] = DialogueScript.listIds[DialogBox.getSelectedIndex()];
                        if (DialogueScript.equipped[this.filterMode + 1] < 0) {
                            message = "Trang b\u1ecb \u0111\u00e3 th\u00e1o.";
                        } else {
                            message = DialogueScript.itemNames[DialogueScript.equipped[this.filterMode + 1]] + "\u0110\u00e3 \u0111\u01b0\u1ee3c trang b\u1ecb.";
                        }
                    } else {
                        message = " t\u00ecnh tr\u1ea1ng \u0111\u1eb7c bi\u1ec7t, kh\u00f4ng th\u1ec3 \u0111\u1ec3 chuy\u1ec3n v\u0169 kh\u00ed.";
                    }
                    GameState.popupVisible = true;
                    DialogBox.clearPages(false);
                    return;
                }
                if (GameScreen.isKeyHeld(1028)) {
                    DialogBox.clearPages(false);
                    DialogBox.requestScrollUp();
                    return;
                }
                if (!GameScreen.isKeyHeld(2304)) return;
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
                return;
            }
            case 12: {
                this.updateSettingsMenu();
                return;
            }
        }
    }

    private void processLottery() {
        switch (this.bootLevel) {
            case 0: {
                String string = "Game m\u00f4 t\u1ea3: B\u1ea5m n\u00fat Draw \u0111\u1ec3 b\u1eaft \u0111\u1ea7u Ernie. Ernie d\u1eebng l\u1ea1i, c\u00f3 ba nh\u00e2n v\u1eadt ch\u00ednh ";
                GameState.popupVisible = true;
                message = string;
                this.bootLevel = 1;
                return;
            }
            case 1: {
                this.drawPopup(160, 8);
                if (GameState.popupVisible) return;
                this.bootLevel = 2;
                DialogBox.clearPages(false);
                message = "Kh\u1edfi \u0111\u1ed9ng m\u00e1y, ng\u01b0\u1eddi ti\u1ebfp theo c\u00f3 th\u1ec3 l\u00e0 may m\u1eafn c\u1ee7a b\u1ea1n!";
                return;
            }
            case 2: {
                this.drawFrame(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.lotteryImage, 154, 47, 16, 17, 0, 0);
                this.drawReels(-32, -50);
                if (GameState.popupVisible) {
                    this.drawPopup(176, 2);
                    if (GameState.popupVisible) return;
                    DialogBox.clearPages(false);
                    message = "Kh\u1edfi \u0111\u1ed9ng m\u00e1y, ng\u01b0\u1eddi ti\u1ebfp theo c\u00f3 th\u1ec3 l\u00e0 may m\u1eafn c\u1ee7a b\u1ea1n!";
                    return;
                }
                ScreenDraw.resetClip(GameState.graphics);
                DialogBox.drawWrappedText(GameState.graphics, message, 15597476, 4, 135, 168, 44);
                DialogBox.drawFooter(GameState.graphics, "X\u1ed5 s\u1ed1", "Quay l\u1ea1i game");
                if (GameScreen.isKeyHeld(49184)) {
                    if (!DialogueScript.hasGold(200)) return;
                    DialogueScript.gold -= 200;
                    PurchaseFlow.saveState();
                    DialogBox.clearPages(false);
                    this.bootLevel = 3;
                    return;
                }
                if (!GameScreen.isKeyHeld(65536)) return;
                DialogBox.clearPages(false);
                this.state = 0;
                this.bootLevel = 0;
                message = null;
                return;
            }
            case 3: {
                this.drawFrame(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.lotteryImage, 154, 64, 21, 16, 0, 17);
                this.drawReels(-32, -50);
                if (!Input.everyTicks(2)) return;
                ++this.bootLevel;
                return;
            }
            case 4: {
                this.drawFrame(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.lotteryImage, 154, 80, 21, 17, 0, 33);
                this.drawReels(-32, -50);
                if (!Input.everyTicks(2)) return;
                ++this.bootLevel;
                // Staggered start speeds so the reels begin spinning one after another.
                this.reelOffsets[3] = 2;
                this.reelOffsets[4] = -2;
                this.reelOffsets[5] = -4;
                return;
            }
            case 5: {
                this.drawFrame(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.lotteryImage, 154, 47, 16, 17, 0, 0);
                DialogBox.drawWrappedText(GameState.graphics, "X\u1ed5 s\u1ed1 trong ... ...", 15597476, 4, 135, 168, 44);
                this.drawReels(-32, -50);
                for (int n = 0; n < this.reelOffsets.length / 2; ++n) {
                    if (this.reelOffsets[n + 3] > 0) {
                        this.reelOffsets[n] += this.reelOffsets[n + 3];
                        if (this.reelOffsets[n] >= 42) {
                            for (int i = n; i < this.reelDigits.length; i += 3) {
                                this.reelDigits[i]--;
                                if (this.reelDigits[i] < 0) {
                                    this.reelDigits[i] = 9;
                                }
                            }
                            this.reelOffsets[n] -= 42;
                        }
                    }
                    if (this.reelOffsets[n + 3] < 10) {
                        this.reelOffsets[n + 3]++;
                    }
                }
                if (!Input.everyTicks(60)) return;
                // Pick the result row and set the neighbouring rows around it.
                for (int n = 0; n < 3; ++n) {
                    this.reelDigits[n + 6] = Input.random(10);
                    this.reelDigits[n + 3] = this.reelDigits[n + 6] - 1;
                    if (this.reelDigits[n + 3] < 0) {
                        this.reelDigits[n + 3] = 9;
                    }
                    this.reelDigits[n] = this.reelDigits[n + 3] - 1;
                    if (this.reelDigits[n] < 0) {
                        this.reelDigits[n] = 9;
                    }
                    this.reelDigits[n + 9] = this.reelDigits[n + 6] + 1;
                    if (this.reelDigits[n + 9] > 9) {
                        this.reelDigits[n + 9] = 0;
                    }
                }
                ++this.bootLevel;
                return;
            }
            case 6: {
                this.drawFrame(-32, -50);
                ScreenDraw.drawImageClipped(GameState.graphics, this.lotteryImage, 154, 47, 16, 17, 0, 0);
                DialogBox.drawWrappedText(GameState.graphics, "X\u1ed5 s\u1ed1 trong ... ...", 15597476, 4, 135, 168, 44);
                this.drawReels(-32, -50);
                int total = 0;
                for (int n = 0; n < this.reelOffsets.length / 2; ++n) {
                    if (this.reelOffsets[n + 3] > 0) {
                        this.reelOffsets[n] += this.reelOffsets[n + 3];
                        if (this.reelOffsets[n] >= 42) {
                            for (int i = n; i < this.reelDigits.length; i += 3) {
                                this.reelDigits[i]--;
                                if (this.reelDigits[i] < 0) {
                                    this.reelDigits[i] = 9;
                                }
                            }
                            this.reelOffsets[n] -= 42;
                        }
                    }
                    if (this.reelOffsets[n + 3] > 1) {
                        this.reelOffsets[n + 3]--;
                    } else if (this.reelOffsets[n] == 0) {
                        this.reelOffsets[n + 3] = 0;
                    }
                    total += this.reelOffsets[n] + this.reelOffsets[n + 3];
                }
                // All reels have come to rest.
                if (total == 0) {
                    this.bootLevel = 7;
                    return;
                }
                return;
            }
            case 7: {
                if (this.checkWinner() == 1) {
                    DialogueScript.gold += 50000;
                    message = "Xin ch\u00fac m\u1eebng gi\u1ea3i Grand! 50000 \u0111\u1ed3ng xu v\u00e0ng.";
                } else if (this.checkWinner() == 2) {
                    DialogueScript.gold += 5000;
                    message = "Xin ch\u00fac m\u1eebng gi\u1ea3i Grand! 5000 \u0111\u1ed3ng ti\u1ec1n v\u00e0ng.";
                } else {
                    message = "H\u1ea7u nh\u01b0 \u0111\u1ebfn, v\u00e0 l\u00e0m cho nh\u1eefng n\u1ed7 l\u1ef1c ki\u00ean tr\u00ec v\u1edbi n\u00f3.";
                }
                for (int i = 0; i < this.reelOffsets.length; ++i) {
                    this.reelOffsets[i] = 0;
                }
                DialogBox.clearPages(false);
                this.bootLevel = 2;
                return;
            }
        }
    }

    // 1: three zeros, 2: three equal digits, 0: no prize.
    private int checkWinner() {
        if (this.reelDigits[6] == this.reelDigits[7] && this.reelDigits[7] == this.reelDigits[8]) {
            if (this.reelDigits[6] == 0) {
                return 1;
            }
            return 2;
        }
        return 0;
    }
}
