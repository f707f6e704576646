/*
 * Follows the arrival talk line by line. checkLine compares the line's text prefix with the
 * speaker and looks on screen for the expected head image on that speaker's side. nextLine
 * advances with FIRE until dialogLineIndex changes or the talk closes. The test ends by checking
 * that task 0 becomes offered and Hojo's action becomes 1.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: the arrival talk at Shaolin (dalog row 11) shows each speaker's portrait, Hojo right, Wu Yuan left. */
public class NpcDialogueTest extends NpcHarness {
	static int line() throws Exception {
		return getInt("GameScreen", "dialogLineIndex");
	}

	/** Shows the whole current line (FIRE) and checks its portrait. */
	static void checkLine(int n, String speaker, String png, int x) throws Exception {
		assertEquals(n, line());
		String text = ((String[]) get("GameScreen", "dialogLines"))[n];
		assertTrue(text, text.startsWith(speaker + ":"));
		double portrait = 0;
		// Polls for up to 3 s until more than 90% of the portrait's opaque pixels match at y 96
		// (160 - 64); the loop keeps the last share it measured.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && (portrait = drawnAt(png, x, 160 - 64)) <= 0.9;) Thread.sleep(30);
		shot("dialogue" + n);
		assertTrue(png + " at x " + x, portrait > 0.9);
		// The other head must match under half at the same spot, so a portrait drawn on the wrong
		// side fails.
		String other = png.equals("/head1.png") ? "/head2.png" : "/head1.png";
		assertTrue(drawnAt(other, x, 160 - 64) < 0.5);
	}

	static void nextLine() throws Exception {
		int n = line();
		// At most 6 presses, and it stops early once the talk has closed.
		for (int i = 0; i < 6 && line() == n && flag("GameState", "dialogOpen"); i++) press(FIRE);
	}

	@Test
	public void arrivalTalkWithPortraits() throws Exception {
		arriveAtShaolin();
		assertTrue(flag("GameState", "dialogOpen"));
		assertArrayEquals(((String[][]) get("DialogueScript", "talkTexts"))[11], (String[]) get("GameScreen", "dialogLines"));
		assertEquals(0, status(0));
		// Hojo's portrait sits at x 128, 48 pixels in from the right edge of the 176-pixel screen,
		// while Wu Yuan's is at x 0.
		checkLine(0, "Hojo", "/head2.png", 176 - 48);
		nextLine();
		checkLine(1, "Wu Yuan", "/head1.png", 0);
		nextLine();
		checkLine(2, "Hojo", "/head2.png", 176 - 48);
		nextLine();
		assertFalse(flag("GameState", "dialogOpen"));
		assertEquals("the talk offers task 0", 1, status(0));
		for (int i = 0; i < 100 && actorInt(hojo(), "action") != 1; i++) Thread.sleep(30);
		assertEquals("Hojo shows the offer", 1, actorInt(hojo(), "action"));
	}

	static Object hojo() throws Exception {
		// The first actor of type 11 is taken as Hojo.
		for (Object a : (Object[]) get("GameState", "actors"))
			if (a != null && actorInt(a, "type") == 11) return a;
		throw new AssertionError("no Hojo on map 101");
	}
}
