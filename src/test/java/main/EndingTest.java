package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 35: the final boss's story 8 (fade, game finished) scrolls the credits on screen 16, back to the title; a new game then plays again. */
public class EndingTest extends StoryHarness {
	@Test
	public void story8CreditsTitleNewGame() throws Exception {
		arriveAtShaolin();
		talkThrough();
		call("ScriptRunner", "gotoScreen", 1104);
		waitScreen(3000, 2, 7);
		waitScreen(10000, 7);
		assertTrue("story 7 talk on the final map", talkOpens());
		talkThrough();
		call("ScriptRunner", "loadStory", 8);
		waitScreen(8000, 16);
		assertFalse((Boolean) get("GameState", "scriptPaused"));
		assertEquals(5, getInt("GameState", "screenAfterText"));
		Thread.sleep(1500);
		shot("credits");
		assertTrue(((String[]) gameField("app.DialogBox", "lines"))[0].startsWith("潜龙谷"));
		press(SOFT_RIGHT);
		waitScreen(15000, 5);
		press(FIRE);
		waitScreen(3000, 18);
		press(FIRE);
		waitScreen(10000, 7);
		Thread.sleep(1500);
		assertEquals("a new game after the ending plays", 7, getInt("GameState", "screenId"));
		assertEquals(1, getInt("GameState", "mapId"));
	}
}
