/*
 * Calls Config and DialogueScript rules straight through reflection, with no hero walking. It
 * covers the task words in the records array, shop price lists and gold checks, and upgrade
 * success by level band. loadData runs once before the tests and fills the shared arrays. Each
 * test then writes values into those arrays in place and calls the rule, so a value set for one
 * assertion feeds the calls that follow it.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules under jobs 17, 21 and 22: task words, prices and gold, upgrade odds. Data as loaded by initState(true). */
public class NpcRulesTest extends NpcHarness {
	@BeforeClass
	public static void loadData() throws Throwable {
		// The game has to reach the title first; initState(true) then loads the arrays that
		// records() and counts() return to all three tests.
		toTitle();
		inv("GameScreen", "initState", true);
	}

	/**
	 * Unwraps any Number result, so Config methods that return another integer type still compare
	 * with int literals.
	 */
	static int ci(String name, Object... args) throws Throwable {
		return ((Number) inv("Config", name, args)).intValue();
	}

	static boolean cb(String name, Object... args) throws Throwable {
		return (Boolean) inv("Config", name, args);
	}

	@Test
	public void taskWords() throws Throwable {
		int[] r = records();
		// Task 5's status word is records()[40], with eight ints per task. 132 gives units digit 2
		// as the status and tens digit 3 as the type, and the hundreds digit 1 marks a main task;
		// 21 reads as status 1, type 2, not main.
		r[40] = 132;
		assertEquals(2, ci("getTaskStatus", 5));
		assertEquals(3, ci("getTaskType", 5));
		assertTrue(cb("isMainTask", 5));
		inv("Config", "setTaskStatus", 5, 4);
		assertEquals("only the units digit changes", 134, r[40]);
		r[40] = 21;
		assertFalse(cb("isMainTask", 5));
		assertEquals(2, ci("getTaskType", 5));
		assertEquals(1, ci("getTaskStatus", 5));
		inv("Config", "setTaskStatus", 5, 3);
		assertEquals(23, r[40]);
		// 13011 holds two NPC ids. getTaskNpc reports the giver 11, and after advanceTaskNpc it
		// reports 13.
		r[42] = 13011;
		assertEquals("the giver", 11, ci("getTaskNpc", 5));
		inv("Config", "advanceTaskNpc", 5);
		assertEquals("the hand-in NPC after acceptance", 13, ci("getTaskNpc", 5));
		// Item and count share one word as item*100+count: 1803 gives item 18, count 3.
		r[44] = 1803;
		assertEquals(18, ci("getRewardItemId", 5));
		assertEquals(3, ci("getRewardItemCount", 5));
		// The next and extra task ids split the same way, 1405 into 14 and 5; -1 makes both
		// getters return -1.
		r[45] = 1405;
		assertEquals("next task", 14, ci("getNextTaskId", 5));
		assertEquals("extra task", 5, ci("getExtraTaskId", 5));
		r[45] = -1;
		assertEquals(-1, ci("getNextTaskId", 5));
		assertEquals(-1, ci("getExtraTaskId", 5));
		r[46] = 250;
		r[47] = 90;
		assertEquals(250, ci("getTaskGoldReward", 5));
		assertEquals(90, ci("getTaskExpReward", 5));
	}

	@Test
	public void pricesAndGold() throws Throwable {
		// Item data uses nine ints per item: slot 7 over 1000 is a flag set and slot 8 holds half
		// the price.
		int[] c = counts();
		for (int shop : new int[] { 12, 13 }) {
			inv("DialogueScript", "buildItemMenu", shop);
			int[] ids = (int[]) get("DialogueScript", "menuIds");
			String[] details = (String[]) get("DialogueScript", "menuDetails");
			int n = 0;
			for (int i = 0; i < c.length / 9; i++) {
				int f = c[i * 9 + 7] / 1000;
				// An item is listed when flag bit 8 and one of the shop's bits are set (480 for
				// shop 12, 528 for shop 13), in item order, so ids[n] is the nth match.
				if ((f & 8) != 0 && (f & (shop == 12 ? 480 : 528)) != 0) {
					assertEquals(i, ids[n]);
					assertEquals("price = twice the stored half", "$" + c[i * 9 + 8] * 2, details[n++]);
				}
			}
			assertEquals(n, ids.length);
		}
		// Item 0's count word holds the upgrade level in the thousands: 5001 is level 5, so the
		// cost is (5+1)*200 = 1200.
		c[6] = 5001;
		assertEquals("upgrade cost (level+1)*200", 1200, ((Number) inv("DialogueScript", "getUpgradePrice", 0)).intValue());
		set("DialogueScript", "gold", 100);
		// Exactly 100 gold passes and opens nothing; 101 fails and, as a side effect, opens the
		// coin offer on item 1 without touching gold.
		assertTrue(cb("hasGold", 100));
		assertFalse(flag("PurchaseFlow", "active"));
		assertFalse(cb("hasGold", 101));
		assertTrue("short of gold opens the coin offer", flag("PurchaseFlow", "active"));
		assertEquals(1, getInt("PurchaseFlow", "itemIndex"));
		assertEquals(100, gold());
		set("PurchaseFlow", "active", false);
	}

	@Test
	public void upgradeOddsByLevelBands() throws Throwable {
		// Each case is {upgrade level, roll, success}. Rolls 59 and 60 bracket levels 4 and 6, 39
		// and 40 bracket 7 and 9, 24 and 25 bracket 10, and 99 still succeeds at levels 1 and 3.
		int[][] cases = { { 1, 99, 1 }, { 3, 99, 1 }, { 4, 59, 1 }, { 4, 60, 0 }, { 6, 59, 1 }, { 6, 60, 0 }, { 7, 39, 1 },
				{ 7, 40, 0 }, { 9, 39, 1 }, { 9, 40, 0 }, { 10, 24, 1 }, { 10, 25, 0 } };
		for (int[] k : cases) {
			counts()[6] = k[0] * 1000 + 1;
			// Fixes the random roll that rollUpgrade draws.
			fixRandom(k[1]);
			assertEquals("level " + k[0] + ", roll " + k[1], k[2] == 1, inv("DialogueScript", "rollUpgrade", 0));
		}
	}
}
