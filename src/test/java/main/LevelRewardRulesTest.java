/*
 * Calls Config's rule methods directly and reads the results back from DialogueScript's statics,
 * starting at level 1 after arrive. The steps build on each other and must stay in this order. The
 * level reached through the exp grants sets the max HP used by the damage checks. The exp left
 * after those checks is the base for the kill rewards.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rules: level-up (Config.addExp/checkLevelUp), damage (Config.takeDamage) and kill rewards off the lane (Config.grantKillReward). */
public class LevelRewardRulesTest extends PlayHelper {
	static int i(String name) throws Exception {
		return getInt("DialogueScript", name);
	}

	static int rule(String name) throws Exception {
		return ((Number) call("Config", name)).intValue();
	}

	@Test
	public void levelUpDamageAndKillRewards() throws Exception {
		arrive();
		assertEquals(1, i("level"));
		assertEquals("exp to level 2", 440, rule("getExpToNextLevel"));
		set("DialogueScript", "currentHp", 5);
		set("DialogueScript", "currentMp", 5);
		call("Config", "addExp", 439);
		assertEquals(1, i("level"));
		call("Config", "addExp", 1);
		assertEquals(2, i("level"));
		assertEquals(0, i("exp"));
		// Each level gained gives 4 bonus points: 4 at level 2 and 12 at level 4.
		assertEquals(4, i("bonusPoints"));
		assertEquals("full HP", rule("getMaxHp"), i("currentHp"));
		assertEquals("full MP", rule("getMaxMana"), i("currentMp"));
		// 9*60 + 3*160 - (4*40 + 2*80) is 540 + 480 - 320 = 700, so the next grant of 700 + 1000 +
		// 5 climbs two levels with 5 left, 1000 being the cost from level 3 to 4.
		assertEquals("exp to level 3", 9 * 60 + 3 * 160 - (4 * 40 + 2 * 80), rule("getExpToNextLevel"));
		call("Config", "addExp", 700 + 1000 + 5);
		assertEquals("two levels at once", 4, i("level"));
		assertEquals(12, i("bonusPoints"));
		assertEquals(5, i("exp"));

		int max = rule("getMaxHp");
		// Damage of max/2 - 1 leaves HP just above half, at max - max/2 + 1.
		call("Config", "takeDamage", max / 2 - 1);
		assertEquals(max - max / 2 + 1, i("currentHp"));
		set("DialogueScript", "hpReserve", 1000);
		// With max 100, HP goes 100 → 51 → 49, and refilling to 100 takes 51 from the reserve, the
		// max/2 + 1 that is asserted.
		call("Config", "takeDamage", 2);
		assertEquals("at half HP the reserve refills", max, i("currentHp"));
		assertEquals(1000 - (max / 2 + 1), i("hpReserve"));
		set("DialogueScript", "hpReserve", 0);
		call("Config", "takeDamage", max + 50);
		assertEquals("HP stops at 0", 0, i("currentHp"));

		int exp = i("exp"), gold = i("gold");
		call("Config", "grantKillReward", 6);
		assertEquals("off the lane: (m-L)*21+(L-3)*6+76", exp + 2 * 21 + 6 + 76, i("exp"));
		assertEquals("gold = monster level", gold + 6, i("gold"));
		call("Config", "grantKillReward", 10);
		assertEquals("more than 5 levels apart: 1", exp + 124 + 1, i("exp"));

		set("DialogueScript", "level", 30);
		// The level is set straight to 30 first, so the large grant shows that exp stops at the
		// amount getExpToNextLevel reports.
		call("Config", "addExp", 100000);
		assertEquals("level 30 is the top", 30, i("level"));
		assertEquals(rule("getExpToNextLevel"), i("exp"));
	}
}
