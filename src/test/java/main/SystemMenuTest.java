package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The system (pause) menu on a map: all five items. */
public class SystemMenuTest extends GameHarness {
	static int frame() throws Exception {
		return frame(0, 208);
	}

	/** Rows y0..y1-1 of the screen, read twice alike to skip a half-painted frame. */
	static int frame(int y0, int y1) throws Exception {
		int last = 0;
		for (int i = 0; i < 20; i++) {
			int h = Arrays.hashCode(screen().getRGB(0, y0, 176, y1 - y0, null, 0, 176));
			if (i > 0 && h == last) return h;
			last = h;
			Thread.sleep(40);
		}
		return last;
	}


	/** The music prompt past its first frame (that frame takes no key), so toTitle's key lands. */
	static void promptShown() throws Exception {
		waitScreen(8000, 8);
		Thread.sleep(300);
	}

	static int item() throws Exception {
		return getInt("GameState", "menuCursor");
	}

	@Test
	public void job30_systemMenuResumeTitleSoundHelpAndExit() throws Exception {
		promptShown();
		arriveAtShaolin();
		int map = frame(0, 120);
		press(SOFT_LEFT);
		assertEquals(9, getInt("GameState", "screenId"));
		assertEquals(1, item());
		int x = PlayHelper.ai(PlayHelper.actor(0), "posX"), y = PlayHelper.ai(PlayHelper.actor(0), "posY");
		shot("system-menu");
		int menu = frame();
		assertNotEquals(map, menu);
		// 3: sound on/off, its label changes
		press(DOWN);
		press(DOWN);
		assertEquals(3, item());
		boolean sound = (Boolean) get("GameState", "soundOn");
		int before = frame();
		press(FIRE);
		assertEquals(9, getInt("GameState", "screenId"));
		assertEquals(!sound, get("GameState", "soundOn"));
		assertNotEquals(before, frame());
		press(SOFT_LEFT);
		assertEquals(sound, get("GameState", "soundOn"));
		// 4: help, and back to the system menu
		press(DOWN);
		press(FIRE);
		assertEquals(11, getInt("GameState", "screenId"));
		assertEquals(3, getInt("GameScreen", "infoPage"));
		shot("system-help");
		press(SOFT_RIGHT);
		assertEquals(9, getInt("GameState", "screenId"));
		// 1: back to the game on the same map
		press(UP);
		press(UP);
		press(UP);
		assertEquals(1, item());
		press(FIRE);
		assertEquals(7, getInt("GameState", "screenId"));
		assertEquals(101, getInt("GameState", "mapId"));
		assertEquals("the hero where the menu found him", x, PlayHelper.ai(PlayHelper.actor(0), "posX"));
		assertEquals(y, PlayHelper.ai(PlayHelper.actor(0), "posY"));
		Thread.sleep(300);
		shot("map-resumed");
		// 2: back to the title menu
		press(SOFT_LEFT);
		press(DOWN);
		press(FIRE);
		waitScreen(3000, 5);
		// a new game, the prologue's first talk, then 5: exit
		press(FIRE);
		waitScreen(2000, 18);
		press(FIRE);
		waitScreen(15000, 7);
		for (int i = 0; i < 60 && ((Boolean) get("GameState", "storyActive") || (Boolean) get("GameState", "dialogOpen")); i++) press(FIRE);
		press(SOFT_LEFT);
		assertEquals(9, getInt("GameState", "screenId"));
		press(UP);
		assertEquals(5, item());
		Object midlet = MIDletBridge.getCurrentMIDlet();
		java.lang.reflect.Field screenId = field("GameState", "screenId");
		press(FIRE);
		assertEquals(0, screenId.getInt(null));
		long end = System.currentTimeMillis() + 3000;
		while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) Thread.sleep(30);
		assertTrue("destroyApp", MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
