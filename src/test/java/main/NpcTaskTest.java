/*
 * Plays task 0 and then the next main task at Hojo from start to finish. chooseTask opens the task
 * list, waits for the entry's status icon to be drawn, and picks the entry. readDialogue checks
 * that the open dialogue shows the lines for that task and pages through them. Rewards are checked
 * against records(), which holds eight ints per task: [3] monster and kill count, [4]
 * item*100+count, [5] next task*100, [6] gold and [7] experience.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 17: take task 0 at Hojo, hand it in for gold, experience and an item, then the next main task runs to completion. */
public class NpcTaskTest extends NpcHarness {
	/** Opens Hojo's task list, checks the entry and its status icon, and chooses it. */
	static void chooseTask(int task) throws Throwable {
		talkTo(HOJO, 24);
		assertEquals("Danh sách công việc", names()[0]);
		assertEquals(((String[][][]) get("DialogueScript", "dialogueLines"))[task][0][0], names()[1]);
		Object font = gameClass("cMIDlet").getClassLoader().loadClass("app.Fonts").getField("font").get(null);
		// Shift binds looser than minus, so this is (176 - width)/2 - 28: the entry text is
		// centred on a 176-wide screen and the icon sits 28 pixels to its left.
		int iconX = (176 - (Integer) font.getClass().getMethod("stringWidth", String.class).invoke(font, names()[1]) >> 1) - 28;
		double icon = 0;
		// Each icon is a 12-pixel frame and the frame is status-1; y is (208-26)/2+4 = 95. The
		// loop polls for up to 3 s, since the drawing happens on the game's own frames.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && (icon = drawnAt("/tash.png", 12 * (status(task) - 1), 12, iconX, (208 - 26 >> 1) + 4)) <= 0.9;) Thread.sleep(30);
		shot("tasklist" + task + "-" + status(task));
		assertTrue("status icon", icon > 0.9);
		pressUntil(FIRE, 7);
		Thread.sleep(300);
	}

	static void readDialogue(int kind, int task) throws Exception {
		assertTrue(flag("GameState", "dialogOpen"));
		assertEquals(kind, getInt("GameScreen", "dialogKind"));
		// An accept dialogue (kind 1) shows line set 1 and a hand-in shows set 3.
		assertArrayEquals(((String[][][]) get("DialogueScript", "dialogueLines"))[task][kind == 1 ? 1 : 3], (String[]) get("GameScreen", "dialogLines"));
		// Stops once the dialogue closes or switches to another task or kind, capped at 12
		// presses.
		for (int i = 0; i < 12 && flag("GameState", "dialogOpen") && getInt("GameScreen", "dialogTarget") == task
				&& getInt("GameScreen", "dialogKind") == kind; i++) press(FIRE);
	}

	@Test
	public void takeTrackAndHandIn() throws Throwable {
		arriveAtShaolin();
		settle();
		assertEquals(1, status(0));
		int gold = gold(), exp = getInt("DialogueScript", "exp"), buns = count(18);
		walkTo(HOJO);
		chooseTask(0);
		readDialogue(1, 0);
		// Status 3 means ready to hand in; a talk task reaches it as soon as it is accepted.
		assertEquals("a talk task is ready at once", 3, status(0));
		chooseTask(0);
		readDialogue(2, 0);
		int[] w = records();
		assertEquals(4, status(0));
		assertEquals(gold + w[6], gold());
		assertEquals(exp + w[7], getInt("DialogueScript", "exp"));
		// Splits w[4]: item id = w[4]/100 and added count = w[4]%100.
		assertEquals(buns + w[4] % 100, count(w[4] / 100));
		assertTrue(messages(), messages().contains("Nhận" + w[6] + "Vàng"));
		int next = w[5] / 100;
		assertEquals(next, getInt("DialogueScript", "currentTask"));
		readDialogue(1, next);
		assertEquals("the next main task is taken", 2, status(next));
		assertTrue(messages(), messages().contains("Mở một cảnh mới"));
		settle();
		// Monster type is the hundreds-and-tens pair, w/100%100, and the kills needed are w%100.
		int monster = w[next * 8 + 3] / 100 % 100, kills = w[next * 8 + 3] % 100;
		// Counts the kills directly without any fighting.
		for (int i = 0; i < kills; i++) inv("Config", "onMonsterKilled", monster);
		assertEquals(3, status(next));
		boolean banner = false;
		for (long end = System.currentTimeMillis() + 3000; !banner && System.currentTimeMillis() < end; Thread.sleep(5)) banner = drawnAt("/win.png", 19, 66) > 0.9;
		shot("taskdone");
		assertTrue("win banner", banner);
		// Waits up to about 4.8 s for the banner's end to finish the trip home.
		for (int i = 0; i < 160 && getInt("GameScreen", "returnHomeStep") != 0; i++) Thread.sleep(30);
		assertEquals("the banner's end reloads the map", 0, getInt("GameScreen", "returnHomeStep"));
		waitScreen(10000, 7);
		assertEquals(101, getInt("GameState", "mapId"));
		Thread.sleep(500);
		walkTo(HOJO);
		chooseTask(next);
		readDialogue(2, next);
		assertEquals(4, status(next));
		// Gold now holds both tasks' rewards on top of the starting amount.
		assertEquals(gold + w[6] + w[next * 8 + 6], gold());
	}
}
