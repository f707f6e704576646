package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 33: bosses — the health gauge, phases, the map-2 boss ending the prologue at 60 %, and death. */
public class BossTest extends PlayHelper {
	static int bossHp(int slot) throws Exception {
		return ai(actor(slot), "health");
	}

	/** Attacks the actor in a slot until done() holds or time runs out, walking up in long steps while far (a short tap may end before a frame moves the hero), reading the hero's place once a frame has taken the tap and striking whatever blocks the way; the enemies hold back (GameState.playerReady false, as while a quest banner shows), since their blows are PlayMapTest's. */
	static void attack(int slot, java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		Object p = actor(0);
		while (System.currentTimeMillis() < end && !done.call()) {
			Object b = actor(slot);
			if (b == null) break;
			set("GameState", "playerReady", Boolean.FALSE);
			int dx = (ai(b, "posX") - ai(p, "posX")) >> 8, x = ai(p, "posX");
			boolean facingLeft = ((boolean[]) af(p, "flags").get(p))[0];
			if (Math.abs(dx) > 28 || (dx < 0) != facingLeft) {
				da().keyPressed(dx > 0 ? RIGHT : LEFT);
				Thread.sleep(Math.abs(dx) > 40 ? 300 : 50);
				da().keyReleased(dx > 0 ? RIGHT : LEFT);
				for (int t = 0; t < 30 && getInt("GameState", "keysReleasedEarly") != 0; t++) Thread.sleep(10);
				if (ai(p, "posX") == x && (dx < 0) == facingLeft) x = -1;
			}
			if (x == -1 || Math.abs(dx) <= 28 && (dx < 0) == facingLeft) {
				da().keyPressed(FIRE);
				Thread.sleep(60);
				da().keyReleased(FIRE);
				Thread.sleep(60);
			}
			while ((Boolean) get("GameScreen", "busy")) press(FIRE);
		}
	}

	/** Title, new game on the first slot: the prologue hero (level 30). */
	static void newGame() throws Exception {
		toTitle();
		press(FIRE);
		waitScreen(3000, 18);
		press(FIRE);
		waitScreen(10000, 7);
		assertEquals("new game: the prologue on map 1", 1, getInt("GameState", "mapId"));
	}

	@Test
	public void bossesGaugeAndPhases() throws Exception {
		newGame();
		playMap(2);
		assertEquals(10, ai(actor(11), "type"));
		final int max2 = bossHp(11);
		final boolean[] gauge = new boolean[1];
		attack(11, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				int value = getInt("GameScreen", "gaugeValue");
				gauge[0] |= value > 0 && value < max2;
				return getInt("GameState", "screenId") != 7 || bossHp(11) <= max2 * 60 / 100;
			}
		});
		assertTrue("the boss's health gauge", gauge[0]);
		shot("boss-map2");
		assertEquals("at 60 % the prologue's end (story 3: fade, cutscene 4)", 4, waitScreen(10000, 4));

		playMap(1101);
		final int boss = find(10);
		assertTrue(boss >= 0);
		final Object b = actor(boss);
		final int max = bossHp(boss);
		attack(boss, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ai(b, "phase") > 0 || bossHp(boss) <= max * 70 / 100;
			}
		});
		// the phase starts once the boss is out of its hurt actions (Actor.handleBoss: action < 3), so the hero holds off meanwhile
		for (int i = 0; i < 160 && ai(b, "phase") == 0; i++) Thread.sleep(30);
		assertTrue("a phase at 70 %", ai(b, "phase") >= 1 && bossHp(boss) <= max * 70 / 100);
		shot("boss-1101");
	}
}
