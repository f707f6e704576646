package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: playing a map — walk, jump, attack and combo, skills 7 and 9, shortcut items * and #, pickups, hazards, kills and level up. */
public class PlayMapTest extends PlayHelper {
	static int count(int item) throws Exception {
		return ((int[]) get("DialogueScript", "itemData"))[item * 9 + 6] % 1000;
	}

	static int mp() throws Exception {
		return getInt("DialogueScript", "currentMp");
	}

	/** Walks right in short steps, closing message popups, until the player's action or type is the one wanted. */
	static boolean walkUntil(String field, int want) throws Exception {
		for (int i = 0; i < 30; i++) {
			da().keyPressed(RIGHT);
			for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(10))
				if (ai(actor(0), field) == want) break;
			da().keyReleased(RIGHT);
			if (ai(actor(0), field) == want) return true;
			while ((Boolean) get("GameScreen", "busy")) press(FIRE);
		}
		return false;
	}

	static int maxStep;

	/** Notes the player's action every 10 ms for a while, and the furthest step reached in the combo's row. */
	static void watch(StringBuilder seen, Object p, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
			seen.append(ai(p, "action")).append(',');
			maxStep = Math.max(maxStep, ai(p, "step"));
		}
	}

	/** Fights the nearest visible enemy of a type until it is gone, holding fire through each blow so the combo goes on while hits land; returns the player actions seen. */
	static String fight(int type) throws Exception {
		StringBuilder seen = new StringBuilder(",");
		int e = find(type);
		assertTrue("an enemy of type " + type, e >= 0);
		Object en = actor(e), p = actor(0);
		long end = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < end && actor(e) == en && visible(en)) {
			int dx = (ai(en, "posX") - ai(p, "posX")) >> 8;
			boolean facingLeft = ((boolean[]) af(p, "flags").get(p))[0];
			if (Math.abs(dx) > 28 || (dx < 0) != facingLeft) hold(dx > 0 ? RIGHT : LEFT, 100);
			else {
				da().keyPressed(FIRE);
				watch(seen, p, 250);
				da().keyReleased(FIRE);
				watch(seen, p, 30);
			}
			seen.append(ai(p, "action")).append(',');
			while ((Boolean) get("GameScreen", "busy")) press(FIRE);
		}
		return seen.toString();
	}

	/** Loads a map with its enemies holding back (GameState.playerReady false, as while a quest banner shows). */
	static void playCalm(int map) throws Exception {
		playMap(map);
		set("GameState", "playerReady", Boolean.FALSE);
	}

	@Test
	public void walkJumpFightSkillsItemsPickupsHazardsLevelUp() throws Exception {
		arrive();
		playCalm(304);
		int x0 = ai(actor(0), "posX"), gold = getInt("DialogueScript", "gold"), buns = count(18);
		assertTrue("walks onto the tight-rope (balance, action 49)", walkUntil("action", 49));
		assertTrue("walked right", ai(actor(0), "posX") > x0 + (80 << 8));
		assertEquals("gold pickup", gold + 10, getInt("DialogueScript", "gold"));
		assertEquals("item pickup", buns + 1, count(18));
		shot("play-rope");

		playCalm(303);
		assertTrue("falls into water and swims (type 5)", walkUntil("type", 5));

		playMap(701);
		int y0 = ai(actor(0), "posY");
		da().keyPressed(UP);
		int top = y0;
		for (int i = 0; i < 40; i++, Thread.sleep(15)) top = Math.min(top, ai(actor(0), "posY"));
		da().keyReleased(UP);
		assertTrue("jump", top < y0 - (8 << 8));
		Thread.sleep(1000);
		int m = mp();
		hold('7', 300);
		assertEquals("skill 7 costs MP", m - 30, mp());
		Thread.sleep(1500);
		int tea = count(19);
		set("DialogueScript", "hashKeyItem", 19);
		press(POUND);
		assertEquals("# uses the second shortcut item", tea - 1, count(19));
		assertEquals("tea gives MP", Math.min(m, m - 30 + 50), mp());
		set("DialogueScript", "starKeyItem", 18);
		buns = count(18);
		press(STAR);
		assertEquals("* uses the first shortcut item", buns - 1, count(18));
		m = mp();
		hold('9', 300);
		assertTrue("skill 9 costs MP", mp() < m);
		Thread.sleep(1500);
		shot("play-skills");

		int hp = getInt("DialogueScript", "currentHp"), lv = ai(actor(find(28)), "level");
		for (int i = 0; i < 300 && getInt("DialogueScript", "currentHp") == hp; i++) {
			da().keyPressed(RIGHT);
			Thread.sleep(40);
			da().keyReleased(RIGHT);
		}
		assertEquals("an enemy's blow: 25 + 24 x its level - defence", hp - (25 + 24 * lv - (Integer) call("Config", "getDefense")), getInt("DialogueScript", "currentHp"));
		assertTrue("knocked back", ai(actor(0), "action") == 2 || ai(actor(0), "action") == 3);
		set("GameState", "playerReady", Boolean.FALSE);

		int exp = getInt("DialogueScript", "exp"), level = getInt("DialogueScript", "level"), need = ((Number) call("Config", "getExpToNextLevel")).intValue();
		gold = getInt("DialogueScript", "gold");
		maxStep = 0;
		String seen = fight(28);
		assertTrue("combo goes on while hits land: " + seen, maxStep >= 2);
		// a combo may also end an enemy standing beside the one fought, so the rewards are counted per kill
		int kills = (getInt("DialogueScript", "gold") - gold) / 8;
		assertTrue("a kill", kills >= 1);
		assertEquals("kill reward on 701: 3 x exp", exp + kills * 3 * 127, getInt("DialogueScript", "exp") + (getInt("DialogueScript", "level") - level) * need);
		assertEquals("kill reward on 701: 2 x level in gold", gold + kills * 2 * 4, getInt("DialogueScript", "gold"));
		if (getInt("DialogueScript", "level") == level) fight(28);
		assertEquals("level up", 2, getInt("DialogueScript", "level"));
		assertEquals("+4 attribute points", 4, getInt("DialogueScript", "bonusPoints"));
		assertEquals("full HP", ((Number) call("Config", "getMaxHp")).intValue(), getInt("DialogueScript", "currentHp"));
		assertEquals("full MP", ((Number) call("Config", "getMaxMana")).intValue(), mp());
		shot("play-levelup");

		playCalm(302);
		for (int i = 0; i < 30 && getInt("DialogueScript", "currentHp") > 0; i++) hold(RIGHT, 150);
		assertEquals("deadly floor", 0, getInt("DialogueScript", "currentHp"));
		assertEquals("on tile type 10", 10, ai(actor(0), "floorTile"));
	}
}
