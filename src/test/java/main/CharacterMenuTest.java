/*
 * Walks the info, skills and equipment pages of the character menu with key presses, checking the
 * outcome through GameScreen, DialogueScript and Config state and by comparing screen regions
 * pixel by pixel before and after a change. The tests run in name order on the shared map session,
 * so the level gained in job23 and the bow bought in job25 stay for later tests. ruleStatFormulas
 * sets level, points, gear and one item's upgrade level directly, and restores each in a finally
 * block so later tests see the old values.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 23-25 from the in-game character menu (right soft key on a map, screen 17). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterMenuTest extends CharacterMenuHarness {
	/** Job 23: level up gives 4 points; FIRE on + / - assigns them, left soft applies, right soft gives back what is pending. */
	@Test
	public void job23_characterInfoAndAttributePoints() throws Throwable {
		// 500 experience is enough for level 2, which grants the 4 attribute points assigned
		// below.
		run("Config", "addExp", 500);
		assertEquals(2, dsInt("level"));
		assertEquals(4, dsInt("bonusPoints"));
		int hp = stat("getMaxHp"), mp = stat("getMaxMana"), atk = stat("getAttack"), def = stat("getDefense");
		assertEquals(12 * 4 + 88 + 50, hp);
		onMap();
		openMenu(0);
		assertEquals(1, gs("state"));
		Thread.sleep(300);
		BufferedImage before = copy();
		shot("job23-info");
		// Two + on the first stat, one on the third, and a + then - on the fourth leave { 2, 0, 1,
		// 0 } pending with 1 point left; pending points change no stat until applied.
		press(FIRE);
		press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		assertArrayEquals(new int[] { 2, 0, 1, 0 }, (int[]) gs("assignCounts"));
		assertEquals(1, dsInt("bonusPoints"));
		assertEquals(hp, stat("getMaxHp"));
		press(SOFT_LEFT);
		Thread.sleep(200);
		shot("job23-applied");
		assertArrayEquals(new int[] { 2, 0, 1, 0 }, (int[]) get("DialogueScript", "statLevels"));
		assertEquals(1, dsInt("bonusPoints"));
		// Each point adds 20 max HP and 2 attack, so the 2 HP points give +40 and the 1 attack
		// point +2.
		assertEquals(hp + 40, stat("getMaxHp"));
		assertEquals(mp, stat("getMaxMana"));
		assertEquals(atk + 2, stat("getAttack"));
		assertEquals(def, stat("getDefense"));
		// A screen region must have changed since before the points were applied, showing that the
		// page redraws the new values.
		assertTrue("max HP shown", differs(before, screen(), 97, 37, 42, 11));
		assertTrue("attack shown", differs(before, screen(), 49, 75, 51, 14));
		// One more point is made pending, using the last one, and right soft then gives it back
		// without applying it.
		press(UP);
		press(UP);
		press(LEFT);
		press(FIRE);
		assertEquals(0, dsInt("bonusPoints"));
		press(SOFT_RIGHT);
		assertEquals(0, gs("state"));
		assertEquals(1, dsInt("bonusPoints"));
		assertEquals(mp, stat("getMaxMana"));
	}

	/** Job 24: "Kỹ năng đặc biệt" lists the owned skills with their levels; moving the cursor shows the other description. */
	@Test
	public void job24_skillsList() throws Throwable {
		// Raising the second skill makes its level 2, the only entry of menuDetails whose leading
		// digit differs.
		run("DialogueScript", "upgradeSkill", 1);
		onMap();
		openMenu(1);
		assertEquals(2, gs("state"));
		assertArrayEquals((String[]) get("DialogueScript", "skillNames"), (String[]) get("DialogueScript", "menuLabels"));
		assertArrayEquals(new String[] { "1C\u1ea5p", "2C\u1ea5p", "1C\u1ea5p", "1C\u1ea5p" }, (String[]) get("DialogueScript", "menuDetails"));
		// Gives the page time to draw before the pixel copy, so the comparison after DOWN sees
		// only the cursor's change.
		Thread.sleep(2500);
		BufferedImage first = copy();
		shot("job24-skill0");
		press(DOWN);
		Thread.sleep(2500);
		shot("job24-skill1");
		assertEquals(1, selected());
		assertTrue("description redrawn", differs(first, screen(), 8, 144, 160, 42));
	}

	/** Job 25: slot menu, weapon list, FIRE equips a bought bow; back on the map the hero turns into the bow kind (type 19) with its sheets. */
	@Test
	public void job25_equipGear() throws Throwable {
		run("DialogueScript", "addItems", 2, 1);
		onMap();
		int crit = stat("getCritChance");
		// Holds UP until the hero's action leaves 0, then opens the menu while the hero is still
		// in the air.
		da().keyPressed(UP);
		for (int i = 0; i < 100 && actorField(0, "action") == 0; i++) Thread.sleep(5);
		da().keyReleased(UP);
		press(SOFT_RIGHT);
		waitScreen(2000, 17);
		assertTrue("in the air", actorField(0, "action") != 0);
		while ((Integer) gs("menuIndex") != 2) press(DOWN);
		press(FIRE);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		assertEquals(" t\u00ecnh tr\u1ea1ng \u0111\u1eb7c bi\u1ec7t, kh\u00f4ng th\u1ec3 \u0111\u1ec3 chuy\u1ec3n v\u0169 kh\u00ed.", get("GameScreen", "message"));
		assertEquals(0, ((int[]) get("DialogueScript", "equippedItems"))[1]);
		closePopup();
		onMap();
		// Waits for the hero to land (action 0) so that equipping is allowed.
		for (int i = 0; i < 50 && actorField(0, "action") != 0; i++) Thread.sleep(50);
		openMenu(2);
		assertEquals(3, gs("state"));
		// FIRE on the weapon slot opens the weapon list (state 11) with the empty entry 0 and the
		// bow, item 2.
		press(FIRE);
		assertEquals(11, gs("state"));
		assertArrayEquals(new int[] { 0, 2 }, (int[]) get("DialogueScript", "menuIds"));
		press(DOWN);
		press(FIRE);
		assertEquals(2, ((int[]) get("DialogueScript", "equippedItems"))[1]);
		assertTrue(((String) get("GameScreen", "message")).endsWith("\u0110\u00e3 \u0111\u01b0\u1ee3c trang b\u1ecb."));
		Thread.sleep(800);
		shot("job25-equipped");
		closePopup();
		// The bow adds 1 to crit once equipped.
		assertEquals(crit + 1, stat("getCritChance"));
		press(SOFT_RIGHT);
		assertEquals(3, gs("state"));
		press(SOFT_RIGHT);
		press(SOFT_RIGHT);
		waitScreen(2000, 7);
		Thread.sleep(500);
		shot("job25-map");
		assertEquals(19, actorField(0, "type"));
		assertTrue(get("GameScreen", "bulletImage") != null);
		// Scans every pixel of the second hero sheet for a colour the bow sheet is expected to
		// contain.
		Image sheet = (Image) ((Object[]) get("GameScreen", "heroImages"))[1];
		int[] px = new int[sheet.getWidth() * sheet.getHeight()];
		sheet.getRGB(px, 0, sheet.getWidth(), 0, 0, sheet.getWidth(), sheet.getHeight());
		boolean bowColour = false;
		for (int p : px) bowColour |= (p & 0xFFFFFF) == 0x3CC8C8;
		assertTrue("zhujiao4.png (bow kind) loaded", bowColour);
		// Sprite 20 must draw from that exact sheet object, not from a copy.
		Object twin = ((Object[]) get("GameState", "sprites"))[20];
		java.lang.reflect.Field image = twin.getClass().getDeclaredField("image");
		image.setAccessible(true);
		assertTrue("the bow hero's sprite draws from it", image.get(twin) == sheet);
	}

	/** Rule: max HP/MP, attack, defence and crit from the level, the spent points and the gear at its upgrade level (base + (level-1) x step). */
	@Test
	public void ruleStatFormulas() throws Throwable {
		// itemData keeps 9 ints per item; the first five are stats encoded as step * 1000 + base,
		// and entry 6 holds the upgrade level in its thousands.
		int[] counts = (int[]) get("DialogueScript", "itemData");
		int[] gear = ((int[]) get("DialogueScript", "equippedItems")).clone();
		int[] points = ((int[]) get("DialogueScript", "statLevels")).clone();
		int level = dsInt("level");
		try {
			set("DialogueScript", "level", 5);
			// Points 1, 2, 3, 4 go to HP, MP, attack and defence; gear is set to items 0, 11, 9
			// and 10, and the slot holding -1 is left out of the sum.
			System.arraycopy(new int[] { 1, 2, 3, 4 }, 0, (int[]) get("DialogueScript", "statLevels"), 0, 4);
			System.arraycopy(new int[] { -1, 0, 11, 9, 10 }, 0, (int[]) get("DialogueScript", "equippedItems"), 0, 5);
			// Two raises take item 9 to upgrade level 3, as the assertion below confirms.
			run("DialogueScript", "raiseItemLevel", 9);
			run("DialogueScript", "raiseItemLevel", 9);
			int[] sum = new int[5];
			for (int item : new int[] { 0, 11, 9, 10 })
				for (int s = 0; s < 5; s++) {
					int v = counts[item * 9 + s], lvl = counts[item * 9 + 6] / 1000;
					// A stat whose base is 0 adds nothing even if it has a step; e.g. v 2015 at
					// level 3 adds 15 + 2 * 2 = 19.
					sum[s] += v % 1000 == 0 ? 0 : v % 1000 + (lvl - 1) * (v / 1000);
				}
			assertEquals(3, counts[9 * 9 + 6] / 1000);
			// Points count 20 each for HP, 10 for MP and 2 for attack and defence; crit comes from
			// gear alone.
			assertEquals(12 * 25 + 88 + sum[0] + 1 * 20, stat("getMaxHp"));
			assertEquals(8 * 25 + 60 + sum[1] + 2 * 10, stat("getMaxMana"));
			assertEquals(8 * 5 + sum[2] + 3 * 2, stat("getAttack"));
			assertEquals(5 * 5 + sum[3] + 4 * 2, stat("getDefense"));
			assertEquals(sum[4], stat("getCritChance"));
		} finally {
			// Undoes both raises before restoring the saved level, points and gear.
			run("DialogueScript", "lowerItemLevel", 9);
			run("DialogueScript", "lowerItemLevel", 9);
			set("DialogueScript", "level", level);
			System.arraycopy(points, 0, (int[]) get("DialogueScript", "statLevels"), 0, 4);
			System.arraycopy(gear, 0, (int[]) get("DialogueScript", "equippedItems"), 0, 5);
		}
	}
}
