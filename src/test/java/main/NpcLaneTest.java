package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 20: the lane NPC sends the hero to the wooden-men lane (map 701), whose enemies are the hero's level + 3 and give three times the experience. */
public class NpcLaneTest extends NpcHarness {
	@Test
	public void enterTheWoodenMenLane() throws Throwable {
		arriveAtShaolin();
		set("DialogueScript", "level", 5);
		talkTo(LANE, 27);
		String[] items = (String[]) screenField("lanMenuItems");
		assertEquals("Đàn ông Lane gỗ công việc", items[0]);
		assertEquals("Lane vào những người đàn ông bằng gỗ", items[1]);
		pressUntil(FIRE, 2, 7);
		waitScreen(10000, 7);
		Thread.sleep(500);
		shot("lane");
		assertEquals(701, getInt("GameState", "mapId"));
		int enemies = 0;
		for (Object a : (Object[]) get("GameState", "actors"))
			if (a != null && actorInt(a, "type") == 28) {
				assertEquals(8, actorInt(a, "level"));
				enemies++;
			}
		assertTrue(enemies > 0);
		int exp = getInt("DialogueScript", "exp"), gold = gold();
		inv("Config", "grantKillReward", 8);
		assertEquals("three times the experience", 3 * ((8 - 5) * 21 + (5 - 3) * 6 + 76), getInt("DialogueScript", "exp") - exp);
		assertEquals(16, gold() - gold);
	}
}
