package main;
import app.DialogBox;
import app.Fonts;
import app.Input;
import app.ScreenDraw;
import app.TileMap;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameBase implements Fonts {

    private Image btn;
    private static Image coinIcon;
    private static Image[] images = new Image[10];
    private String[] menuOptions;
    private int mode;
    private int cursor;
    private byte nextScreen;
    private int index;
    private int confirmState;
    private static String message;
    static int ACTION_Y;

    private void updateShopScreen() {
        ScreenDraw.drawImageAt(graphics, images[2], 0, 0);
        switch (mode) {
        case 0: // shop menu
            drawDialog(menuOptions, cursor, true, true, -1);
            if (isKeyHeld(49184)) {
                if (menuOptions.length == 5) {
                    mode = cursor + 1 + 100;
                    if (mode == 104) {
                        Config.loadItemList(15);
                        mode = 4;
                    }
                } else if (cursor == 0) {
                    menuOptions = null;
                    cursor = 0;
                    mode = 0;
                    DialogBox.clearPages(false);
                    startStory(12);
                } else if (cursor == 1) {
                    mode = 101;
                } else if (cursor == 2) {
                    mode = 102;
                } else if (cursor == 3) {
                    mode = 103;
                } else if (cursor == 4) {
                    Config.loadItemList(15);
                    mode = 4;
                }
            } else if (isKeyHeld(65536)) {
                // leave the shop and return to the map
                menuOptions = null;
                cursor = 0;
                DialogBox.clearPages(false);
                loadImages(sceneId);
                for (int idx = 0; idx < sprites.length; idx++) {
                    sprites[idx].reset();
                }
                moveHeroes();
                TileMap.paused = false;
                screenId = 7;
            } else if (isKeyHeld(5140)) {
                cursor--;
                if (cursor < 0) {
                    cursor = menuOptions.length - 2;
                }
            } else if (isKeyHeld(10560)) {
                cursor++;
                if (cursor > menuOptions.length - 2) {
                    cursor = 0;
                }
            }
            break;
        case 1:
        case 2:
        case 3: // item list of the chosen action
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, menuOptions[cursor + 1], -1, (30 - Fonts.FONT_HEIGHT) >> 1, 15597476, 6764371, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, btn, 50, 188);
            ScreenDraw.drawDigits(graphics, coinIcon, Config.gold, 70, 193, 7, 7, 0);
            DialogBox.drawMenu(graphics, Config.listNames, null, Config.listInfo, 6, 25, 164, 4);

            ScreenDraw.drawFrame(graphics, 6, 131, 164, 48, 6907220, 14593146);
            ScreenDraw.drawFrame(graphics, 7, 133, 162, 44, 9600109, 8020827);

            DialogBox.drawWrappedText(graphics, Config.getItemDescription(Config.itemList[DialogBox.getSelectedIndex()], false), 15597476, 8, 134, 160, 42);
            if (DialogBox.isLastPage() && Input.checkDelay(20)) {
                DialogBox.nextPage();
            }
            if (isKeyHeld(65536)) {
                mode = 0;
                index = 0;
                DialogBox.resetSelection();
                Config.resetItemList();
                DialogBox.clearPages(false);
            } else if (isKeyHeld(49184)) {
                if (Config.itemList[DialogBox.getSelectedIndex()] >= 0) {
                    mode += 10;
                    DialogBox.clearPages(false);
                }
            } else if (isKeyHeld(1028)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollUp();
            } else if (isKeyHeld(2304)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
            }
            break;
        case 4: // equipment overview
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, "T\u1ed5ng h\u1ee3p", -1, 5 + ((20 - Fonts.FONT_HEIGHT) >> 1), 15597476, 6362880, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, btn, 50, 188);
            ScreenDraw.drawDigits(graphics, coinIcon, Config.gold, 70, 193, 7, 7, 0);
            DialogBox.drawMenu(graphics, Config.listNames, null, null, 6, 25, 164, 4);

            ScreenDraw.drawFrame(graphics, 6, 131, 164, 48, 6907220, 14593146);
            ScreenDraw.drawFrame(graphics, 7, 133, 162, 44, 9600109, 8020827);

            if (popupVisible) {
                drawPopup(164, 2);
                break;
            }
            DialogBox.drawWrappedText(graphics, Config.getItemDescription(Config.itemList[DialogBox.getSelectedIndex()], false), 15597476, 8, 134, 160, 42);
            if (DialogBox.isLastPage() && Input.checkDelay(20)) {
                DialogBox.nextPage();
            }
            if (isKeyHeld(65536)) {
                Config.resetItemList();
                DialogBox.clearPages(false);
                DialogBox.resetSelection();
                mode = 0;
            } else if (isKeyHeld(49184)) {
                mode = 14;
                confirmState = 1;
                DialogBox.clearPages(false);
            } else if (isKeyHeld(1028)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollUp();
            } else if (isKeyHeld(2304)) {
                DialogBox.clearPages(false);
                DialogBox.requestScrollDown();
            }
            break;
        case 11: // upgrade
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, Config.listNames[DialogBox.getSelectedIndex()], -1, 5 + ((20 - Fonts.FONT_HEIGHT) >> 1), 15597476, 6362880, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, btn, 50, 188);
            ScreenDraw.drawDigits(graphics, coinIcon, Config.gold, 70, 193, 7, 7, 0);

            if (popupVisible) {
                drawPopup(164, 2);
                break;
            }
            if (confirmState == 1) {
                int selectedOption = showConfirm(new StringBuffer().append("OK n\u00e2ng c\u1ea5p").append(Config.listNames[DialogBox.getSelectedIndex()])
                        .append("N\u00f3?").toString(), "OK", "Hu\u1ef7");
                if (selectedOption != 1) {
                    if (selectedOption == 2) {
                        confirmState = 0;
                    }
                    break;
                }
                if (Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 6, true) >= 10) {
                    message = "B\u00e0i vi\u1ebft n\u00e0y c\u00f3 \u0111\u1ea7y \u0111\u1ee7 c\u00e1c l\u1edbp h\u1ecdc kh\u00f4ng \u0111\u01b0\u1ee3c c\u1ea3i thi\u1ec7n.";
                    confirmState = 0;
                } else if (Config.hasGold(Config.getUpgradeCost(Config.itemList[DialogBox.getSelectedIndex()])) && Config.hasItem(33) && Config.hasItem(34)) {
                    Config.gold -= Config.getUpgradeCost(Config.itemList[DialogBox.getSelectedIndex()]);
                    Config.consumeItem(33, 1);
                    Config.consumeItem(34, 1);
                    if (Config.rollUpgrade(Config.itemList[DialogBox.getSelectedIndex()])) {
                        message = new StringBuffer().append(Config.listNames[DialogBox.getSelectedIndex()])
                                .append("N\u00e2ng c\u1ea5p th\u00e0nh c\u00f4ng.").toString();
                        Config.upgradeItem(Config.itemList[DialogBox.getSelectedIndex()]);
                        if (Config.getQuestState(9) == 2) {
                            Config.setQuestState(9, 3);
                            ACTION_Y = 0;
                        }
                    } else {
                        message = "N\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i, kh\u00f4ng may m\u1eafn, s\u1ef1 suy gi\u1ea3m ch\u1ea5t l\u01b0\u1ee3ng m\u1eb7t h\u00e0ng.";
                        Config.downgradeItem(Config.itemList[DialogBox.getSelectedIndex()]);
                    }
                    confirmState = 0;
                } else {
                    message = "N\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i, thi\u1ebfu ti\u1ec1n ho\u1eb7c v\u1eadt li\u1ec7u.";
                    confirmState = 2;
                }
                DialogBox.clearPages(false);
                popupVisible = true;
            } else {
                if (confirmState == 2) {
                    confirmState = 0;
                    break;
                }
                if (Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 6, true) >= 10) {
                    ScreenDraw.drawFrame(graphics, 6, 35, 164, 144, 6907220, 14593146);
                    ScreenDraw.drawFrame(graphics, 8, 37, 160, 140, 9600109, 8020827);
                    DialogBox.drawWrappedText(graphics, Config.getItemDescription(Config.itemList[DialogBox.getSelectedIndex()], false), 15597476, 9, 38, 158, 138);
                } else {
                    ScreenDraw.drawFrame(graphics, 6, 35, 164, 144, 6907220, 14593146);
                    ScreenDraw.drawFrame(graphics, 8, 37, 160, 140, 9600109, 8020827);
                    DialogBox.drawWrappedText(graphics, new StringBuffer().append(Config.getItemDescription(Config.itemList[DialogBox.getSelectedIndex()], true))
                            .append("\n\u0111i\u1ec1u ki\u1ec7n\n").append(Config.names[33]).append("\uff1a")
                            .append(Config.getItemAttr(33, 6, false)).append("/1\n").append(Config.names[34]).append("\uff1a")
                            .append(Config.getItemAttr(34, 6, false)).append("/1\n").append("V\u00e0ng:")
                            .append(Config.getUpgradeCost(Config.itemList[DialogBox.getSelectedIndex()]))
                            .append("\nL\u01b0u \u00fd: C\u00e1c thi\u1ebft b\u1ecb n\u00e2ng c\u1ea5p kh\u00f4ng th\u00e0nh c\u00f4ng tr\u0103m ph\u1ea7n tr\u0103m, n\u1ebfu n\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i, c\u00e1c thi\u1ebft b\u1ecb s\u1ebd gi\u1ea3m xu\u1ed1ng m\u1ed9t b\u1eadc.")
                            .toString(), 15597476, 9, 38, 158, 138);
                }
                if (isKeyHeld(65536)) {
                    DialogBox.clearPages(false);
                    if (screenId == 20) {
                        mode -= 10;
                    } else {
                        nextScreen -= 10;
                    }
                } else if (isKeyHeld(49184)) {
                    if (DialogBox.isLastPage()) {
                        if (!DialogBox.nextPage() && Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 6, true) < 10) {
                            DialogBox.clearPages(false);
                            confirmState = 1;
                        }
                    } else {
                        DialogBox.showAllLines();
                    }
                }
            }
            break;
        case 12: // buy
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, menuOptions[cursor + 1], -1, (30 - Fonts.FONT_HEIGHT) >> 1, 15597476, 6764371, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, btn, 50, 188);
            ScreenDraw.drawDigits(graphics, coinIcon, Config.gold, 70, 193, 7, 7, 0);

            if (popupVisible) {
                drawPopup(164, 2);
                if (!popupVisible) {
                    DialogBox.clearPages(false);
                    mode -= 10;
                }
                break;
            }
            int result = showConfirm(new StringBuffer().append(Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 8, false)).append("Mua v\u00e0ng")
                    .append(Config.names[Config.itemList[DialogBox.getSelectedIndex()]]).append("?").toString(), "OK", "Hu\u1ef7");
            if (result == 1) {
                if (Config.hasGold(Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 8, false))) {
                    Config.gold -= Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 8, false);
                    Config.addItem(Config.itemList[DialogBox.getSelectedIndex()], 1);
                    message = "Mua th\u00e0nh c\u00f4ng.";
                    popupVisible = true;
                }
                DialogBox.clearPages(false);
            } else if (result == 2) {
                DialogBox.clearPages(false);
                mode -= 10;
            }
            break;
        case 13: // sell
            DialogBox.drawFooter(graphics, "OK", "Quay l\u1ea1i game");
            DialogBox.drawCenteredText(graphics, menuOptions[cursor + 1], -1, (30 - Fonts.FONT_HEIGHT) >> 1, 15597476, 6764371, 20);
            ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
            ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
            ScreenDraw.drawImageAt(graphics, btn, 50, 188);
            ScreenDraw.drawDigits(graphics, coinIcon, Config.gold, 70, 193, 7, 7, 0);

            if (popupVisible) {
                drawPopup(164, 2);
                if (!popupVisible) {
                    DialogBox.clearPages(false);
                    mode -= 10;
                }
                break;
            }
            int selectedOption = showConfirm(new StringBuffer().append(Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 8, false) / 2)
                    .append("B\u00e1n ti\u1ec1n v\u00e0ng").append(Config.names[Config.itemList[DialogBox.getSelectedIndex()]]).append("?").toString(),
                    "OK", "Hu\u1ef7");
            if (selectedOption == 1) {
                // equipped items and items without a price cannot be sold
                if (Config.itemList[DialogBox.getSelectedIndex()] == Config.equippedIds[1]) {
                    message = "kh\u00f4ng th\u1ec3 b\u00e1n.";
                    DialogBox.clearPages(false);
                    popupVisible = true;
                    break;
                }
                if (Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 8, false) == 0) {
                    message = "M\u1ee5c n\u00e0y kh\u00f4ng ph\u1ea3i \u0111\u1ec3 b\u00e1n.";
                    DialogBox.clearPages(false);
                    popupVisible = true;
                    break;
                }
                Config.addGold(Config.getItemAttr(Config.itemList[DialogBox.getSelectedIndex()], 8, false) / 2);
                Config.removeItem(Config.itemList[DialogBox.getSelectedIndex()]);
                DialogBox.clearPages(false);
                mode -= 10;
                Config.resetItemList();
                Config.loadItemList(9);
            } else if (selectedOption == 2) {
                DialogBox.clearPages(false);
                mode -= 10;
            }
            break;
        case 14:
            updateCraftMenu();
            break;
        case 101:
        case 102:
        case 103: // load the item list for the chosen action, then show it
            if (menuOptions.length == 5) {
                if (cursor == 1) {
                    Config.loadItemList(12);
                    mode -= 100;
                    DialogBox.clearPages(false);
                } else if (cursor == 0 || cursor == 2) {
                    Config.loadItemList(9);
                    mode -= 100;
                    DialogBox.clearPages(false);
                }
            } else if (cursor == 2) {
                Config.loadItemList(12);
                mode -= 100;
                DialogBox.clearPages(false);
            } else if (cursor == 1 || cursor == 3) {
                Config.loadItemList(9);
                mode -= 100;
                DialogBox.clearPages(false);
            }
            break;
        default:
            break;
        }
    }
}
