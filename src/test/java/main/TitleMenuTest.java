/*
 * Tests the music prompt and the title menu, one test per feature. Methods run in name order, so
 * job02 meets the prompt fresh, answers "Có" and watches the intro to its end. Each later test
 * calls atTitle to get back to screen 5 from wherever the previous one stopped. Items are reached
 * with choose, which steps menuCursor with RIGHT. Changes on screen are checked by comparing
 * stable pixel hashes from band, or by counting light pixels.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Music "Có", the intro watched to its end, and the title menu items Start, Settings, Help and About. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest extends GameHarness {
	/** The pixels of rows y0..y1-1 (a band of the screen, between the title menu's arrows), read twice alike to skip a half-painted frame. */
	static int band(int y0, int y1) throws Exception {
		// Hashes a 92-pixel-wide strip starting at x 42. It returns as soon as two reads 40 ms
		// apart agree, and after 20 reads it returns the last hash anyway.
		int last = 0;
		for (int i = 0; i < 20; i++) {
			int h = Arrays.hashCode(screen().getRGB(42, y0, 92, y1 - y0, null, 0, 92));
			if (i > 0 && h == last) return h;
			last = h;
			Thread.sleep(40);
		}
		return last;
	}

	static int lightPixels(int y0, int y1) {
		int n = 0;
		// The mask keeps the top two bits of each channel, so a pixel counts only if red, green
		// and blue are all at least 0xC0: 0xC8D0E0 counts, 0xBFFFFF does not.
		for (int p : screen().getRGB(0, y0, 176, y1 - y0, null, 0, 176)) if ((p & 0xC0C0C0) == 0xC0C0C0) n++;
		return n;
	}

	static void atTitle() throws Exception {
		// Screens 11 and 18 leave with SOFT_RIGHT. If the title is then showing, atTitle is done;
		// otherwise it answers the music prompt and waits up to 40 s, as the intro may play
		// through.
		if (getInt("GameState", "screenId") == 11 || getInt("GameState", "screenId") == 18) press(SOFT_RIGHT);
		if (getInt("GameState", "screenId") == 5) return;
		waitScreen(8000, 8);
		Thread.sleep(200);
		press(SOFT_LEFT);
		waitScreen(40000, 5);
	}

	static void choose(int item) throws Exception {
		while (getInt("GameState", "menuCursor") != item) press(RIGHT);
		press(FIRE);
	}

	@Test
	public void job02_musicYesThenIntroWatchedToItsEnd() throws Exception {
		waitScreen(8000, 8);
		Thread.sleep(200);
		press(SOFT_LEFT);
		assertTrue((Boolean) get("GameState", "soundOn"));
		waitScreen(8000, 4);
		assertEquals(5, getInt("GameScreen", "cutsceneId"));
		long start = System.currentTimeMillis();
		waitScreen(40000, 5);
		// A film that returned to the title within 3 s would count as not having played.
		assertTrue("the film ran", System.currentTimeMillis() - start > 3000);
		for (Object cg : (Object[]) field("GameScreen", "cgImages").get(get("cMIDlet", "gameScreen"))) assertNull(cg);
		int title = 0;
		// Polls pixel (88, 80) for up to 3 s until it shows the title's colour 0x5A281E.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && (title = screen().getRGB(88, 80) & 0xFFFFFF) != 0x5A281E;) Thread.sleep(30);
		shot("title-after-intro");
		assertEquals(0x5A281E, title);
	}

	@Test
	public void job05_titleMenuCyclesFiveItemsAndStartOpensSaveSlots() throws Exception {
		atTitle();
		assertEquals(1, getInt("GameState", "menuCursor"));
		// Slots 1 to 5 hold one label hash per menu item; slot 0 is unused.
		int[] labels = new int[6];
		labels[1] = band(170, 195);
		for (int item = 2; item <= 5; item++) {
			press(RIGHT);
			assertEquals(item, getInt("GameState", "menuCursor"));
			labels[item] = band(170, 195);
			// Each item's label must differ from those of every earlier item.
			for (int other = 1; other < item; other++) assertNotEquals("label " + item + " vs " + other, labels[other], labels[item]);
		}
		press(RIGHT);
		assertEquals(1, getInt("GameState", "menuCursor"));
		press(LEFT);
		assertEquals(5, getInt("GameState", "menuCursor"));
		press(LEFT);
		// From 5, LEFT moves to 4, so the band must match item 4's saved label.
		assertEquals(labels[4], band(170, 195));
		choose(1);
		waitScreen(2000, 18);
		Thread.sleep(200);
		shot("save-slots");
		press(SOFT_RIGHT);
		waitScreen(2000, 5);
	}

	@Test
	public void job10_settingsTurnSoundOffAndOn() throws Exception {
		atTitle();
		choose(2);
		waitScreen(2000, 11);
		// infoPage 2 is settings; help uses 3 and about uses 4.
		assertEquals(2, getInt("GameScreen", "infoPage"));
		Thread.sleep(200);
		boolean on = (Boolean) get("GameState", "soundOn");
		int label = band(95, 125);
		press(FIRE);
		assertEquals(!on, get("GameState", "soundOn"));
		shot("settings-toggled");
		// The band holding the sound label must change with the toggle and return after the second
		// FIRE.
		assertNotEquals(label, band(95, 125));
		press(FIRE);
		assertEquals(on, get("GameState", "soundOn"));
		assertEquals(label, band(95, 125));
		press(SOFT_RIGHT);
		waitScreen(2000, 5);
	}

	@Test
	public void job11_helpPages() throws Exception {
		atTitle();
		choose(3);
		waitScreen(2000, 11);
		assertEquals(3, getInt("GameScreen", "infoPage"));
		Thread.sleep(200);
		shot("help-1");
		int page1 = band(30, 185);
		press(DOWN);
		shot("help-2");
		int page2 = band(30, 185);
		assertNotEquals(page1, page2);
		press(DOWN);
		// A second DOWN leaves the band unchanged, so help stops at its second page.
		assertEquals(page2, band(30, 185));
		press(UP);
		assertEquals(page1, band(30, 185));
		press(DOWN);
		press(SOFT_RIGHT);
		waitScreen(2000, 5);
		choose(3);
		Thread.sleep(200);
		// Help is left on page 2, so reopening it must reset it to page 1.
		assertEquals("help opens on page 1 again", page1, band(30, 185));
		press(SOFT_RIGHT);
		waitScreen(2000, 5);
	}

	@Test
	public void job12_about() throws Exception {
		atTitle();
		choose(3);
		Thread.sleep(200);
		// The first help page is kept here so the about page can be told apart from it.
		int help = band(30, 185);
		press(SOFT_RIGHT);
		waitScreen(2000, 5);
		choose(4);
		waitScreen(2000, 11);
		assertEquals(4, getInt("GameScreen", "infoPage"));
		Thread.sleep(200);
		shot("about");
		assertNotEquals("about.bin, not help.bin", help, band(30, 185));
		int light = 0;
		// Waits up to 3 s for more than 50 light pixels in rows 33 to 99, which shows the about
		// lines were drawn.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && (light = lightPixels(33, 100)) <= 50;) Thread.sleep(30);
		assertTrue("about.bin lines drawn", light > 50);
		press(SOFT_RIGHT);
		waitScreen(2000, 5);
	}
}
