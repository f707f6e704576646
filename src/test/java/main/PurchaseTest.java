package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Job 28: the SMS purchase overlay: activation unpaid and declined, gold unpaid then paid (the test's own call). */
public class PurchaseTest extends StoryHarness {
	@Test
	public void activationUnpaidDeclinedThenGoldPurchase() throws Exception {
		toTitle();
		call("GameScreen", "initState", Boolean.TRUE);
		call("ScriptRunner", "gotoScreen", 101);
		// Polls every 30 ms for at most 10 s until the overlay reports active; the assert below
		// fails if it never opened.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !purchaseActive();) Thread.sleep(30);
		assertTrue(purchaseActive());
		assertEquals(0, getInt("PurchaseFlow", "itemIndex"));
		assertTrue("unpaid send ends in 'Nếu không trả tiền!'", pressUntil(SOFT_LEFT, "PurchaseFlow", "state", 4, 8000));
		Thread.sleep(60);
		shot("purchase-unpaid");
		assertTrue(purchaseActive());
		assertFalse((Boolean) get("DialogueScript", "enabled"));
		// The stub only records sends that succeed, because an unpaid send throws before
		// addElement, so the list stays empty here.
		assertTrue(Connection.sent.isEmpty());
		// storedInt gives -1 when the store holds no record, so this accepts both no record and a
		// stored value of zero or less.
		assertTrue(storedInt("shaolin2MessBank") <= 0);
		assertTrue("back at the offer", pressUntil(FIRE, "PurchaseFlow", "state", 1, 5000));
		press(SOFT_RIGHT);
		waitScreen(3000, 5);
		assertFalse(purchaseActive());
		assertFalse((Boolean) get("DialogueScript", "enabled"));

		press(FIRE);
		waitScreen(3000, 18);
		press(FIRE);
		waitScreen(10000, 7);
		talkThrough();
		int gold = getInt("DialogueScript", "gold");
		press(SOFT_RIGHT);
		waitScreen(2000, 17);
		// Six DOWN presses move the cursor to the entry that opens the gold offer, which the
		// itemIndex 1 check below confirms.
		for (int i = 0; i < 6; i++) press(DOWN);
		press(FIRE);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !purchaseActive();) Thread.sleep(30);
		assertTrue(purchaseActive());
		assertEquals(1, getInt("PurchaseFlow", "itemIndex"));
		assertTrue(pressUntil(SOFT_LEFT, "PurchaseFlow", "state", 4, 8000));
		assertEquals(gold, getInt("DialogueScript", "gold"));
		Connection.setPaid(true);
		// paid is static, so finally puts it back to unpaid even when an assertion in the block
		// fails.
		try {
			assertTrue(pressUntil(SOFT_LEFT, "PurchaseFlow", "state", 3, 8000));
			Thread.sleep(400);
			shot("purchase-paid");
		} finally {
			Connection.setPaid(false);
		}
		assertTrue(pressUntil(FIRE, "PurchaseFlow", "active", Boolean.FALSE, 5000));
		assertEquals(gold + 2000, getInt("DialogueScript", "gold"));
		assertEquals(1, Connection.sent.size());
		assertTrue(((String) Connection.sent.get(0)).startsWith("sms://900"));
	}
}
