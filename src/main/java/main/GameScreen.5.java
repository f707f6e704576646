package main;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import app.DialogBox;
import app.Fonts;
import app.Input;
import app.ScreenDraw;
import app.SoundPlayer;
import app.TileMap;

public final class GameScreen extends GameState implements Fonts {
	private SoundPlayer sceneManager = new SoundPlayer();
	private Image cursorImage;
	private Image frameImage;
	private Image buttonIcon;

	private static Image coinIcon;
	private static Image cursorImage2;
	private static Image spareImageC;
	private static Image[] backgrounds = new Image[10];
	private Image[] cgImages;

	private int cursor;

	private String[] menuItems;

	private String[] equipNames;
	private String[] menuItems3;

	
	static int choiceIndex;
	
	private int itemIds[];
	// Map marker positions, stored as x/y pairs per map
	private int itemPrices[];
	
	private boolean equipChanged;
	static byte[] flags = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	static boolean mapChosen = false;
	static int lastKey = -1;

	static int frameCounter;

	private int experience;

	private int state;

	private int animCounter;

	// Effect slots: [0]=type (0 = free), [1]=x, [2]=frame, [3]=frame tick, [4]/[5]=x/y speed, [6]=y
	private int[][] effects;

	private static String message;

	private static String[] messageQueue = { null, null, null, null, null, null, null, null, null, null, };

	static boolean busy = false;

	private int blinkPhase;

	private void updateSkillScreen() {
		GameScreen screen = this;

		ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);

		switch (screen.state) {
		case 0:

			drawDialog(screen.menuItems, screen.cursor, true, true, -1);

			if (isKeyHeld(49184)) {
				screen.state = 1;

				if (screen.menuItems.length == 3 && screen.cursor == 0) {

					screen.menuItems3 = null;
					screen.cursor = 0;
					screen.state = 0;
					DialogBox.clearPages(false);

					GameScreen.startStory(13);
				} else {
					screen.state = 1;
					DialogueScript.applyLearning();
				}
			} else if (isKeyHeld(65536)) {
				screen.menuItems = null;
				screen.cursor = 0;
				DialogBox.clearPages(false);

				screen.loadImages(GameState.mapId);

				for (int i = 0; i < GameState.managers.length; i++) {
					GameState.managers[i].release();
				}

				moveHeroes();

				TileMap.paused = false;
				GameState.screenId = 7;
			} else if (isKeyHeld(5140)) {
				screen.cursor--;

				if (screen.cursor < 0)
					screen.cursor = screen.menuItems.length - 2;
			} else if (isKeyHeld(10560)) {
				screen.cursor++;

				if (screen.cursor > screen.menuItems.length - 2)
					screen.cursor = 0;
			}
			break;

		case 1:

			ScreenDraw.drawImageAt(GameState.graphics, backgrounds[2], 0, 0);

			ScreenDraw.drawImageAt(GameState.graphics, backgrounds[9], 0, 0);

			ScreenDraw.drawFrame(GameState.graphics, 80, 290, 78, 21, 
					7299920, 14658680);
			
			ScreenDraw.drawFrame(GameState.graphics, 82, 291, 74, 19, 
					14658680, 16708041);
			

			ScreenDraw.drawImageAt(GameState.graphics, screen.buttonIcon, 82, 292);

			ScreenDraw.drawDigits(GameState.graphics, GameScreen.coinIcon, DialogueScript.gold, 102, 297, 7, 7, 0);

			DialogBox.drawCenteredText(GameState.graphics, "Thông tin kỹ năng", -1, 30 - Fonts.fontHeight >> 1, 15597476, 
					6764371, 20);

			DialogBox.drawMenu(GameState.graphics, DialogueScript.iconNames,
					null, DialogueScript.menuDetails, 6, 35,
					164, 4);

			ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 
					6907220, 14593146);
			
			ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 
					9600109, 8020827);
			

			DialogBox.drawFooter(GameState.graphics, "Học", "Quay lại game");

			if (screen.equipChanged) {
				screen.drawPopup(164, 2);
				return;
			} else if (DialogueScript.levelList[DialogBox.getSelectedIndex()] >= 0) {
			
				DialogBox.drawWrappedText(GameState.graphics, DialogueScript.hintTexts[DialogueScript.levelList[DialogBox.getSelectedIndex()]] +
								DialogueScript.describeLevel(DialogueScript.levelList[DialogBox.getSelectedIndex()], true), 15597476, 8, 144, 160, 42);

				if (DialogBox.isLastPage() && Input.isPressed(40))
					DialogBox.nextPage();
			}

			if (isKeyHeld(65536)) {
				DialogBox.clearPages(false);
				DialogBox.resetSelection();
				DialogueScript.clearMenu();
				screen.state = 0;
			} else if (isKeyHeld(49184)) {
				
				if (DialogueScript.flags[DialogueScript.levelList[DialogBox.getSelectedIndex()]] < DialogueScript.rowCounts[DialogueScript.levelList[DialogBox.getSelectedIndex()]]) {
				

					GameScreen.message = new StringBuffer().append("Học tập các kỹ năng cần thiết:").append(DialogueScript
									.getCost(DialogueScript.levelList[DialogBox.getSelectedIndex()]))
							.append("Vàng, và mức độ ký tự cần thiết để đạt")
							.append(DialogueScript.getRequiredLevel(DialogueScript
									.levelList[DialogBox.getSelectedIndex()]))
							.append("Cấp.").toString();

					screen.state = 2;
					GameState.noticeShown = true;
				} else {
					
					message = "Khả năng này đã tăng lên ít nhất cấp.";
					screen.equipChanged = true;
				}

				DialogBox.clearPages(false);
			} else if (isKeyHeld(1028)) {
				DialogBox.clearPages(false);
				DialogBox.requestScrollUp();
			} else if (isKeyHeld(2304)) {
				DialogBox.clearPages(false);
				DialogBox.requestScrollDown();
			}
			break;

		case 2:

			ScreenDraw.drawImageAt(GameState.graphics, GameScreen.backgrounds[2], 0, 0);

			ScreenDraw.drawImageAt(GameState.graphics, GameScreen.backgrounds[9], 0, 0);

			ScreenDraw.drawFrame(GameState.graphics, 80, 290, 78, 21, 
					7299920, 14658680);
			ScreenDraw.drawFrame(GameState.graphics, 82, 291, 74, 19, 
					14658680, 16708041);
			

			ScreenDraw.drawImageAt(GameState.graphics, screen.buttonIcon, 82, 292);

			ScreenDraw.drawDigits(GameState.graphics, GameScreen.coinIcon, DialogueScript.gold, 102, 297, 7, 7, 0);

			DialogBox.drawCenteredText(GameState.graphics, "Thông tin kỹ năng", -1, (30 - Fonts.fontHeight) >> 1, 15597476, 
					6764371, 20);

			DialogBox.drawMenu(GameState.graphics,
					DialogueScript.iconNames, null, DialogueScript.menuDetails,
					6, 35, 164, 4);

		
			ScreenDraw.drawFrame(GameState.graphics, 6, 141, 164, 48, 
					6907220, 14593146);
			ScreenDraw.drawFrame(GameState.graphics, 7, 143, 162, 44, 
					9600109, 8020827);
			

			if (GameState.noticeShown) {
				screen.drawPopup(164, 6);
				return;
			} else {
				int choice;

				if ((choice = screen.drawChoice("Tìm hiểu kỹ năng này?", "Có",
						"Không có")) == 1) {
					
					if (DialogueScript.hasGold(DialogueScript.getCost(DialogueScript.levelList[DialogBox.getSelectedIndex()])) && DialogueScript.level >= DialogueScript.getRequiredLevel(
							DialogueScript.levelList[DialogBox.getSelectedIndex()])) {
						
						screen.equipChanged = true;
						GameScreen.message = "Học tập thành công";

						DialogueScript.gold -= DialogueScript
								.getCost(DialogueScript.levelList[DialogBox.getSelectedIndex()]);

						DialogueScript.learnSkill(DialogueScript.levelList[DialogBox
								.getSelectedIndex()]);

				
						if (DialogueScript.getStatus(14) == 2) {
					
							DialogueScript.setStatus(14, 3);

							GameScreen.choiceIndex = 0;
						}

						DialogueScript.applyLearning();
					} else {
						screen.equipChanged = true;
						GameScreen.message = "Trường thất bại, không đáp ứng điều kiện kỹ năng học tập.";
					}

				
					screen.state = 1;
					DialogBox.clearPages(false);
					return;
				}else if (choice == 2) {
					DialogBox.clearPages(false);
					screen.state = 1;
				}
			}
			break;
		}
	}

	public final void loadStoryImage(int index) {
		releaseImages(false);

		try {
			switch (index) {
			case 1:
			case 2:
			case 3:
			case 4:
			
				if (spareImageC == null) 
					spareImageC = Image.createImage("/story1.png");
			break;
			
			}
		} catch (Exception exception) {
		}

	}

	private void drawAnimation() {
		if (animCounter % 2 == 0) {
			ScreenDraw.drawImageAt(GameState.graphics, cgImages[2], 0, 22);

			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 81, 118,
					69, 0, 0);
		} else {
			ScreenDraw.drawImageAt(GameState.graphics, cgImages[3], 0, 22);

			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 81, 120,
					69, 118, 0);
		}

		switch (animCounter % 4) {
		case 0:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 118,
					95, 0, 69);
			break;

		case 1:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 120,
					95, 0, 69);
			break;

		case 2:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 118,
					95, 0, 164);
			break;

		case 3:
			ScreenDraw.drawImageClipped(GameState.graphics, cgImages[4], 65, 147, 120,
					95, 0, 164);
			break;
		}

		if (experience++ >= 3) {
			animCounter++;
			experience = 0;
		}
	}

	private void spawnEffect(int type, int x) {
		for (int j = 0; j < effects.length; j++) {
			if (effects[j][0] == 0) {
				effects[j][0] = type;
				effects[j][1] = x;
				effects[j][2] = 0;
				effects[j][3] = 0;

				if (type == 1) {
					effects[j][1] -= 88;
					effects[j][4] = 3;
					effects[j][5] = 4;
				} else {
					effects[j][4] = 2;
					effects[j][5] = 8;
				}

				effects[j][6] = 0;
				return;
			}
		}
	}

	private void updateEffects() {
		
		if (Input.isPressed(30)) {
			spawnEffect(1, Input.nextRandom(5) * 35);
			spawnEffect(2, Input.nextRandom(5) * 35);
		}

		
		if (Input.isReleased(40)) {
			spawnEffect(1, Input.nextRandom(5) * 35);
			spawnEffect(2, Input.nextRandom(5) * 35);
		}

		GameScreen screen = this;

		// Move active effects; free those that left the screen
		for (int i = 0; i < screen.effects.length; i++) {
			if (screen.effects[i][0] > 0) {
				if ((screen.effects[i][1] <= 176) && 
						screen.effects[i][6] <= 208) {
					screen.effects[i][1] += screen.effects[i][4];
					screen.effects[i][6] += screen.effects[i][5];
				} else
					screen.effects[i][0] = 0;
			}
		}

		
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][0] == 0)
				continue;

			if (effects[i][0] == 2) {
				switch (effects[i][2]) {
				case 0:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], 
							effects[i][1], effects[i][6], 10, 6, 0, 22);
					break;

				case 1:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0],
							effects[i][1], effects[i][6], 14, 6, 10, 22);
					break;

				case 2:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], 
							effects[i][1], effects[i][6], 10, 5, 24, 22);
					break;

				case 3:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], 
							effects[i][1], effects[i][6], 5, 2, 36, 22);
					break;
				}

				if (effects[i][3]++ > 5) {
					effects[i][2]++;
					effects[i][3] = 0;
					if (effects[i][2] > 3)
						effects[i][2] = 0;
				}
			} else {
				switch (effects[i][2]) {
				case 0:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 30, 9, 0, 0);
					break;

				case 1:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 26, 19, 30, 0);
					break;

				case 2:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0],
							effects[i][1] + 10, effects[i][6] - 10, 12, 28, 56, 0);
					break;

				case 3:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 31, 15, 68, 0);
					break;

				case 4:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0],
							effects[i][1], effects[i][6], 29, 7, 99, 0);
					break;

				case 5:
					ScreenDraw.drawImageClipped(GameState.graphics, cgImages[0], effects[i][1],
							effects[i][6], 24, 23, 128, 0);
					break;
				}

				if (effects[i][3]++ > 5) {
					effects[i][2]++;
					effects[i][3] = 0;
					if (effects[i][2] > 5)
						effects[i][2] = 0;
				}
			}
		}
	}

	public static void startStory(int index) {
		DialogueScript.buildGroupMenu(index);

		TileMap.paused = true;
		GameState.screenId = 24;
	}

	private void updateMapSelect() {
		ScreenDraw.drawImageAt(GameState.graphics, GameScreen.backgrounds[2], 0, 0);

		drawDialog(DialogueScript.iconNames, cursor, true, true, -1);

		for (int i = 1; i < DialogueScript.iconNames.length; i++)
			ScreenDraw.drawImageClipped(GameState.graphics, GameScreen.cursorImage2, (176 - Fonts.font.stringWidth(DialogueScript.iconNames[i]) >> 1) - 28,
					((i - 1) * 26 + 4) + (208 - ((DialogueScript.iconNames.length - 1) * 26) >> 1), 12, 17, 12 * (DialogueScript.getStatus(DialogueScript.levelList[i]) - 1), 0);

		if (isKeyHeld(49184)) {
			if (DialogueScript.getStatus(DialogueScript.levelList[cursor + 1]) == 1) {
				GameScreen.lastKey = DialogueScript.levelList[cursor + 1];
			} else {
				if (DialogueScript.getStatus(DialogueScript.levelList[cursor + 1]) != 3) {
					return;
				}

				GameScreen.lastKey = DialogueScript.levelList[cursor + 1];
			}

			GameScreen.mapChosen = true;
			cursor = 0;

			DialogBox.clearPages(false);
			DialogueScript.clearMenu();

			loadImages(GameState.mapId);

			for (int i = 0; i < GameState.managers.length; i++) {
				GameState.managers[i].release();
			}

			moveHeroes();

			TileMap.paused = false;
			GameState.screenId = 7;
		} else if (isKeyHeld(65536)) {
			cursor = 0;

			DialogBox.clearPages(false);
			DialogueScript.clearMenu();

			loadImages(GameState.mapId);

			for (int i = 0; i < GameState.managers.length; i++)
				GameState.managers[i].release();

			moveHeroes();

			TileMap.paused = false;
			GameState.screenId = 7;
		} else if (isKeyHeld(5140)) {
			cursor--;

			if (cursor < 0)
				cursor = DialogueScript.iconNames.length - 2;
		} else if (isKeyHeld(10560)) {
			cursor++;

			if (cursor > DialogueScript.iconNames.length - 2)
				cursor = 0;
		}
	}

	public final void enterMapScreen() {
		releaseImages(true);

		sceneManager.stop();

		try {
			cursorImage = Image.createImage("/mapworld.png");
			frameImage = Image.createImage("/selectmap.png");
		} catch (IOException exception) {
			
		}

		TileMap.paused = true;
		GameState.screenId = 22;
	}

	private void drawMapSelect() {
		ScreenDraw.drawImageAt(GameState.graphics, cursorImage, 0, 0);

	
		DialogBox.drawCenteredText(GameState.graphics, locationNames[frameCounter], -1, (20 - Fonts.fontHeight) >> 1, 
				15597476, 6764371, 20);

		for (int i = 0; i < flags.length; i++) {
			int index = i;
			int type = flags[index];

			if (type == 0) {
				ScreenDraw.drawImageClipped(GameState.graphics, frameImage, itemPrices[index << 1],
						itemPrices[(index << 1) + 1], 10, 11, 64, 22);
			}

			if (type > 0) {
				switch (type) {
				case 3:
				case 8:
					ScreenDraw.drawImageClipped(GameState.graphics, frameImage, 
							itemPrices[index << 1] - 6, itemPrices[(index << 1) + 1] - 6, 21, 21, 0, 22);
					break;

				case 4:
				case 7:
					ScreenDraw.drawImageClipped(GameState.graphics, frameImage, 
							itemPrices[index << 1] - 6, itemPrices[(index << 1) + 1] - 6, 21, 21, 21, 22);
					break;

				case 5:
				case 6:
					ScreenDraw.drawImageClipped(GameState.graphics, frameImage, 
							itemPrices[index << 1] - 6, 
							itemPrices[(index << 1) + 1] - 6, 21, 21, 42, 22);
					break;
				}

				// Count down the unlock animation until the marker is plain again
				if (type > 1 && type <= 9) {
					flags[index]--;

					if (flags[index] == 1)
						flags[index] = 0;
				}
			}
		}

		if (Input.isPressed(5)) {
			blinkPhase++;
		}

		if (blinkPhase == 0) {
			ScreenDraw.drawImageClipped(GameState.graphics, frameImage, 
					itemPrices[frameCounter << 1] - 12, itemPrices[(frameCounter << 1) + 1] - 12, 
					34, 35, 103, 3);
		} else {
			ScreenDraw.drawImageClipped(GameState.graphics, frameImage, 
					itemPrices[frameCounter << 1] - 16, itemPrices[(frameCounter << 1) + 1] - 15,
					40, 41, 140, 0);
		}

		blinkPhase = blinkPhase % 2;

		DialogBox.drawFooter(GameState.graphics, "OK", null);

		if (isKeyHeld(49184)) {
			if (flags[frameCounter] == 0) {
				GameState.mapId = itemIds[frameCounter];
				flags[frameCounter] = 0;

				GameState.loadRequested = true;
				GameState.screenId = 2;
			}
		} else if (isKeyHeld(4112)) {
			// Left stops at the first map of each region
			if (frameCounter != 0 && frameCounter != 1 && frameCounter != 6
					&& frameCounter != 10 && frameCounter != 14 && frameCounter != 17 && frameCounter != 26) {
				frameCounter--;
			}
		} else if (isKeyHeld(8256)) {
			// Right stops at the last map of each region
			if (frameCounter != 0 && frameCounter != 5 && frameCounter != 9
					&& frameCounter != 13 && frameCounter != 16 && frameCounter != 25 && 
					frameCounter != 30) {
				frameCounter++;
			}
		} else if (isKeyHeld(1028)) {
			// Jump to the first map of the next region
			if (frameCounter == 0)
				frameCounter = 1;
			else if (frameCounter >= 1 && frameCounter <= 5)
				frameCounter = 6;
			else if (frameCounter >= 6 && frameCounter <= 9)
				frameCounter = 10;
			else if (frameCounter >= 10 && frameCounter <= 13)
				frameCounter = 14;
			else if (frameCounter >= 14 && frameCounter <= 16)
				frameCounter = 17;
			else if (frameCounter >= 17 && frameCounter <= 25)
				frameCounter = 26;
			else if (frameCounter >= 26 && frameCounter <= 30)
				frameCounter = 0;
		} else if (isKeyHeld(2304)) {
			// Jump to the first map of the previous region
			if (frameCounter == 0)
				frameCounter = 26;
			else if (frameCounter >= 1 && frameCounter <= 5)
				frameCounter = 0;
			else if (frameCounter >= 6 && frameCounter <= 9)
				frameCounter = 1;
			else if (frameCounter >= 10 && frameCounter <= 13)
				frameCounter = 6;
			else if (frameCounter >= 14 && frameCounter <= 16)
				frameCounter = 10;
			else if (frameCounter >= 17 && frameCounter <= 25)
				frameCounter = 14;
			else if (frameCounter >= 26 && frameCounter <= 30)
				frameCounter = 17;
		}
	}

	private static void drawMessages() {
		for (int i = 0; i < messageQueue.length; i++) {
			if (messageQueue[i] != null) {
				ScreenDraw.drawFrame(GameState.graphics, 0, 89, 176, 30, 
						16756737, 16354824);
				
				ScreenDraw.drawFrame(GameState.graphics, 3, 92, 170, 24, 
						16354824, 9324073);
				

				DialogBox.drawWrappedText(
						GameState.graphics,
						messageQueue[i],
						16777215,
						176 - (174 - Fonts.charWidth) + 4 >> 1,
						94 + (20 - Fonts.fontHeight >> 1), 
						176 - Fonts.charWidth,
						Fonts.fontHeight * (24 / Fonts.fontHeight));

				if (isKeyHeld(49184)) {
					if (DialogBox.isLastPage()) {
						if (!DialogBox.nextPage()) {
							DialogBox.clearPages(false);
							messageQueue[i] = null;
						}

					} else {
						DialogBox.showAllLines();
					}
				}

				// Only the first queued message is shown
				return;
			}

		}

		GameScreen.busy = false;
	}

	public static void addMessage(String message) {
		for (int i = 0; i < GameScreen.messageQueue.length; i++) {
			if (GameScreen.messageQueue[i] == null) {
				GameScreen.messageQueue[i] = message;
				GameScreen.busy = true;

				return;
			}
		}

	}

	public final void setNpcMenu(boolean flag) {
		if (flag) {
			equipNames = new String[4];
			equipNames[0] = "Props NPC";
			equipNames[2] = "Props để mua";
			equipNames[3] = "Props để bán";
			equipNames[1] = "Nhiệm vụ";
		} else {
			equipNames = new String[3];
			equipNames[0] = "Props NPC";
			equipNames[1] = "Props để mua";
			equipNames[2] = "Props để bán";
		}
		

		DialogBox.clearPages(false);
		TileMap.paused = true;
		GameState.screenId = 19;
	}

}
