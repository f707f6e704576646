package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the prologue: story 1 on map 1, the door (story 4) to map 2, the boss to 60 % (story 3), cutscene 4, the scrolling text, then Shaolin with the activation purchase. */
public class PrologueTest extends StoryHarness {
	/** Fights its way right; the enemies hold back (GameState.playerReady false, as while a quest banner shows), since their blows are PlayMapTest's. */
	static void fightRight(int map, int screen, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (getInt("GameState", "mapId") == map && getInt("GameState", "screenId") == screen && System.currentTimeMillis() < end) {
			set("GameState", "playerReady", Boolean.FALSE);
			for (int i = 0; i < 4; i++) press(FIRE);
			hold(RIGHT, 600);
		}
	}

	static int x(int i) throws Exception {
		return ((Integer) field("Actor", "posX").get(actor(i))) >> 8;
	}

	/** Walks up to the boss (slot 11) and strikes until it is at 60 % or below (the prologue's end then starts once the boss is out of its hurt actions, Actor.handleBoss: blows that go on could kill it first). */
	static void fightBoss(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		int max = BossTest.bossHp(11);
		while (getInt("GameState", "screenId") == 7 && BossTest.bossHp(11) > max * 60 / 100 && System.currentTimeMillis() < end) {
			set("GameState", "playerReady", Boolean.FALSE);
			int dx = x(11) - x(0);
			hold(dx < 0 ? LEFT : RIGHT, Math.abs(dx) > 40 ? 500 : 80);
			for (int i = 0; i < 4 && BossTest.bossHp(11) > max * 60 / 100; i++) press(FIRE);
		}
	}

	@Test
	public void mapOneMapTwoBossCutsceneShaolin() throws Exception {
		newGame();
		assertEquals(1, getInt("GameState", "mapId"));
		assertTrue("story 1 talk", talkOpens());
		shot("prologue-talk");
		talkThrough();
		fightRight(1, 7, 90000);
		waitScreen(5000, 7);
		assertEquals("the door ran story 4", 2, getInt("GameState", "mapId"));
		fightBoss(90000);
		waitScreen(10000, 4);
		assertEquals(4, getInt("GameScreen", "cutsceneId"));
		shot("cutscene4");
		for (int i = 0; i < 30 && getInt("GameState", "screenId") == 4; i++) press(FIRE);
		waitScreen(3000, 16);
		Thread.sleep(1500);
		shot("prologue-text");
		press(SOFT_RIGHT);
		waitScreen(10000, 2, 7);
		for (int i = 0; i < 300 && getInt("DialogueScript", "level") != 1; i++) Thread.sleep(30);
		assertEquals(101, getInt("GameState", "mapId"));
		assertEquals(1, getInt("DialogueScript", "level"));
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !purchaseActive();) Thread.sleep(30);
		assertTrue(purchaseActive());
		assertEquals(0, getInt("PurchaseFlow", "itemIndex"));
		assertFalse((Boolean) get("DialogueScript", "enabled"));
		shot("prologue-activation");
	}
}
