/*
 * Walks the save-slot screen (18) through a full cycle. From an empty set of slots, FIRE starts a
 * new game in slot 0 on map 1 at level 30. saveGame(0) stores exp 4242, and backToSlots returns to
 * the slot list. There, FIRE on the used slot opens the choice (saveMenuState 1), and FIRE loads
 * it back. RIGHT then FIRE asks to delete (state 2), and a final FIRE clears the slot.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: save slots: new game in an empty slot, load a used slot ("Đọc"), delete it ("Xóa" + confirm). */
public class SaveSlotTest extends StoryHarness {
	static boolean[] slots() throws Exception {
		// slotHasSave is an instance field, so it is read from the GameScreen object that cMIDlet
		// holds.
		return (boolean[]) field("GameScreen", "slotHasSave").get(get("cMIDlet", "gameScreen"));
	}

	/** System menu (left soft) item 2 "Quay lại menu chính", then the title's "Bắt đầu trò chơi". */
	static void backToSlots() throws Exception {
		press(SOFT_LEFT);
		// Screen 9 is the system menu, 5 the title and 18 the slot list; each wait fails the step
		// if its screen does not appear in time.
		waitScreen(2000, 9);
		press(DOWN);
		press(FIRE);
		waitScreen(3000, 5);
		press(FIRE);
		waitScreen(3000, 18);
		Thread.sleep(200);
	}

	@Test
	public void newLoadDelete() throws Exception {
		toTitle();
		press(FIRE);
		waitScreen(3000, 18);
		Thread.sleep(200);
		shot("slots-empty");
		assertFalse(slots()[0] || slots()[1] || slots()[2]);
		press(FIRE);
		// FIRE may pass through screen 2 or go straight to 7; the second wait then allows 10 s for
		// the map screen 7.
		waitScreen(3000, 2, 7);
		waitScreen(10000, 7);
		assertEquals(1, getInt("GameState", "mapId"));
		assertEquals(30, getInt("DialogueScript", "level"));
		talkThrough();
		set("DialogueScript", "exp", 4242);
		call("GameScreen", "saveGame", 0);

		backToSlots();
		assertTrue(slots()[0]);
		shot("slots-used");
		press(FIRE);
		Thread.sleep(300);
		assertEquals(1, getInt("GameScreen", "saveMenuState"));
		shot("slot-choice");
		press(FIRE);
		waitScreen(3000, 2, 7);
		waitScreen(10000, 7);
		assertEquals("Đọc loads the slot", 1, getInt("GameState", "mapId"));
		assertEquals(30, getInt("DialogueScript", "level"));
		assertEquals(4242, getInt("DialogueScript", "exp"));
		talkThrough();

		backToSlots();
		// After a load and a return, the slot list reopens with the choice still showing, so RIGHT
		// acts on that choice rather than on the slots.
		assertEquals("the choice stays open after Đọc (as coded)", 1, getInt("GameScreen", "saveMenuState"));
		press(RIGHT);
		press(FIRE);
		Thread.sleep(300);
		assertEquals(2, getInt("GameScreen", "saveMenuState"));
		shot("slot-delete-confirm");
		press(FIRE);
		Thread.sleep(300);
		assertEquals(0, getInt("GameScreen", "saveMenuState"));
		assertFalse(slots()[0]);
		assertFalse((Boolean) call("GameScreen", "hasSave", 0));
		press(FIRE);
		waitScreen(10000, 7);
		// With slot 0 now empty, FIRE starts a fresh game, so exp is 0 rather than 4242.
		assertEquals(0, getInt("DialogueScript", "exp"));
	}
}
