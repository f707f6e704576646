package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {
	static final int WHITE = 0xFFFFFF, BBOX_BAR = 0x1E1EA0, KING86_BAR = 0xA01E1E;

	static int rgb(int x, int y) {
		return screen().getRGB(x, y) & 0xFFFFFF;
	}

	static Object instance(String name) throws Exception {
		return field("GameScreen", name).get(get("cMIDlet", "gameScreen"));
	}

	@Test
	public void logosMusicPromptLoadingIntroAndTitle() throws Exception {
		// 1: white screen with bbox.png, then king86.png; boot data read in the constructor
		boolean bbox = false, king86 = false;
		while (getInt("GameState", "screenId") == 1) {
			if (rgb(2, 2) == WHITE && rgb(88, 104) == BBOX_BAR) bbox = true;
			if (rgb(2, 2) == WHITE && rgb(88, 104) == KING86_BAR) king86 = true;
			Thread.sleep(20);
		}
		assertTrue("bbox logo", bbox);
		assertTrue("king86 logo", king86);
		assertTrue(((String[]) get("DialogueScript", "helpTexts")).length > 0);
		assertTrue(((String[]) get("DialogueScript", "aboutTexts")).length > 0);
		assertNotNull(get("GameScreen", "title"));

		// 2: music prompt, "Không có" (right soft) = no music
		waitScreen(8000, 8);
		Thread.sleep(200);
		shot("music-prompt");
		pressUntil(SOFT_RIGHT, 6, 4);
		assertFalse((Boolean) get("GameState", "soundOn"));

		// 3: loading screen with its progress line, then the assets are there
		boolean progress = false;
		while (!progress && getInt("GameState", "screenId") == 6) {
			progress = rgb(175, 207) == 0xFF0000;
			Thread.sleep(2);
		}
		shot("loading");
		assertTrue("the loading line", progress);
		waitScreen(8000, 4);
		assertNull(get("GameScreen", "bboxImage"));
		assertNotNull(((Object[]) get("GameScreen", "backgrounds"))[2]);
		assertTrue(((Object[]) get("GameState", "sprites")).length > 0);
		for (Object cg : (Object[]) instance("cgImages")) assertNotNull(cg);

		// 4: intro film 5, "Bỏ qua" (right soft) skips it and frees the cg pictures
		assertEquals(5, getInt("GameScreen", "cutsceneId"));
		Thread.sleep(1500);
		shot("intro");
		press(SOFT_RIGHT);
		waitScreen(5000, 5);
		for (Object cg : (Object[]) instance("cgImages")) assertNull(cg);

		// 5: the title menu over splash1
		int title = 0;
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && (title = rgb(88, 80)) != 0x5A281E;) Thread.sleep(30);
		shot("title");
		assertEquals(0x5A281E, title);
	}
}
