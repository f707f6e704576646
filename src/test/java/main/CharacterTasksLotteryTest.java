package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 27 (task log) and 29 (lottery), the menu item "Xu" (gold purchase, unpaid), and the lottery payouts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterTasksLotteryTest extends CharacterMenuHarness {

	/** Job 27: task 0 talked through and handed in, task 1 (kill 3 bandits) taken and one kill made; the log lists it, "Xem" shows the progress. */
	@Test
	public void job27_taskLog() throws Throwable {
		run("GameScreen", "startDialog", 0, 1);
		onMap();
		assertEquals(3, run("Config", "getTaskStatus", 0));
		run("GameScreen", "startDialog", 0, 2);
		onMap();
		assertEquals(2, run("Config", "getTaskStatus", 1));
		run("Config", "onMonsterKilled", 6);
		openMenu(4);
		await(5, () -> gs("state"));
		assertEquals("[Di\u1ec7t c\u01b0\u1edbp(Ch\u00ednh)]", java.util.Arrays.toString((String[]) get("DialogueScript", "menuLabels")));
		Thread.sleep(200);
		shot("job27-log");
		press(FIRE);
		await(true, () -> get("GameState", "dialogOpen"));
		assertEquals("Di\u1ec7t c\u01b0\u1edbp \u1edf Thanh Vi\u1ec5n\n\u0110\u00e0n \u00f4ng:1/3", get("GameScreen", "message"));
		Thread.sleep(1500);
		shot("job27-view");
		closePopup();
		press(SOFT_RIGHT);
		await(0, () -> gs("state"));
	}

	/** Job 29: a spin costs 200 gold, saved to buylikeshoalin3; the reels stop and the payout follows the rule. */
	@Test
	public void job29_lottery() throws Throwable {
		run("Config", "addGold", 1000);
		int gold = dsInt("gold");
		openMenu(5);
		await(6, () -> gs("state"));
		Thread.sleep(300);
		shot("job29-rules");
		closePopup();
		await(2, () -> gs("lotteryStep"));
		press(FIRE);
		await(gold - 200, () -> dsInt("gold"));
		assertEquals(gold - 200, savedGold());
		Thread.sleep(300);
		shot("job29-spinning");
		for (int i = 0; i < 300 && (Integer) gs("lotteryStep") != 2; i++) Thread.sleep(50);
		await(2, () -> gs("lotteryStep"));
		Thread.sleep(1500);
		shot("job29-result");
		int[] reels = (int[]) gs("reelDigits");
		int prize = reels[6] == reels[7] && reels[7] == reels[8] ? reels[6] == 0 ? 50000 : 5000 : 0;
		assertEquals(gold - 200 + prize, dsInt("gold"));
		press(SOFT_RIGHT);
		await(0, () -> gs("state"));
	}

	/** Payouts: three 0s +50000, three equal digits +5000, anything else nothing (the lottery's result step with the reels set). */
	@Test
	public void lotteryPayouts() throws Throwable {
		openMenu(5);
		closePopup();
		await(2, () -> gs("lotteryStep"));
		int[][] rows = { { 0, 0, 0 }, { 7, 7, 7 }, { 0, 0, 1 }, { 3, 4, 3 } };
		int[] prizes = { 50000, 5000, 0, 0 };
		for (int k = 0; k < rows.length; k++) {
			int gold = dsInt("gold");
			int[] reels = (int[]) gs("reelDigits");
			System.arraycopy(rows[k], 0, reels, 6, 3);
			field("GameScreen", "lotteryStep").set(get("cMIDlet", "gameScreen"), 7);
			await(2, () -> gs("lotteryStep"));
			assertEquals(java.util.Arrays.toString(rows[k]), gold + prizes[k], dsInt("gold"));
		}
		press(SOFT_RIGHT);
		await(0, () -> gs("state"));
	}

	/** "Xu": the gold purchase overlay; "Là" sends the SMS, the stand-in answers unpaid, "Không có" leaves it; no gold is given. */
	@Test
	public void xuGoldPurchaseUnpaid() throws Throwable {
		int gold = dsInt("gold");
		int sent = org.microemu.cldc.sms.Connection.sent.size();
		openMenu(6);
		await(true, () -> get("PurchaseFlow", "active"));
		assertEquals(1, getInt("PurchaseFlow", "itemIndex"));
		Thread.sleep(2500);
		shot("xu-offer");
		for (int i = 0; i < 20 && getInt("PurchaseFlow", "state") != 1; i++) press(FIRE);
		for (int i = 0; i < 5 && (Integer) gameField("app.SmsSender", "result") == 0; i++) {
			da().keyPressed(SOFT_LEFT);
			for (int t = 0; t < 300 && getInt("PurchaseFlow", "state") != 4; t++) Thread.sleep(5);
			da().keyReleased(SOFT_LEFT);
		}
		shot("xu-unpaid");
		assertTrue("N\u1ebfu kh\u00f4ng tr\u1ea3 ti\u1ec1n!", (Integer) gameField("app.SmsSender", "result") != 0);
		assertEquals(sent, org.microemu.cldc.sms.Connection.sent.size());
		for (int i = 0; i < 100 && getInt("PurchaseFlow", "state") != 0; i++) Thread.sleep(30);
		for (int i = 0; i < 20 && getInt("PurchaseFlow", "state") != 1; i++) press(FIRE);
		for (int i = 0; i < 5 && (Boolean) get("PurchaseFlow", "active"); i++) press(SOFT_RIGHT);
		assertFalse((Boolean) get("PurchaseFlow", "active"));
		assertEquals(gold, dsInt("gold"));
		assertEquals(17, getInt("GameState", "screenId"));
	}

	static int savedGold() throws Throwable {
		RecordStore store = RecordStore.openRecordStore("buylikeshoalin3", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		for (int i = 0; i < 6; i++) in.readInt();
		in.readBoolean();
		return in.readInt();
	}
}
