/*
 * Runs a modal SMS purchase dialog, one frame per call to update(). startPurchase picks the item
 * and resets the state machine. Each update draws the dialog for the current state and moves on
 * when keys are pressed, sending messages through SmsSender until the item's cost is covered.
 * grantReward then applies the item, and saveState writes the remaining counts, the unlock flag
 * and gold to a record store, which loadState reads back in the same order.
 */
package main;

import app.DialogBox;
import app.Fonts;
import app.ScreenDraw;
import app.SmsSender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class PurchaseFlow {
    private static SmsSender sender = new SmsSender();
    static boolean active = false;
    private static String[] messages = {"Gửi sms", "Gửi sms này ban sẽ nhận đc 2k xu", "Gửi tin nhắn để chơi tiếp", "Tuanvu nhomviet", "Gửi sms này ban sẽ nhận đc 2k xu", "Gửi tin nhắn để chơi tiếp"};
    /**
     * Number of sent messages each item needs, indexed like messages and remaining.
     */
    private static int[] costs = {2, 1, 1, 1, 1, 1};
    // purchases left per item: 0 blocks the item, a negative count never runs out
    private static int[] remaining = {1, -1, -1, 1, -1, -1};
    private static int itemIndex = 0;
    /**
     * Dialog step: 0 first frame, 1 waiting for an answer, 2 sending, 3 paid, 4 not paid, 5
     * declined.
     */
    private static int state = 0;
    private static String[][] dialogueData = {{"01", "06", "02", "01", "06", "02"}, {"01", "01", "01", "01", "01", "01"}};
    /**
     * Set on the first frame of the success screen's last page, so the close keys are only read
     * from the next frame on.
     */
    private static boolean waiting = false;

    /**
     * Clearing the pages makes the new text start at its first page.
     */
    public static void startPurchase(int item) {
        DialogBox.clearPages(false);
        itemIndex = item;
        state = 0;
        active = true;
    }

    /**
     * Draws and advances one frame of the flow. Returns whether the flow is still open, so a
     * caller can keep the game behind it halted.
     */
    public static boolean update() {
        if (active) {
            ScreenDraw.fillScreen(GameState.graphics, 536648);
            String info;
            switch(state) {
            case 0:
            case 1:
				// An item whose remaining count is 0 only shows a notice. Once the last page is
				// reached it breaks to the shared reset at the bottom.
				if (remaining[itemIndex] == 0) {
					drawDialog("Tính năng này được bật, không bật lên lại.", 176, 150, 29);
					if(DialogBox.isLastPage()){
						break;
					}
				return active;
				} else {
	
					StringBuffer text;
					(text = new StringBuffer()).append(messages[itemIndex]);
					// After a partial send the text adds the sent count and the shortfall, cost
					// minus sentCount. For example, cost 2 with 1 sent asks for 1 more.
					if (SmsSender.sentCount > 0) {
	
						text.append(("Gửi tin thành công .Tuanvu ,diễn đàn NV việt hóa" + SmsSender.sentCount + "SMS.cần gửi lại" + (costs[itemIndex] - SmsSender.sentCount) + "SMS có thể được thanh toán thành công."));
						}
	
						text.append("Dịch vụ khách hàng Điện thoại 900.");
						String body = text.toString();
						drawDialog(body, 176, 150, 29);
					if (DialogBox.isLastPage() && !DialogBox.hasNextPage()) {
	
						DialogBox.drawFooter(GameState.graphics, "Là", "Không có");
						// State 0 only moves to 1, so the answer keys are first read on the
						// following frame.
						if (state == 1) {
							if (GameScreen.isKeyHeld(32768)) {
								// The stored count is reloaded before deciding. If it already
								// covers the cost, the reward is given with no send. Otherwise
								// only the shortfall is sent: cost 2 with 0 stored sends 2.
								SmsSender.sentCount = SmsSender.loadSentCount();
								if (costs[itemIndex] - SmsSender.sentCount <= 0) {
									grantReward();
									state = 3;
									} else {
										info = GameScreen.title;
										String title = GameScreen.content;
										sender.sendInBackground(costs[itemIndex] - SmsSender.sentCount, info, title);
										state = 2;
									}
	
									DialogBox.clearPages(false);
	
								} else if (GameScreen.isKeyHeld(65536)) {
									state = 5;
								}
							} else {
								state = 1;
							}
						}
					return active;
					}
	
	
						case 2:
							drawDialog("Gửi trong ... ...", 176, 150, 29);
							// Waits until the text is paged through and the sender is idle. A
							// result of 0 counts as success, and a count still below the cost
							// restarts the flow for the same item so it shows the new progress.
							if (DialogBox.isLastPage() && !SmsSender.isBusy()) {
								DialogBox.clearPages(false);
								if (SmsSender.getResult() == 0) {
									if (SmsSender.sentCount >= costs[itemIndex]) {
										grantReward();
									} else {
										startPurchase(itemIndex);
									}
	
								} else {
									state = 4;
								}
							}
							return active;
						case 3:
							drawDialog("Thanh toán thành công! chơi vui vẻ.", 176, 150, 29);
							if (DialogBox.isLastPage()) {
								if (waiting && GameScreen.isKeyHeld(49184)) {
									state = 0;
									active = false;
									DialogBox.clearPages(false);
									waiting = false;
									GameScreen.resetCounters(0);
								} else {
									waiting = true;
								}
							}
							return active;
						// After the notice, state 0 asks again for the same item.
						case 4:
							drawDialog("Nếu không trả tiền!", 176, 150, 29);
							if (DialogBox.isLastPage()) {
								state = 0;
								DialogBox.clearPages(false);
							}
							return active;
						case 5:
							// Declining item 0 sends the game back to the title screen. Any other
							// item just closes the flow through the shared reset.
							if (DialogBox.isLastPage()) {
								switch(itemIndex) {
								case 0:
									cMIDlet.gameScreen.returnToTitle();
								}
			
							} else {
							return active;
							}
							break;
						default:
							return active;
			}
			// Shared exit for every path that breaks out of the switch.
			state = 0;
			active = false;
			DialogBox.clearPages(false);
		}
		
		return active;
	}

    /**
     * The item index modulo 3 picks the reward, so items 3 to 5 repeat the rewards of 0 to 2. For
     * example, item 4 gives 4 % 3 = 1, which adds 2000 gold.
     */
    private static void grantReward() {
        switch(itemIndex % 3) {
        case 0:
            DialogueScript.enabled = true;
            break;
        case 1:
            Config.addGold(2000);
            break;
        case 2:
            DialogueScript.currentMp = Config.getMaxMana();
            DialogueScript.currentHp = Config.getMaxHp();
        }

       	// Only the cost is subtracted before saving, so extra sends carry over: 3 sent against a
       	// cost of 2 leaves 1.
       	SmsSender.saveSentCount(SmsSender.sentCount -= costs[itemIndex]);
        // Only positive counts go down, so a negative count stays unlimited and a 0 stays blocked.
        if (remaining[itemIndex] > 0) {
        	remaining[itemIndex]--;
        }

        saveState();
		state = 3;
	}

    /**
     * Record layout: one int per remaining entry, then the unlock boolean, then gold. loadState
     * must read them in this order.
     */
    public static void saveState() {
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		RecordStore store = null;
		byte[] data = null;

		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);

			for(int index = 0; index < remaining.length; ++index) {
				dataOut.writeInt(remaining[index]);
			}

			dataOut.writeBoolean(DialogueScript.enabled);
			dataOut.writeInt(DialogueScript.gold);
			data = byteOut.toByteArray();
			byteOut.close();
			dataOut.close();
		} catch (Exception e) {
		}

		try {
			store = RecordStore.openRecordStore("buylikeshoalin3", true);
			// setRecord(1) relies on the single record being given id 1 when it is first added to
			// a new store.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}

			store.closeRecordStore();
		} catch (Exception e) {
		}

	}

    /**
     * Opening with create set to true gives an empty store on first run, which leaves the default
     * values in place.
     */
    public static void loadState() {
		ByteArrayInputStream byteIn = null;
		DataInputStream dataIn = null;
		RecordStore store = null;
		byte[] record = null;

		try {
			store = RecordStore.openRecordStore("buylikeshoalin3", true);
			if (store.getNumRecords() > 0) {
				record = store.getRecord(1);
				byteIn = new ByteArrayInputStream(record);
				dataIn = new DataInputStream(byteIn);

				for(int index = 0; index < remaining.length; ++index) {
					remaining[index] = dataIn.readInt();
				}

				DialogueScript.enabled = dataIn.readBoolean();
				DialogueScript.gold = dataIn.readInt();
				byteIn.close();
				dataIn.close();
			}

			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

    /**
     * The frame and text position are fixed whatever the arguments. Text x is (176 - (174 -
     * charWidth) + 4) >> 1: for charWidth 12 that is 18 >> 1 = 9.
     */
    private static void drawDialog(String text, int boxWidth, int boxHeight, int boxTop) {
        ScreenDraw.drawFrame(GameState.graphics, 0, 29, 176, 150, 4263240, 16706981);
        ScreenDraw.drawFrame(GameState.graphics, 1, 30, 174, 148, 16706981, 9207808);
        int width = 176;
        DialogBox.drawWrappedText(GameState.graphics, text, 15597476, width - (174 - Fonts.charWidth) + 4 >> 1, 35, width - Fonts.charWidth, 142);
        // On either paging key, a dialog that isn't on its last page first shows all lines and
        // returns. Only after that does the key turn the page forward or back.
        if (GameScreen.isKeyHeld(51488)) {
            if (!DialogBox.isLastPage()) {
                DialogBox.showAllLines();
                return;
            }

            if (!DialogBox.nextPage()) {
                return;
            }
        } else if (GameScreen.isKeyHeld(1028)) {
            if (!DialogBox.isLastPage()) {
                DialogBox.showAllLines();
                return;
            }

            DialogBox.previousPage();
        }
	}
}
