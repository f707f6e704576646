/*
 * Checks that choosing exit on the title menu stops both the game loop thread and the MIDlet.
 * loopRunning finds the loop by scanning every live thread's stack for a frame named gameLoop.
 * After FIRE, the test polls that and MIDletBridge's current MIDlet for up to 3 s before asserting
 * on both.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {
	/**
	 * Matching is by method name alone, so any thread inside a method named gameLoop counts as the
	 * loop.
	 */
	static boolean loopRunning() {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values())
			for (StackTraceElement e : st) if (e.getMethodName().equals("gameLoop")) return true;
		return false;
	}

	/** Title menu item 5 "Trong số các trò chơi" sets screen 0: the game loop ends and destroyApp(true) ends the MIDlet. */
	@Test
	public void job13_exitFromTitleMenuEndsTheLoopAndTheMidlet() throws Exception {
		SystemMenuTest.promptShown();
		toTitle();
		// A single LEFT puts the cursor on item 5, as the next assertion checks.
		press(LEFT);
		assertEquals(5, getInt("GameState", "menuCursor"));
		Object midlet = MIDletBridge.getCurrentMIDlet();
		// The Field is taken before FIRE because field() resolves classes through the current
		// MIDlet, which is gone once the exit has run.
		Field screenId = field("GameState", "screenId");
		assertTrue(loopRunning());
		press(FIRE);
		assertEquals(0, screenId.getInt(null));
		long end = System.currentTimeMillis() + 3000;
		while ((loopRunning() || MIDletBridge.getCurrentMIDlet() == midlet) && System.currentTimeMillis() < end) Thread.sleep(30);
		assertTrue("the game loop ended", !loopRunning());
		// Passes when the bridge no longer returns the same MIDlet object, the effect
		// notifyDestroyed is expected to have.
		assertNotSame("notifyDestroyed", midlet, MIDletBridge.getCurrentMIDlet());
	}
}
