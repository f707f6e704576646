/*
 * Takes one saved game through four deaths: a revive by item 42, an unpaid revive purchase
 * declined into game over and continued from slot 0, a paid revive, and a declined offer that
 * exits to the title. die() sets HP to 1 with an empty reserve so that one hit kills, and it waits
 * until the death has shown its outcome.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Job 31: death; revive by item 42; revive purchase (unpaid, declined; paid); game over: continue from the slot, or exit to the title. */
public class DeathTest extends StoryHarness {
	static int maxHp() throws Exception {
		return (Integer) call("Config", "getMaxHp");
	}

	/** Walks into the enemies of map 1 until a blow takes the last HP (the HP reserve is used up first); if none lands in time, the blow is dealt as an enemy attack deals it (Actor.takeDamage, then knockBack). */
	static void die() throws Exception {
		set("DialogueScript", "hpReserve", 0);
		set("DialogueScript", "currentHp", 1);
		// Each 40 ms step heads for the nearest visible type-9 actor from slot 5 up, and goes
		// right when none is seen.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && getInt("DialogueScript", "currentHp") > 0;) {
			int key = RIGHT;
			Object[] actors = (Object[]) get("GameState", "actors");
			int hx = PlayHelper.ai(actors[0], "posX"), best = Integer.MAX_VALUE;
			for (int i = 5; i < actors.length; i++) {
				if (actors[i] != null && PlayHelper.ai(actors[i], "type") == 9 && PlayHelper.visible(actors[i])
						&& Math.abs(PlayHelper.ai(actors[i], "posX") - hx) < best) {
					best = Math.abs(PlayHelper.ai(actors[i], "posX") - hx);
					key = PlayHelper.ai(actors[i], "posX") > hx ? RIGHT : LEFT;
				}
			}
			da().keyPressed(key);
			Thread.sleep(40);
			da().keyReleased(key);
		}
		// Still alive after 15 s: the blow is dealt directly, in the same order an enemy deals it.
		if (getInt("DialogueScript", "currentHp") > 0) {
			invoke(actor(0), "takeDamage", 1000);
			invoke(actor(0), "knockBack", Boolean.TRUE, Boolean.TRUE);
		}
		assertEquals("an enemy's blow", 0, getInt("DialogueScript", "currentHp"));
		// Waits up to 5 s for the outcome: a purchase offer, a screen change, or HP restored by a
		// revive.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && !purchaseActive() && getInt("GameState", "screenId") == 7
				&& getInt("DialogueScript", "currentHp") == 0) Thread.sleep(20);
	}

	@Test
	public void reviveRevivePurchaseGameOver() throws Exception {
		newGame();
		talkThrough();
		// Saving to slot 0 here lets game over continue from this point with three of item 42.
		call("GameScreen", "saveGame", 0);
		assertEquals(3, owned(42));

		die();
		assertFalse(purchaseActive());
		assertEquals("item 42 revives", maxHp(), getInt("DialogueScript", "currentHp"));
		assertEquals(2, owned(42));
		Thread.sleep(1500);
		assertEquals(7, getInt("GameState", "screenId"));

		// Sets the thousands part to 1 and the count part to 0, so item 42 is gone and the next
		// death offers the revive purchase.
		counts()[42 * 9 + 6] = 1000;
		die();
		assertTrue("no item 42: revive purchase", purchaseActive());
		assertEquals(2, getInt("PurchaseFlow", "itemIndex"));
		// SOFT_LEFT sends the purchase; presses repeat for up to 8 s until the sender reports a
		// result.
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end && (Integer) gameField("app.SmsSender", "result") == 0;) press(SOFT_LEFT);
		assertTrue("the send ends unpaid", (Integer) gameField("app.SmsSender", "result") != 0);
		// FIRE brings the offer back to state 1, where right soft declines it and leads to the
		// game-over screen (9).
		assertTrue(pressUntil(FIRE, "PurchaseFlow", "state", 1, 5000));
		press(SOFT_RIGHT);
		waitScreen(3000, 9);
		assertTrue((Boolean) get("GameScreen", "gameOverMenu"));
		Thread.sleep(300);
		shot("game-over");
		assertEquals(0, getInt("DialogueScript", "currentHp"));

		// Continue passes through screen 2 or 7 before the map loads, so the first wait accepts
		// either.
		press(SOFT_RIGHT);
		waitScreen(3000, 2, 7);
		waitScreen(10000, 7);
		assertEquals("continued from slot 0", 1, getInt("GameState", "mapId"));
		assertEquals(3, owned(42));
		assertEquals(maxHp(), getInt("DialogueScript", "currentHp"));
		talkThrough();

		counts()[42 * 9 + 6] = 1000;
		// Payment is switched on only inside try, and finally switches it off so a failure can't
		// leave later sends paid.
		Connection.setPaid(true);
		try {
			die();
			assertEquals(2, getInt("PurchaseFlow", "itemIndex"));
			for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end && getInt("PurchaseFlow", "state") != 3 && (Boolean) get("PurchaseFlow", "active");) press(SOFT_LEFT);
		} finally {
			Connection.setPaid(false);
		}
		if ((Boolean) get("PurchaseFlow", "active")) assertTrue(pressUntil(FIRE, "PurchaseFlow", "active", Boolean.FALSE, 5000));
		assertEquals("paid revive", maxHp(), getInt("DialogueScript", "currentHp"));
		Thread.sleep(1500);
		assertEquals(7, getInt("GameState", "screenId"));

		// Declining once the offer's text has shown reaches game over, and SOFT_LEFT there leads
		// to the title screen (5).
		die();
		assertTrue("'Không có' once the offer's text has shown", pressUntil(SOFT_RIGHT, "PurchaseFlow", "active", Boolean.FALSE, 15000));
		waitScreen(3000, 9);
		press(SOFT_LEFT);
		waitScreen(3000, 5);
	}
}
