/*
 * Drives the Props page of the character menu with key presses and checks item effects by reading
 * DialogueScript fields and calling Config methods through the harness's reflection helpers. The
 * tests run in name order on the one map session that CharacterMenuHarness keeps, so inventory and
 * stats carry from one test to the next. The two rule tests set the reserve, HP, MP and buff-start
 * fields directly before asserting.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 26 (character menu → Props) and the rules it rests on: the HP/MP pools and the timed buffs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterItemsTest extends CharacterMenuHarness {
	/** Job 26: Props → "Phụ trợ": use heals, "Nhanh" puts the item on * (task 4 completes), "Huỷ" drops; item 42 can't be picked; a price-0 material can't be dropped. */
	@Test
	public void job26_useAssignAndDropItems() throws Throwable {
		run("DialogueScript", "addItems", 37, 1);
		run("DialogueScript", "addItems", 43, 1);
		// Opening dialogue 4 takes task 4 (status 2); putting an item on the star key later moves
		// it to status 3.
		run("GameScreen", "startDialog", 4, 1);
		onMap();
		await(2, () -> run("Config", "getTaskStatus", 4));
		// Two fifths of max HP as damage leaves the heal room to act; the expected HP after it is
		// capped at max with Math.min.
		run("Config", "takeDamage", stat("getMaxHp") * 2 / 5);
		int hp = dsInt("currentHp");
		openMenu(3);
		await(4, () -> gs("state"));
		press(DOWN);
		press(FIRE);
		await(12, () -> gs("state"));
		awaitList("{ 18, 19, 37, 42 }");
		press(FIRE);
		Thread.sleep(200);
		shot("job26-choice");
		press(FIRE);
		await(4, () -> count(18));
		assertEquals(Math.min(hp + 100, stat("getMaxHp")), dsInt("currentHp"));
		// Second FIRE on the item, RIGHT to the next action, FIRE reaches action step 1, and the
		// last FIRE assigns item 18 to the star key.
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		await(1, () -> gs("itemActionStep"));
		press(FIRE);
		await(18, () -> dsInt("starKeyItem"));
		await(3, () -> run("Config", "getTaskStatus", 4));
		// Assigning can raise one or more message popups; each FIRE closes one, bounded at ten
		// presses.
		for (int i = 0; i < 10 && (Boolean) gs("messagePopupOpen"); i++) press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		// The highlight now stands on item 37, the HP pool, so using it loads 2000 into the HP
		// reserve and removes it from the list.
		await(2, () -> selected());
		press(FIRE);
		await(2000, () -> dsInt("hpReserve"));
		await(0, () -> count(37));
		awaitList("{ 18, 19, 42 }");
		// With item 37 gone, two steps down land on item 42 in the list { 18, 19, 42 }.
		press(DOWN);
		press(DOWN);
		await(2, () -> selected());
		press(FIRE);
		assertFalse("item 42 can't be picked", (Boolean) get("GameState", "dialogOpen"));
		press(UP);
		press(FIRE);
		// Two steps right pick the drop action (step 2), so FIRE removes item 19 entirely.
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		await(2, () -> gs("itemActionStep"));
		Thread.sleep(200);
		shot("job26-drop");
		press(FIRE);
		await(0, () -> count(19));
		awaitList("{ 18, 42 }");
		// Back out of the list and down to the next category, which lists only the price-0
		// material 43.
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		awaitList("{ 43 }");
		press(FIRE);
		await(true, () -> get("GameState", "dialogOpen"));
		Thread.sleep(200);
		shot("job26-cannot-drop");
		press(FIRE);
		await(false, () -> get("GameState", "dialogOpen"));
		await(1, () -> count(43));
		onMap();
		// STAR uses the assigned item 18; it is pressed until the count leaves 4, at most five
		// times, since a press may be lost while a frame lags.
		for (int i = 0; i < 5 && count(18) == 4; i++) press(STAR);
		assertEquals(3, count(18));
	}

	/** Rule: the HP and MP pools (items 37 and 38, +2000 each) refill a bar once it is at half or below, as far as the pool holds. */
	@Test
	public void rulePoolsRefillAtHalf() throws Throwable {
		run("DialogueScript", "addItems", 37, 1);
		run("DialogueScript", "addItems", 38, 1);
		set("DialogueScript", "hpReserve", 0);
		set("DialogueScript", "manaReserve", 0);
		// Using a pool item adds its 2000 to the reserve instead of healing directly.
		assertEquals(true, run("DialogueScript", "useItem", 37));
		assertEquals(true, run("DialogueScript", "useItem", 38));
		assertEquals(2000, dsInt("hpReserve"));
		assertEquals(2000, dsInt("manaReserve"));
		int hp = stat("getMaxHp"), mp = stat("getMaxMana");
		set("DialogueScript", "currentHp", hp);
		// Leaves HP one above half, e.g. max 186: damage 92 leaves 94, so no refill yet.
		run("Config", "takeDamage", hp - hp / 2 - 1);
		assertEquals("above half: no refill", hp / 2 + 1, dsInt("currentHp"));
		// One more point reaches exactly half (93 for 186); the reserve refills the bar to max and
		// loses the 93 it gave.
		run("Config", "takeDamage", 1);
		assertEquals(hp, dsInt("currentHp"));
		assertEquals(2000 - (hp - hp / 2), dsInt("hpReserve"));
		set("DialogueScript", "hpReserve", 30);
		// From full HP this leaves 10, below half; the reserve holds only 30, so HP ends at 40 and
		// the reserve at 0.
		run("Config", "takeDamage", hp - 10);
		assertEquals("the pool gives what it holds", 40, dsInt("currentHp"));
		assertEquals(0, dsInt("hpReserve"));
		set("DialogueScript", "currentMp", mp);
		// Spending down to half triggers the MP refill the same way; asking for more than the
		// current MP fails and returns false.
		assertEquals(true, run("Config", "useMana", mp - mp / 2));
		assertEquals(mp, dsInt("currentMp"));
		assertEquals(2000 - (mp - mp / 2), dsInt("manaReserve"));
		assertEquals(false, run("Config", "useMana", mp + 1));
	}

	/** Rule: items 39, 40 and 41 give crit +100 (capped at 100) for 30 s, attack +200 for 15 s and defence +200 for 20 s. */
	@Test
	public void ruleTimedBuffsExpire() throws Throwable {
		int atk = stat("getAttack"), def = stat("getDefense");
		// Each of items 39 to 41 is added and used once, starting all three buffs.
		for (int item = 39; item <= 41; item++) {
			run("DialogueScript", "addItems", item, 1);
			assertEquals(true, run("DialogueScript", "useItem", item));
		}
		assertEquals(100, stat("getCritChance"));
		assertEquals(atk + 200, stat("getAttack"));
		assertEquals(def + 200, stat("getDefense"));
		// Each buff start is moved back to 1 s before its duration ends, so all three must still
		// apply.
		long now = System.currentTimeMillis();
		set("DialogueScript", "attackBuffStart", now - 14000);
		set("DialogueScript", "defenseBuffStart", now - 19000);
		set("DialogueScript", "critBuffStart", now - 29000);
		assertEquals(atk + 200, stat("getAttack"));
		assertEquals(def + 200, stat("getDefense"));
		assertEquals(100, stat("getCritChance"));
		set("DialogueScript", "attackBuffStart", now - 15001);
		assertEquals(atk, stat("getAttack"));
		assertEquals(def + 200, stat("getDefense"));
		set("DialogueScript", "defenseBuffStart", now - 20001);
		assertEquals(def, stat("getDefense"));
		assertEquals(100, stat("getCritChance"));
		set("DialogueScript", "critBuffStart", now - 30001);
		// Without the buff, crit is whatever the gear gives, which is expected to be below 100.
		assertTrue(stat("getCritChance") < 100);
	}
}
