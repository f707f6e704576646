package main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 33 (cont.): the boss of 306 (Shishou, type 33) fought to death by a level-30 hero with its 116 attribute points in attack. */
public class BossEndTest extends PlayHelper {
	@Test
	public void shishouDies() throws Exception {
		BossTest.newGame();
		((int[]) get("DialogueScript", "statLevels"))[2] = 116;
		playMap(306);
		final int slot = find(33);
		final Object o = actor(slot);
		java.util.concurrent.Callable<Boolean> gone = new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !visible(o) || actor(slot) != o;
			}
		};
		for (int i = 0; i < 2 && !gone.call(); i++) BossTest.attack(slot, gone);
		assertTrue("boss 33 dies", ai(o, "health") <= 0);
		shot("boss-33");
	}
}
