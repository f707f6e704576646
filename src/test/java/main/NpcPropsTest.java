package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 21: buying and selling props at the props NPC; short of gold the SMS coin offer opens and ends unpaid. */
public class NpcPropsTest extends NpcHarness {
	static String[] details() throws Exception {
		return (String[]) get("DialogueScript", "menuDetails");
	}

	/** FIRE on the first list row, sets the quantity box with RIGHT, confirms with FIRE twice. */
	static void trade(int quantity) throws Exception {
		press(FIRE);
		assertEquals(1, screenInt("craftMode"));
		for (int i = 1; i < quantity; i++) press(RIGHT);
		assertEquals(quantity, screenInt("filterMode"));
		shot("props-quantity");
		press(FIRE);
		press(FIRE);
	}

	/** Answers "Là" to the SMS offer; the stand-in does not pay, so the send fails (SmsSender's result, which the flow shows as "Nếu không trả tiền!"); then "Không có". */
	static void sendUnpaidThenDecline() throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && (Integer) gameField("app.SmsSender", "result") == 0;) press(SOFT_LEFT);
		assertTrue("the send ends unpaid", (Integer) gameField("app.SmsSender", "result") != 0);
		waitUntilState(1);
		declinePurchase();
		assertFalse(flag("PurchaseFlow", "active"));
	}

	static void waitUntilState(int s) throws Exception {
		for (int i = 0; i < 40 && getInt("PurchaseFlow", "state") != s; i++) press(FIRE);
	}

	@Test
	public void buyAndSellProps() throws Exception {
		arriveAtShaolin();
		set("DialogueScript", "gold", 150);
		int buns = count(18), price = counts()[18 * 9 + 8] * 2;
		talkTo(PROPS, 19);
		assertEquals("Props để mua", ((String[]) screenField("propsMenuItems"))[1]);
		press(FIRE);
		assertEquals("Bánh bao", names()[0]);
		assertEquals("$" + price, details()[0]);
		trade(3);
		assertEquals("Bánh baoMua thành công.", message());
		assertEquals(150 - 3 * price, gold());
		assertEquals(buns + 3, count(18));
		closePopup();
		trade(1);
		assertTrue(flag("PurchaseFlow", "active"));
		assertEquals(1, getInt("PurchaseFlow", "itemIndex"));
		sendUnpaidThenDecline();
		assertEquals("Mua thất bại, thiếu tiền.", message());
		assertEquals(150 - 3 * price, gold());
		assertEquals(buns + 3, count(18));
		closePopup();
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		assertEquals(2, screenInt("state"));
		assertEquals("Bánh bao", names()[0]);
		assertEquals(String.valueOf(buns + 3), details()[0]);
		trade(4);
		assertEquals("Bánh baoBán thành công.", message());
		assertEquals("sold at a quarter of the price", 150 - 3 * price + 4 * (price / 4), gold());
		assertEquals(buns - 1, count(18));
		closePopup();
	}
}
