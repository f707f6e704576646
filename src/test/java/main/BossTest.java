package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 33: bosses — the health gauge, phases, the map-2 boss ending the prologue at 60 %, and death. */
public class BossTest extends PlayHelper {
	static int bossHp(int slot) throws Exception {
		return ai(actor(slot), "health");
	}

	/** Attacks the actor in a slot until done() holds or time runs out, letting its blows pass and striking whatever blocks the way. */
	static void attack(int slot, java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		Object p = actor(0);
		while (System.currentTimeMillis() < end && !done.call()) {
			Object b = actor(slot);
			if (b == null) break;
			int dx = (ai(b, "posX") - ai(p, "posX")) >> 8, ba = ai(b, "action"), x = ai(p, "posX");
			boolean facingLeft = ((boolean[]) af(p, "flags").get(p))[0];
			if ((ba == 2 || ba == 3 || ba == 13 || ba == 14 || ba == 15) && Math.abs(dx) > 28 && Math.abs(dx) < 70) Thread.sleep(20);
			else if (Math.abs(dx) > 28 || (dx < 0) != facingLeft) {
				da().keyPressed(dx > 0 ? RIGHT : LEFT);
				Thread.sleep(50);
				da().keyReleased(dx > 0 ? RIGHT : LEFT);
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
		attack(11, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				return getInt("GameState", "screenId") != 7 || bossHp(11) <= max2 * 60 / 100;
			}
		});
		shot("boss-map2");
		assertEquals("at 60 % the prologue's end (story 3: fade, cutscene 4)", 4, waitScreen(10000, 4));

		playMap(1101);
		final int boss = find(10);
		assertTrue(boss >= 0);
		final Object b = actor(boss);
		final int max = bossHp(boss);
		attack(boss, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ai(b, "phase") > 0;
			}
		});
		assertTrue("a phase at 70 %", ai(b, "phase") == 1 && bossHp(boss) <= max * 70 / 100);
		shot("boss-1101");
	}
}
