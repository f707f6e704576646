package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;

import org.junit.Before;

/** Helpers for the character-menu tests (screen 17): start on map 101 once per class, keys in, state out. */
public abstract class CharacterMenuHarness extends GameHarness {
	static boolean arrived;

	/** Every test starts on map 101 with no dialogue, popup or menu open. */
	@Before
	public void onMap() throws Throwable {
		if (!arrived) {
			arrive();
			arrived = true;
		}
		for (int i = 0; i < 100; i++) {
			int id = getInt("GameState", "screenId");
			if (id != 7 && id != 17 || id == 7 && (getInt("GameScreen", "winBannerTicks") < 30 || getInt("GameScreen", "returnHomeStep") != 0)) {
				Thread.sleep(100);
				continue;
			}
			if (id == 7 && !(Boolean) get("GameState", "dialogOpen") && !(Boolean) get("GameScreen", "busy")) return;
			press(id == 17 && !(Boolean) get("GameState", "dialogOpen") ? SOFT_RIGHT : FIRE);
		}
		throw new AssertionError("not back on the map");
	}

	/** As arriveAtShaolin(), but a key press lost while a frame lags on a loaded machine is pressed again. */
	static void arrive() throws Throwable {
		for (int screen : new int[] { 8, 4 }) {
			waitScreen(8000, screen);
			for (int i = 0; i < 10 && getInt("GameState", "screenId") == screen; i++) press(SOFT_RIGHT);
		}
		waitScreen(5000, 5);
		org.microemu.cldc.sms.Connection.setPaid(true);
		run("GameScreen", "initState", Boolean.TRUE);
		run("ScriptRunner", "gotoScreen", 101);
		for (int i = 0; i < 40 && (Boolean) get("PurchaseFlow", "active"); i++) press(SOFT_LEFT);
		org.microemu.cldc.sms.Connection.setPaid(false);
		waitScreen(10000, 7);
	}

	interface Probe {
		Object get() throws Throwable;
	}

	/** Polls for up to two seconds (frames may lag on a loaded machine), then asserts. */
	static void await(Object expected, Probe probe) throws Throwable {
		for (int i = 0; i < 40 && !expected.equals(probe.get()); i++) Thread.sleep(50);
		assertEquals(expected, probe.get());
	}

	static void awaitList(String expected) throws Throwable {
		await(expected.replace("{ ", "[").replace(" }", "]"), () -> java.util.Arrays.toString((int[]) get("DialogueScript", "menuIds")));
	}

	static Object gs(String name) throws Throwable {
		return field("GameScreen", name).get(get("cMIDlet", "gameScreen"));
	}

	static int actorField(int actor, String name) throws Throwable {
		Object a = ((Object[]) get("GameState", "actors"))[actor];
		java.lang.reflect.Field f = a.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(a)).intValue();
	}

	/** The highlighted row of the list on screen. */
	static int selected() throws Throwable {
		Class<?> c = gameClass("GameScreen").getClassLoader().loadClass("app.DialogBox");
		java.lang.reflect.Field first = c.getDeclaredField("firstRow"), row = c.getDeclaredField("selectedRow");
		first.setAccessible(true);
		row.setAccessible(true);
		return first.getInt(null) + row.getInt(null);
	}

	/** Like call(), through a method handle: Method.invoke turns into generated accessors after 15 calls, which the MIDlet class loader can't load. */
	static Object run(String cls, String name, Object... args) throws Throwable {
		for (java.lang.reflect.Method m : gameClass(cls).getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				java.lang.invoke.MethodHandle h = java.lang.invoke.MethodHandles.lookup().unreflect(m);
				if (!java.lang.reflect.Modifier.isStatic(m.getModifiers())) h = h.bindTo(get("cMIDlet", "gameScreen"));
				return h.invokeWithArguments(args);
			}
		}
		throw new NoSuchMethodException(cls + "." + name);
	}

	static int dsInt(String name) throws Throwable {
		return getInt("DialogueScript", name);
	}

	static int stat(String method) throws Throwable {
		return ((Number) run("Config", method)).intValue();
	}

	static int count(int item) throws Throwable {
		return ((Number) run("DialogueScript", "getStatValue", item, 6, false)).intValue();
	}

	/** Right soft key on the map, then UP/DOWN to the item as a player reads the highlight, then FIRE. */
	static void openMenu(int item) throws Throwable {
		press(SOFT_RIGHT);
		waitScreen(2000, 17);
		for (int i = 0; i < 8 && (Integer) gs("menuIndex") != item; i++) press((Integer) gs("menuIndex") < item ? DOWN : UP);
		assertEquals(item, gs("menuIndex"));
		press(FIRE);
	}

	/** FIRE until the popup's text has shown and it closed. */
	static void closePopup() throws Throwable {
		for (int i = 0; i < 10 && (Boolean) get("GameState", "dialogOpen"); i++) press(FIRE);
		assertFalse((Boolean) get("GameState", "dialogOpen"));
	}

	static boolean differs(BufferedImage a, BufferedImage b, int x, int y, int w, int h) {
		for (int j = y; j < y + h; j++)
			for (int i = x; i < x + w; i++)
				if (a.getRGB(i, j) != b.getRGB(i, j)) return true;
		return false;
	}

	static BufferedImage copy() {
		BufferedImage s = screen();
		BufferedImage c = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.getGraphics().drawImage(s, 0, 0, null);
		return c;
	}
}
