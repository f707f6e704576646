/*
 * Locks input, then requests story 2. That story's command 5 opens a talk while input stays
 * locked, and once the talk is pressed through, command 15 unlocks input. It then locks input
 * again and loads the story id at storyIds[9]. Once that ends, input must be free, and holding
 * RIGHT must move the hero past x 70.
 */
package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 32: story scripts: a trigger's pending story 2 (command 5 talk, then 15 unlock input) and a spare trigger story (15 only). */
public class StoryTest extends StoryHarness {
	static void waitStoryEnd() throws Exception {
		// Waits at most 100 × 30 ms, about 3 s, for the story to stop; the assert fails if it is
		// still running.
		for (int i = 0; i < 100 && (Boolean) get("GameState", "storyActive"); i++) Thread.sleep(30);
		assertFalse((Boolean) get("GameState", "storyActive"));
	}

	@Test
	public void pendingStoryTalkThenUnlock() throws Exception {
		newGame();
		talkThrough();
		set("GameScreen", "inputLocked", Boolean.TRUE);
		call("ScriptRunner", "requestStory", 2);
		assertTrue("command 5 opens the talk", talkOpens());
		Thread.sleep(600);
		shot("story2-talk");
		assertTrue((Boolean) get("GameScreen", "inputLocked"));
		talkThrough();
		waitStoryEnd();
		assertFalse("command 15 unlocks input", (Boolean) get("GameScreen", "inputLocked"));

		set("GameScreen", "inputLocked", Boolean.TRUE);
		call("ScriptRunner", "loadStory", ((int[]) get("DialogueScript", "storyIds"))[9]);
		waitStoryEnd();
		assertFalse((Boolean) get("GameScreen", "inputLocked"));
		da().keyPressed(RIGHT);
		// Holding RIGHT until the hero's pixel x (posX >> 8) passes 70 proves the unlock reached
		// the movement code.
		for (int i = 0; i < 100 && ((Integer) field("Actor", "posX").get(actor(0))) >> 8 <= 70; i++) Thread.sleep(30);
		da().keyReleased(RIGHT);
		assertTrue(((Integer) field("Actor", "posX").get(actor(0))) >> 8 > 70);
	}
}
