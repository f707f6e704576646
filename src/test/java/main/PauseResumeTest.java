/*
 * pauseApp sets paused. While paused, a key press leaves the map screen 7 and the frame counter
 * unchanged. startApp clears paused and lands on the system menu, screen 9, with cursor 1, and
 * FIRE then returns to the map.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A phone interruption on a map: hideNotify pauses, showNotify resumes into the system menu. */
public class PauseResumeTest extends GameHarness {
	@Test
	public void job37_interruptionPausesAndResumeOpensSystemMenu() throws Exception {
		SystemMenuTest.promptShown();
		arriveAtShaolin();
		MIDletBridge.getMIDletAccess().pauseApp();
		assertTrue((Boolean) get("GameState", "paused"));
		Thread.sleep(300);
		int frozen = SystemMenuTest.frame();
		press(SOFT_RIGHT);
		Thread.sleep(300);
		assertEquals(7, getInt("GameState", "screenId"));
		// An unchanged frame count shows that no frame was drawn and SOFT_RIGHT was not handled.
		assertEquals(frozen, SystemMenuTest.frame());
		MIDletBridge.getMIDletAccess().startApp();
		assertFalse((Boolean) get("GameState", "paused"));
		assertEquals(9, getInt("GameState", "screenId"));
		Thread.sleep(300);
		assertEquals(1, getInt("GameState", "menuCursor"));
		shot("resumed-system-menu");
		press(FIRE);
		assertEquals(7, getInt("GameState", "screenId"));
	}
}
