/*
 * Tests doors and the world map using the shared PlayHelper methods. ensureArrived calls arrive
 * only for the first test that needs it, and the static arrived flag lets the three tests run in
 * any order. Each test jumps to a map with playMap, then walks with walk until a door, a load or a
 * message stops the hero. The checks read GameState's mapId and screenId and GameScreen's
 * locationIndex and flags array. Together they show where a door leads, which world-map place is
 * unlocking, and when a locked door or place refuses travel.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 14 (doors) and 15 (the world map). */
public class DoorWorldMapTest extends PlayHelper {
	/**
	 * Static so it outlives each test method, because every test in the class shares the one
	 * MIDlet that GameHarness starts per class.
	 */
	static boolean arrived;

	static void ensureArrived() throws Exception {
		if (!arrived) arrive();
		arrived = true;
	}

	static int place() throws Exception {
		return getInt("GameScreen", "locationIndex");
	}

	static int flag(int i) throws Exception {
		// The flags array is indexed like locationIndex, by world-map place: flag(1) reads 10 on
		// map 101 and 9 once 301's door has been used.
		return ((byte[]) get("GameScreen", "flags"))[i];
	}

	/** Walks until the screen id changes away from 7, the map id changes (a short loading can end between two steps) or a message pops up; the enemies hold back (GameState.playerReady false, as while a quest banner shows). */
	static void walk(int key) throws Exception {
		int map = getInt("GameState", "mapId");
		// Runs at most 60 steps of 150 ms each and stops early on any of the three conditions;
		// playerReady is reset before every step rather than once, so it stays false for the whole
		// walk.
		for (int i = 0; i < 60 && getInt("GameState", "screenId") == 7 && getInt("GameState", "mapId") == map && !(Boolean) get("GameScreen", "busy"); i++) {
			set("GameState", "playerReady", Boolean.FALSE);
			hold(key, 150);
		}
	}

	@Test
	public void doorsLeadOnUnlockAndLock() throws Exception {
		ensureArrived();
		playMap(101);
		assertEquals(0, place());
		assertEquals(10, flag(1));
		walk(RIGHT);
		boolean nameShown = false;
		// Polls every 2 ms for up to 10 s, because placeNameTicks counts down and may be above
		// zero only briefly after the new map starts; a single check afterwards could miss it.
		for (long end = System.currentTimeMillis() + 10000; !nameShown && System.currentTimeMillis() < end; Thread.sleep(2)) {
			nameShown = getInt("GameState", "screenId") == 7 && instInt("placeNameTicks") > 0;
		}
		assertEquals("the forward door of Shaolin leads to 301", 301, getInt("GameState", "mapId"));
		assertEquals("the place index follows", 1, place());
		assertEquals("301 is unlocking on the world map", 9, flag(1));
		assertTrue("the location name shows", nameShown);
		shot("door-301");
		walk(LEFT);
		// waitScreen returns the id it matched, so the assertion compares 22 with what actually
		// came back.
		assertEquals("destination 0 opens the world map", 22, waitScreen(3000, 22));
		shot("door-worldmap");

		playMap(305);
		Object p = actor(0);
		// posX is in 1/256 pixel units: (60 * 16 - 100) << 8 puts the hero at pixel 860, 100
		// pixels short of the 960-pixel mark (60 tiles of 16), so the RIGHT walk starts close by.
		af(p, "posX").set(p, (60 * 16 - 100) << 8);
		walk(RIGHT);
		assertEquals("306 is locked while task 20 < 2", 305, getInt("GameState", "mapId"));
		assertEquals(7, getInt("GameState", "screenId"));
		// After the shot, FIRE is pressed while busy is true to clear the locked-door message; the
		// next walk would stop at once while a message is up.
		shot("door-306-locked");
		while ((Boolean) get("GameScreen", "busy")) press(FIRE);
		// Task 20 is raised to status 2, the condition the assertion names for opening 306.
		call("Config", "setTaskStatus", 20, 2);
		// Stepping back left first lets the next RIGHT walk reach the door again.
		hold(LEFT, 400);
		walk(RIGHT);
		// The walk can return as soon as mapId changes, so the test waits for screen 7 before
		// reading the new map id.
		waitScreen(10000, 7);
		assertEquals("306 opens once task 20 >= 2", 306, getInt("GameState", "mapId"));
	}

	/** 701's door (record 10), made an ambush trigger (action 5) that has released the next record, its first enemy: it holds until that enemy is down. */
	@Test
	public void ambushEndsOnceItsEnemyIsDown() throws Exception {
		ensureArrived();
		playMap(701);
		set("GameState", "playerReady", Boolean.FALSE);
		Object trigger = actor(10), enemy = actor(11);
		af(trigger, "speed").set(trigger, 1);
		af(trigger, "wait").set(trigger, 1);
		af(trigger, "action").set(trigger, 5);
		// Half a second lets the trigger act on its new action before it is checked.
		Thread.sleep(500);
		assertTrue("the ambush holds while its enemy lives", visible(trigger));
		((boolean[]) af(enemy, "flags").get(enemy))[3] = false;
		// The test treats clearing the enemy's flags[3] just above as the enemy being down, then
		// gives the trigger up to 2 s (40 × 50 ms) to disappear.
		for (int i = 0; i < 40 && visible(trigger); i++) Thread.sleep(50);
		assertFalse("it ends once the enemy is down", visible(trigger));
	}

	@Test
	public void worldMapMovesAndTravels() throws Exception {
		ensureArrived();
		playMap(101);
		// enterMapScreen is an instance method, so call invokes it on cMIDlet.gameScreen.
		call("GameScreen", "enterMapScreen");
		waitScreen(3000, 22);
		Thread.sleep(300);
		// At most 8 DOWN presses bring the cursor back to place 0 from wherever the map opens.
		for (int i = 0; i < 8 && place() != 0; i++) press(DOWN);
		assertEquals(0, place());
		press(UP);
		assertEquals("UP: next region", 1, place());
		press(RIGHT);
		assertEquals("RIGHT: next place", 2, place());
		press(UP);
		assertEquals(6, place());
		press(DOWN);
		assertEquals("DOWN: previous region", 1, place());
		press(DOWN);
		assertEquals(0, place());
		// DOWN from the first region wraps to place 26, and LEFT there stays put because 26 is its
		// region's first place.
		press(DOWN);
		assertEquals(26, place());
		press(LEFT);
		assertEquals("LEFT stops at a region's first place", 26, place());
		press(UP);
		assertEquals(0, place());
		// Four UP presses from place 0 land on place 14, which the next FIRE cannot travel to
		// while its flag is set.
		for (int i = 0; i < 4; i++) press(UP);
		assertEquals(14, place());
		shot("worldmap");
		press(FIRE);
		Thread.sleep(300);
		assertEquals("a locked place does not travel", 22, getInt("GameState", "screenId"));
		((byte[]) get("GameScreen", "flags"))[14] = 0;
		// Place 14 was unlocked just above by writing 0 into the live flags array that get
		// returns, so this FIRE travels.
		press(FIRE);
		waitScreen(10000, 7);
		// locationMapIds is an instance field, so it is read from the gameScreen object rather
		// than through get, which reads statics only.
		int[] ids = (int[]) field("GameScreen", "locationMapIds").get(get("cMIDlet", "gameScreen"));
		assertEquals("travels to the unlocked place", ids[14], getInt("GameState", "mapId"));
		assertTrue(ids[14] > 0);
	}
}
