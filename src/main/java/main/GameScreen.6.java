package main;
import javax.microedition.lcdui.Image;
import app.Fonts;
import app.ScreenDraw;
import app.DialogBox;
import app.Input;
import app.TileMap;

public final class GameScreen extends GameBase implements Fonts {

    private static Image coinIcon;
    private static Image arrowIcons;

    private static Image[] backgrounds = new Image[10];
    private String[] menuItems3;
    private int state;
    private int cursor;
    private int filterMode;
    private int craftMode;

    private static String message;
    private Image buttonIcon;
    private String[] equipNames;

    private void updateScreen()
    {
        ScreenDraw.drawImageAt(graphics, backgrounds[2], 0, 0);
        int y;

        switch (state) {
            case 0:
                this.drawDialog(this.equipNames, this.cursor, true, true, -1);
                if(isKeyHeld(49184)) {
                    if (equipNames.length == 3) {
                        if (cursor == 0) {
                            state = 1;
                            Config.playSound(13);
                        } else if (cursor == 2) {
                            cursor = 0;
                            this.equipNames = null;
                            state = 0;
                            DialogBox.clearPages(false);
                            if (currentScreen == 101) {
                                startStory(15);
                            } else {
                                startStory(17);
                            }
                        } else {
                            state = 2;
                            Config.playSound(14);
                        }
                    } else {
                        if (cursor == 1) {
                            state = 1;
                            Config.playSound(13);
                        } else if (cursor == 0) {
                            cursor = 0;
                            this.equipNames = null;
                            state = 0;
                            DialogBox.clearPages(false);
                            if (currentScreen == 101) {
                                startStory(15);
                            } else {
                                startStory(17);
                            }
                        } else {
                            state = 2;
                            Config.playSound(14);
                        }
                    }
                    DialogBox.clearPages(false);
                    return;
                }
                if (isKeyHeld(65536)) {
                    this.equipNames = null;
                    this.cursor = 0;
                    DialogBox.clearPages(false);
                    loadImages(currentScreen);
                    for (int i = 0; i < modules.length; i++) {
                        modules[i].reset();
                    }
                    moveHeroes();
                    TileMap.paused = false;
                    nextScreen = 7;
                    return;
                }
                if (isKeyHeld(5140)) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = this.equipNames.length - 2;
                                            }
                } else {
                    if (isKeyHeld(10560)) {
                        cursor++;
                        if (cursor > this.equipNames.length - 2) {
                            cursor = 0;
                        }
                    }
                }
                return;
            case 1:
            case 2:
                DialogBox.drawFooter(graphics, "OK", "Quay lại game");
                DialogBox.drawCenteredText(graphics, this.equipNames[this.cursor+1], -1, 30 - fontHeight >> 1, 15597476, 6764371, 20);
                ScreenDraw.drawFrame(graphics, 48, 186, 78, 21, 7299920, 14658680);
                ScreenDraw.drawFrame(graphics, 50, 187, 74, 19, 14658680, 16708041);
                ScreenDraw.drawImageAt(graphics, buttonIcon, 50, 188);
                ScreenDraw.drawDigits(graphics, coinIcon, Config.gold, 70, 193, 7, 7, 0);
                DialogBox.drawMenu(graphics, Config.itemNames, null, Config.itemDetails, 6, 25, 164, 4);
                if (popupPending) {
                    GameScreen.this.drawPopup(164, 3);
                    return;
                }
                // Quantity selector
                if (craftMode == 1) {
                    ScreenDraw.drawFrame(graphics, 0, 74, 176, 60, 6907220, 15580812);
                    ScreenDraw.drawFrame(graphics, 2, 76, 172, 56, 15580812, 16707534);
                    int colorBoxWidth = 64;
                    int valueBoxWidth = 101;
                    graphics.setColor(13549230);
                    graphics.fillRect(4, 82, colorBoxWidth, 20);
                    graphics.fillRect(69, 82, valueBoxWidth, 20);
                    ScreenDraw.drawImageClipped(graphics, arrowIcons, 114, 73, 11, 11, 22, 0);
                    ScreenDraw.drawImageClipped(graphics, arrowIcons, 114, 99, 11, 11, 33, 0);
                    DialogBox.drawCenteredText(graphics, "Số lượng", 4 + (colorBoxWidth - font.stringWidth("Số lượng") >> 1), 82 + (20 - fontHeight >> 1), 15597476, 7366729, 20);
                    DialogBox.drawCenteredText(graphics, String.valueOf(filterMode), 69 + (valueBoxWidth - font.stringWidth(String.valueOf(filterMode)) >> 1), 82 + (20 - fontHeight >> 1), 15597476, 6895186, 20);
                    if (state == 1) {
                        DialogBox.drawCenteredText(graphics, "Tổng số" + Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 8, false) * filterMode + "Vàng", -1, 112, 15597476, 6895186, 20);
                    } else {
                        // Items sell for a quarter of their price
                        DialogBox.drawCenteredText(graphics, "Tổng số" + (Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 8, false) / 4) * filterMode + "Vàng", -1, 112, 15597476, 6895186, 20);
                    }
                    if (isKeyHeld(65536)) {
                        DialogBox.clearPages(false);
                        craftMode = 0;
                        return;
                    }
                    if (isKeyHeld(49184)) {
                        DialogBox.clearPages(false);
                        craftMode = 2;
                        return;
                    }
                    if (isKeyHeld(6416)) {
                        if (filterMode > 1) {
                            filterMode--;
                        }
                    } else {
                        if (isKeyHeld(9284)) {
                            if (state == 1) {
                                filterMode++;
                            } else if (filterMode < Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 6, false)) {
                                filterMode++;
                            }
                        }
                    }
                    return;
                }
                // Confirmation of the purchase or sale
                if (craftMode == 2) {
                    if (state == 1) {
                        y = drawChoice("Xác định mua" + Config.itemNames[DialogBox.getSelectedIndex()] + "Nó?", "OK", "Huỷ");
                    } else {
                        y = drawChoice("OK bán" + Config.itemNames[DialogBox.getSelectedIndex()] + "Nó?", "OK", "Huỷ");
                    }
                    if (y == 1) {
                        if (state == 1) {
                            if (Config.hasEnoughGold(Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 8, false) * filterMode)) {
                                message = Config.itemNames[DialogBox.getSelectedIndex()] + "Mua thành công.";
                                Config.changeItemCount(Config.counts[DialogBox.getSelectedIndex()], filterMode);
                                Config.gold -= Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 8, false) * filterMode;
                            } else {
                                message = "Mua thất bại, thiếu tiền.";
                            }
                        } else {
                            message = Config.itemNames[DialogBox.getSelectedIndex()] + "Bán thành công.";
                            Config.changeItemCount(Config.counts[DialogBox.getSelectedIndex()], -filterMode);
                            if (Config.counts[DialogBox.getSelectedIndex()] == Config.equippedMain && Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 6, false) == 0) {
                                Config.equippedMain = -1;
                            }
                            if (Config.counts[DialogBox.getSelectedIndex()] == Config.equippedSub && Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 6, false) == 0) {
                                Config.equippedSub = -1;
                            }
                            Config.addGold((Config.getItemValue(Config.counts[DialogBox.getSelectedIndex()], 8, false) / 4) * filterMode);
                            Config.recalcStats();
                            Config.playSound(14);
                        }
                        DialogBox.clearPages(false);
                        popupPending = true;
                        craftMode = 0;
                        return;
                    } else if (y == 2) {
                        craftMode = 0;
                        return;
                    } else {
                        return;
                    }
                }
                ScreenDraw.drawFrame(graphics, 6, 131, 164, 48, 6907220, 14593146);
                ScreenDraw.drawFrame(graphics, 7, 133, 162, 44, 9600109, 8020827);
                DialogBox.drawWrappedText(graphics, Config.getItemDescription(Config.counts[DialogBox.getSelectedIndex()], false), 15597476, 8, 134, 160, 42);
                if (DialogBox.isLastPage() && Input.wasPressed(20)) {
                    DialogBox.nextPage();
                }
                if (isKeyHeld(65536)) {
                    filterMode = 0;
                    state = 0;
                    DialogBox.resetSelection();
                    Config.recalcStats();
                } else if (isKeyHeld(49184)) {
                    filterMode = 1;
                    if (state == 2 && Config.counts[DialogBox.getSelectedIndex()] <= 0) {
                        return;
                    }
                    craftMode = 1;
                    return;
                } else {

                    if (isKeyHeld(1028)) {
                        DialogBox.clearPages(false);
                        DialogBox.requestScrollUp();
                        return;
                    } else if (isKeyHeld(2304)) {
                        DialogBox.clearPages(false);
                        DialogBox.requestScrollDown();
                    }
                }
                return;

            default:
                return;
        }
    }

    public final void setMenuItems(boolean hasNpcAssets) {
        if (hasNpcAssets) {
            this.menuItems3 = new String[6];
            this.menuItems3[0] = "Thiết bị NPC";
            this.menuItems3[1] = "Nhiệm vụ";
            this.menuItems3[2] = "Thiết bị nâng cấp";
            this.menuItems3[3] = "Mua sắm thiết bị";
            this.menuItems3[4] = "Thiết bị được bán";
            this.menuItems3[5] = "Thiết bị tổng hợp";
        } else {
            this.menuItems3 = new String[5];
            this.menuItems3[0] = "Thiết bị NPC";
            this.menuItems3[1] = "Thiết bị nâng cấp";
            this.menuItems3[2] = "Mua sắm thiết bị";
            this.menuItems3[3] = "Thiết bị được bán";
            this.menuItems3[4] = "Thiết bị tổng hợp";
        }
        DialogBox.clearPages(false);
        TileMap.paused = true;
        nextScreen = 20;

    }
}
