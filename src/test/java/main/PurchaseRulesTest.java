/*
 * Drives PurchaseFlow through unpaid and paid SMS sends and checks the sent count in
 * shaolin2MessBank and the remaining counts. Item 0 costs two sends and can be bought once. Item 1
 * has a negative count and gives 2000 gold per purchase. loadState at the end restores the stored
 * values over the ones written into memory.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Rules: purchase counts (PurchaseFlow.remaining in buylikeshoalin3) and the sent-SMS count (shaolin2MessBank). */
public class PurchaseRulesTest extends StoryHarness {
	static int[] remaining() throws Exception {
		return (int[]) get("PurchaseFlow", "remaining");
	}

	static void waitWhileSending() throws Exception {
		for (int i = 0; i < 200 && purchaseState() == 2; i++) Thread.sleep(20);
	}

	@Test
	public void countsAndSentSms() throws Exception {
		toTitle();
		int gold = getInt("DialogueScript", "gold");
		call("PurchaseFlow", "startPurchase", 1);
		assertTrue(pressUntil(SOFT_LEFT, "PurchaseFlow", "state", 4, 8000));
		// Math.max treats a negative reading of the store as zero.
		assertEquals("an unpaid send is not counted", 0, Math.max(0, storedInt("shaolin2MessBank")));
		assertEquals(gold, getInt("DialogueScript", "gold"));
		assertTrue(pressUntil(FIRE, "PurchaseFlow", "state", 1, 5000));
		press(SOFT_RIGHT);
		assertFalse(purchaseActive());

		// Makes sends succeed; the finally block turns this off again for later tests.
		Connection.setPaid(true);
		try {
			call("PurchaseFlow", "startPurchase", 0);
			assertTrue(pressUntil(FIRE, "PurchaseFlow", "state", 1, 5000));
			press(SOFT_LEFT);
			// Waits for the first of item 0's two sends to be stored.
			for (int i = 0; i < 200 && storedInt("shaolin2MessBank") != 1; i++) Thread.sleep(20);
			waitWhileSending();
			assertEquals("one of two SMS sent and stored", 1, storedInt("shaolin2MessBank"));
			assertFalse("no reward before the cost is reached", (Boolean) get("DialogueScript", "enabled"));
			assertEquals(1, remaining()[0]);
			// The second send reaches the cost: the reward turns on, two are taken off the bank,
			// and remaining drops to 0.
			assertTrue(pressUntil(SOFT_LEFT, "PurchaseFlow", "state", 3, 8000));
			assertTrue((Boolean) get("DialogueScript", "enabled"));
			assertEquals("the cost is taken off the count", 0, storedInt("shaolin2MessBank"));
			assertEquals("activation once only", 0, remaining()[0]);
			assertTrue(pressUntil(FIRE, "PurchaseFlow", "active", Boolean.FALSE, 5000));
			assertEquals(2, Connection.sent.size());

			call("PurchaseFlow", "startPurchase", 0);
			Thread.sleep(300);
			// With remaining 0, the flow closes without a send.
			for (int i = 0; i < 10 && purchaseActive(); i++) press(SOFT_LEFT);
			assertFalse(purchaseActive());
			assertEquals("a used-up item sends nothing", 2, Connection.sent.size());

			for (int k = 1; k <= 2; k++) {
				call("PurchaseFlow", "startPurchase", 1);
				assertTrue(pressUntil(SOFT_LEFT, "PurchaseFlow", "state", 3, 8000));
				assertTrue(pressUntil(FIRE, "PurchaseFlow", "active", Boolean.FALSE, 5000));
				// Each purchase of item 1 adds 2000 gold: k=2 gives gold+4000.
				assertEquals(gold + 2000 * k, getInt("DialogueScript", "gold"));
				assertEquals("a negative count never runs out", -1, remaining()[1]);
			}
		} finally {
			Connection.setPaid(false);
		}
		// These in-memory values differ from what was stored, so the assertions below show that
		// loadState replaced them.
		remaining()[0] = 7;
		set("DialogueScript", "enabled", Boolean.FALSE);
		set("DialogueScript", "gold", 0);
		call("PurchaseFlow", "loadState");
		assertEquals(0, remaining()[0]);
		assertTrue((Boolean) get("DialogueScript", "enabled"));
		assertEquals(gold + 4000, getInt("DialogueScript", "gold"));
	}
}
