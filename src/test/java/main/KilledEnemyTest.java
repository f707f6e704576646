/*
 * Kills an enemy on map 701 by zeroing its health and forcing setAction(11, 1). It then moves the
 * hero 500 pixels away and back by editing posX. The checks are that the enemy's actor slot
 * empties while it is off screen and refills with an actor that stays invisible. Each wait polls
 * every 50 ms for up to 5 s.
 */
package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The level record keeps a killed enemy dead once it has left the screen (WorldScene.updateSlots stores its flags, spawnActor reloads them). */
public class KilledEnemyTest extends PlayHelper {
	@Test
	public void killedEnemyStaysDeadAfterLeavingTheScreen() throws Exception {
		arrive();
		playMap(701);
		int idx = find(28);
		Object enemy = actor(idx);
		af(enemy, "health").set(enemy, 0);
		java.lang.reflect.Method die = enemy.getClass().getDeclaredMethod("setAction", int.class, int.class);
		die.setAccessible(true);
		die.invoke(enemy, 11, 1);
		for (int i = 0; i < 100 && visible(actor(idx)); i++) Thread.sleep(50);
		assertFalse("the enemy died", visible(actor(idx)));
		Object hero = actor(0);
		// posX is in 1/256 pixel units, so adding 500 << 8 (128000) moves the hero 500 pixels to
		// the right.
		af(hero, "posX").set(hero, ai(hero, "posX") + (500 << 8));
		for (int i = 0; i < 100 && actor(idx) != null; i++) Thread.sleep(50);
		assertNull("off screen, its slot is freed", actor(idx));
		af(hero, "posX").set(hero, ai(hero, "posX") - (500 << 8));
		for (int i = 0; i < 100 && actor(idx) == null; i++) Thread.sleep(50);
		assertFalse("back on screen it is still dead", visible(actor(idx)));
	}
}
