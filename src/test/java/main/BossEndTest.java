package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 33 (cont.): the bosses of 306 (Shishou, type 33) and 1104 (Murong Babel, type 41) fought to death by a level-30 hero with its 116 attribute points in attack; the last death starts story 8. */
public class BossEndTest extends PlayHelper {
	@Test
	public void shishouAndMurongBabelDie() throws Exception {
		BossTest.newGame();
		((int[]) get("DialogueScript", "statLevels"))[2] = 116;
		for (final int type : new int[] {33, 41}) {
			playMap(type == 33 ? 306 : 1104);
			final int slot = find(type);
			final Object o = actor(slot);
			java.util.concurrent.Callable<Boolean> gone = new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() throws Exception {
					return !visible(o) || actor(slot) != o;
				}
			};
			for (int i = 0; i < 2 && !gone.call(); i++) BossTest.attack(slot, gone);
			assertTrue("boss " + type + " dies", ai(o, "health") <= 0);
			shot("boss-" + type);
		}
		assertEquals("Murong Babel's death: story 8, the credits", 16, waitScreen(10000, 16));
	}
}
