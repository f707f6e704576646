package main;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Helpers for the map, door, world-map, boss and shrine tests. */
public abstract class PlayHelper extends GameHarness {
	/** arriveAtShaolin(), then the arrival talk closed. */
	static void arrive() throws Exception {
		arriveAtShaolin();
		for (int i = 0; i < 20 && (Boolean) get("GameState", "dialogOpen"); i++) press(FIRE);
	}

	/** ScriptRunner.gotoScreen through a method handle (Method.invoke fails after 15 calls of one method here: JDK 17 inflation under the MIDlet class loader),
	 *  run by Display.callSerially between two frames, as the game's own scripts call it from its frame: a call from the test's thread could change the map while a frame draws. */
	static void gotoScreen(final int map) throws Exception {
		final MethodHandle go = MethodHandles.publicLookup().findStatic(gameClass("ScriptRunner"), "gotoScreen", MethodType.methodType(void.class, int.class));
		final Throwable[] failed = new Throwable[1];
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		Display.getDisplay((MIDlet) get("cMIDlet", "midlet")).callSerially(new Runnable() {
			public void run() {
				try {
					go.invoke(map);
				} catch (Throwable t) {
					failed[0] = t;
				}
				done.countDown();
			}
		});
		if (!done.await(5, java.util.concurrent.TimeUnit.SECONDS) || failed[0] != null) throw new Exception("gotoScreen " + map, failed[0]);
	}

	/** Loads a map as the world map does and waits until it is played, with any opening talk or story closed. */
	static void playMap(int map) throws Exception {
		gotoScreen(map);
		waitScreen(3000, 2, 7);
		waitScreen(10000, 7);
		Thread.sleep(300);
		for (int i = 0; i < 20 && ((Boolean) get("GameState", "dialogOpen") || (Boolean) get("GameState", "storyActive")); i++) press(FIRE);
	}

	static Object actor(int i) throws Exception {
		return java.lang.reflect.Array.get(get("GameState", "actors"), i);
	}

	static Field af(Object a, String name) throws Exception {
		Field f = a.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static int ai(Object a, String name) throws Exception {
		Object v = af(a, name).get(a);
		return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
	}

	static boolean visible(Object a) throws Exception {
		return ((boolean[]) af(a, "flags").get(a))[3];
	}

	/** The first visible actor of a type on the map, or -1. */
	static int find(int type) throws Exception {
		int n = getInt("GameState", "actorCount");
		for (int i = 0; i < n; i++) {
			Object a = actor(i);
			if (a != null && ai(a, "type") == type && visible(a)) return i;
		}
		return -1;
	}

	static int instInt(String name) throws Exception {
		return ((Number) field("GameScreen", name).get(get("cMIDlet", "gameScreen"))).intValue();
	}
}
