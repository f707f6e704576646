/*
 * Tries to teach skill 0 at the skill NPC three times. The first try is short of gold, so the coin
 * offer opens and is declined. The second has 600 gold but only level 3. The third, at level 4,
 * succeeds. learnFirst drives one attempt and returns its popup texts, with "SMS " in front when
 * the offer opened, so each outcome is one string compare.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 19: the skill NPC teaches the next skill level for (lvl+1)*300 gold at character level (lvl+1)*3-2. */
public class NpcSkillTest extends NpcHarness {
	/** In the skill list: FIRE, read the cost popup, answer "Có", then close the result popup. */
	static String learnFirst() throws Exception {
		// Up to five FIRE presses open the cost popup; its text is read before the popup closes.
		pressUntilTrue("dialogOpen");
		String ask = message();
		closePopup();
		press(FIRE);
		// Read before declinePurchase, which closes the offer.
		boolean offered = flag("PurchaseFlow", "active");
		declinePurchase();
		// The cap of eight presses keeps a popup that stays open from hanging the test.
		for (int i = 0; i < 8 && (Boolean) screenField("messagePopupOpen"); i++) press(FIRE);
		return (offered ? "SMS " : "") + ask + " / " + message();
	}

	static void pressUntilTrue(String f) throws Exception {
		for (int i = 0; i < 5 && !flag("GameState", f); i++) press(FIRE);
	}

	static byte[] skills() throws Exception {
		return (byte[]) get("DialogueScript", "skillLevels");
	}

	@Test
	public void learnSkillAtTheSkillNpc() throws Exception {
		arriveAtShaolin();
		set("DialogueScript", "skillLevels", new byte[] { 1, 1, 1, 3 });
		talkTo(SKILL, 25);
		assertEquals("Kỹ năng học tập", ((String[]) screenField("skillMenuItems"))[1]);
		press(FIRE);
		assertEquals(1, screenInt("state"));
		assertEquals("the skill at its maximum is not offered", 3, names().length);
		assertArrayEquals(new String[] { "2Cấp", "2Cấp", "2Cấp" }, (String[]) get("DialogueScript", "menuDetails"));
		// Learning level 2 costs (1+1)*300 = 600 gold and needs character level (1+1)*3-2 = 4.
		String ask = "Học tập các kỹ năng cần thiết:600Vàng, và mức độ ký tự cần thiết để đạt4Cấp.";
		String fail = "Trường thất bại, không đáp ứng điều kiện kỹ năng học tập.";
		assertEquals("SMS " + ask + " / " + fail, learnFirst());
		set("DialogueScript", "gold", 600);
		set("DialogueScript", "level", 3);
		// At level 3 the attempt fails, and the gold and skill level stay unchanged.
		assertEquals(ask + " / " + fail, learnFirst());
		assertEquals(600, gold());
		assertEquals(1, skills()[0]);
		set("DialogueScript", "level", 4);
		assertEquals(ask + " / Học tập thành công", learnFirst());
		shot("skill-learnt");
		assertEquals(0, gold());
		assertEquals(2, skills()[0]);
		assertEquals("3Cấp", ((String[]) get("DialogueScript", "menuDetails"))[0]);
		assertTrue(messages(), messages().contains("Xã hội2"));
		// Backs out with SOFT_RIGHT, at most four times, until the map screen 7 shows.
		for (int i = 0; i < 4 && screenId() != 7; i++) press(SOFT_RIGHT);
		assertEquals(7, screenId());
		assertFalse(flag("PurchaseFlow", "active"));
	}
}
