/*
 * Runs the equipment NPC's pages in one session: upgrade (state 1, then 11), buy (2), sell (3) and
 * craft (4), each entered from menu state 0 with DOWN and FIRE. Gold starts at 10000, and each
 * expected balance follows from the one before, so the steps cannot be reordered. Items are read
 * from DialogueScript.itemData, where int 6 of an item's 9-int record packs level * 1000 + count;
 * task status is the first int of an 8-int record in records, mod 10.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 22: the equipment NPC upgrades (items 33 + 34 and gold), buys, sells and crafts equipment. */
public class NpcEquipTest extends NpcHarness {
	/** From the upgrade page: FIRE until the question shows, then "OK"; returns the result text. */
	static String upgrade() throws Exception {
		// At most 6 presses are spent waiting for the question before the final FIRE answers it.
		for (int i = 0; i < 6 && screenInt("confirmState") != 1; i++) press(FIRE);
		press(FIRE);
		// The message is read before closePopup.
		String m = message();
		closePopup();
		return m;
	}

	static void give(int item) throws Throwable {
		inv("DialogueScript", "addItems", item, 1);
	}

	@Test
	public void upgradeBuySellAndCraft() throws Throwable {
		arriveAtShaolin();
		set("DialogueScript", "gold", 10000);
		give(33);
		give(34);
		talkTo(EQUIP, 20);
		press(FIRE);
		assertEquals(1, screenInt("state"));
		assertEquals("Kiếm gỗ", names()[0]);
		press(FIRE);
		assertEquals(11, screenInt("state"));
		assertEquals("Kiếm gỗNâng cấp thành công.", upgrade());
		assertEquals(2, itemLevel(0));
		// The first upgrade costs 400 gold and uses up both materials.
		assertEquals(10000 - 400, gold());
		assertEquals(0, count(33) + count(34));
		assertEquals("Nâng cấp thất bại, thiếu tiền hoặc vật liệu.", upgrade());
		assertEquals(2, itemLevel(0));
		// Item 0's packed value 4001 means level 4 and count 1, so the unlucky try below costs
		// 1000 and drops it to level 3.
		counts()[6] = 4001;
		give(33);
		give(34);
		fixRandom(60);
		assertEquals("Nâng cấp thất bại, không may mắn, sự suy giảm chất lượng mặt hàng.", upgrade());
		assertEquals("failure lowers a level", 3, itemLevel(0));
		assertEquals(10000 - 400 - 1000, gold());
		// 10001 puts the weapon at level 10, where the question never opens and confirmState stays
		// 0.
		counts()[6] = 10001;
		press(FIRE);
		press(FIRE);
		assertEquals("no upgrade past 10", 0, screenInt("confirmState"));
		// 3001 restores level 3 with one in stock before leaving the page.
		counts()[6] = 3001;
		press(SOFT_RIGHT);
		press(SOFT_RIGHT);
		assertEquals(0, screenInt("state"));

		press(DOWN);
		press(FIRE);
		assertEquals(2, screenInt("state"));
		assertEquals("Côn gỗ", names()[1]);
		assertEquals("$200", ((String[]) get("DialogueScript", "menuDetails"))[1]);
		press(DOWN);
		press(FIRE);
		press(FIRE);
		assertEquals("Mua thành công.", message());
		assertEquals(1, count(1));
		// 10000 - 400 - 1000 left 8600, and buying for 200 leaves 8400.
		assertEquals(10000 - 1400 - 200, gold());
		closePopup();
		press(SOFT_RIGHT);

		press(DOWN);
		press(FIRE);
		assertEquals(3, screenInt("state"));
		assertEquals("Kiếm gỗ", names()[0]);
		press(FIRE);
		press(FIRE);
		assertEquals("the equipped weapon is not sold", "không thể bán.", message());
		closePopup();
		assertEquals(1, count(0));
		press(DOWN);
		assertEquals("Côn gỗ", names()[1]);
		press(FIRE);
		press(FIRE);
		assertEquals(0, count(1));
		// Selling the 200-gold staff for 100 raises 8400 to 8500.
		assertEquals("sold for half", 10000 - 1600 + 100, gold());
		press(SOFT_RIGHT);

		give(3);
		give(27);
		give(35);
		press(DOWN);
		press(FIRE);
		assertEquals(4, screenInt("state"));
		assertEquals("Kiếm thép", names()[0]);
		// The crafting price is twice int 8 of item 6's record, which is read before crafting.
		int price = counts()[6 * 9 + 8] * 2;
		set("DialogueScript", "currentTask", 7);
		// 113 % 10 gives task 7 status 3, and crafting is expected to set it back to 2; task 1's
		// 30 gives status 0.
		records()[7 * 8] = 113;
		records()[1 * 8] = 30; // task 1 (the recipe's number) a side task
		press(FIRE);
		for (int i = 0; i < 6 && screenInt("craftMode") != 3; i++) press(FIRE);
		press(FIRE);
		assertEquals("Kiếm thépTổng hợp thành công.", message());
		assertEquals(1, count(6));
		assertEquals(0, count(3) + count(27) + count(35));
		assertEquals("the current collect task (item 27), done, is open again once crafting used its item", 2, status(7));
		// Crafting with the materials still charges the price.
		assertEquals(8500 - price, gold());
		closePopup();
		waitState(4);
		press(FIRE);
		// RIGHT picks the other crafting choice, which succeeds with no materials left and charges
		// the price again.
		press(RIGHT);
		press(FIRE);
		for (int i = 0; i < 6 && screenInt("craftMode") != 4; i++) press(FIRE);
		press(FIRE);
		shot("equip-crafted");
		assertEquals("crafting for gold only", 2, count(6));
		assertEquals(8500 - 2 * price, gold());
		closePopup();
		waitState(4);
		// The session is still on screen 20, the NPC screen that talkTo(EQUIP, 20) opened.
		assertTrue(screenId() == 20);
	}

	static void waitState(int s) throws Exception {
		// Polls every 50 ms for up to 1 s, then asserts the state.
		for (int i = 0; i < 20 && screenInt("state") != s; i++) Thread.sleep(50);
		assertEquals(s, screenInt("state"));
	}
}
