package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void logosMusicPromptLoadingIntroAndTitle() throws Exception {
		waitScreen(8000, 8);
		shot("music-prompt");
		press(SOFT_RIGHT);
		waitScreen(8000, 4);
		assertEquals(5, getInt("GameScreen", "cameraX2"));
		press(SOFT_RIGHT);
		waitScreen(5000, 5);
		Thread.sleep(300);
		shot("title");
		assertTrue(screen().getRGB(88, 100) != 0);
	}
}
