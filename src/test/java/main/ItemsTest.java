package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 26 (character menu → Props) and the rules it rests on: the HP/MP pools and the timed buffs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest extends MenuHarness {
	/** Job 26: Props → "Phụ trợ": use heals, "Nhanh" puts the item on * (task 4 completes), "Huỷ" drops; item 42 can't be picked; a price-0 material can't be dropped. */
	@Test
	public void job26_useAssignAndDropItems() throws Throwable {
		run("DialogueScript", "addItems", 37, 1);
		run("DialogueScript", "addItems", 43, 1);
		run("GameScreen", "startDialog", 4, 1);
		onMap();
		await(2, () -> run("Config", "getTaskStatus", 4));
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
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		await(1, () -> gs("equipIndex"));
		press(FIRE);
		await(18, () -> dsInt("selectedIndex"));
		await(3, () -> run("Config", "getTaskStatus", 4));
		for (int i = 0; i < 10 && (Boolean) gs("equipChanged"); i++) press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		await(2, () -> selected());
		press(FIRE);
		await(2000, () -> dsInt("pendingExp"));
		await(0, () -> count(37));
		awaitList("{ 18, 19, 42 }");
		press(DOWN);
		press(DOWN);
		await(2, () -> selected());
		press(FIRE);
		assertFalse("item 42 can't be picked", (Boolean) get("GameState", "dialogOpen"));
		press(UP);
		press(FIRE);
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		await(2, () -> gs("equipIndex"));
		Thread.sleep(200);
		shot("job26-drop");
		press(FIRE);
		await(0, () -> count(19));
		awaitList("{ 18, 42 }");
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
		press(STAR);
		await(3, () -> count(18));
	}
}
