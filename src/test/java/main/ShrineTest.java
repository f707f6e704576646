/*
 * Visits the five shrine maps in order. On each it finds the actor of type 35 and walks the hero
 * to it. It then presses FIRE until the talk opens and checks that shrine's element, its done flag
 * and the world place it unlocks. The task must stay below status 3 until the fifth shrine, then
 * reach 3.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 34: the five element shrines (type 35 on 801, 802, 901, 902, 3). */
public class ShrineTest extends PlayHelper {
	@Test
	public void fiveShrinesUnlockPlacesAndCompleteTheTask() throws Exception {
		arrive();
		int[] maps = {801, 802, 901, 902, 3};
		int task = getInt("DialogueScript", "currentTask");
		for (int i = 0; i < 5; i++) {
			playMap(maps[i]);
			set("GameState", "playerReady", Boolean.FALSE);
			int s = find(35);
			assertTrue("a shrine on " + maps[i], s >= 0);
			Object shrine = actor(s);
			// Each shrine's action field is its element, which matches its index in the maps
			// array.
			assertEquals(i, ai(shrine, "action"));
			// posX is fixed-point, so >> 8 gives pixels. The hero walks in 80 ms holds, at most 40
			// times, until within 12 pixels.
			for (int k = 0; k < 40 && Math.abs((ai(shrine, "posX") - ai(actor(0), "posX")) >> 8) > 12; k++)
				hold(ai(shrine, "posX") > ai(actor(0), "posX") ? RIGHT : LEFT, 80);
			for (int k = 0; k < 10 && !(Boolean) get("GameState", "dialogOpen"); k++) press(FIRE);
			assertTrue("shrine " + i + " talks", (Boolean) get("GameState", "dialogOpen"));
			assertEquals("dalog row 13 + element", 13 + i, getInt("GameScreen", "dialogTarget"));
			assertTrue(((boolean[]) get("GameScreen", "shrineDone"))[i]);
			// Places 26 to 30 map to elements 0 to 4, and an unlocked place holds 9.
			assertTrue("world place " + (26 + i) + " unlocks", ((byte[]) get("GameScreen", "flags"))[26 + i] == 9);
			if (i == 0) shot("shrine-801");
			if (i < 4) assertTrue("the task waits for all five", ((Number) call("Config", "getTaskStatus", task)).intValue() != 3);
			for (int k = 0; k < 20 && (Boolean) get("GameState", "dialogOpen"); k++) press(FIRE);
		}
		assertEquals("all five done: the task completes", 3, ((Number) call("Config", "getTaskStatus", task)).intValue());
	}
}
