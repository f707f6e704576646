package main;

import java.awt.image.BufferedImage;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Helpers for the Shaolin NPC jobs: walking to an NPC, closing texts, reading the task and item tables. */
public abstract class NpcHarness extends GameHarness {
	/** NPC x positions on map 101 (script101.bin): Hojo, save, skills, lane, props, equipment. */
	static final int HOJO = 150, SAVE = 240, SKILL = 330, LANE = 420, PROPS = 510, EQUIP = 600;

	/** Calls a game method through a method handle (plain reflection fails in the MIDlet class loader after 15 calls). */
	static Object inv(String cls, String name, Object... args) throws Throwable {
		Class<?> c = cls.indexOf('.') > 0 ? gameClass("cMIDlet").getClassLoader().loadClass(cls) : gameClass(cls);
		for (Method m : c.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				if (Modifier.isStatic(m.getModifiers())) return MethodHandles.lookup().unreflect(m).invokeWithArguments(args);
				Object[] all = new Object[args.length + 1];
				all[0] = get("cMIDlet", "gameScreen");
				System.arraycopy(args, 0, all, 1, args.length);
				return MethodHandles.lookup().unreflect(m).invokeWithArguments(all);
			}
		}
		throw new NoSuchMethodException(cls + "." + name);
	}

	/** Makes app.Input.random(n) return r % n (the game's own random source, replaced by a fixed one). */
	static void fixRandom(final int r) throws Exception {
		java.lang.reflect.Field f = gameClass("cMIDlet").getClassLoader().loadClass("app.Input").getDeclaredField("generator");
		f.setAccessible(true);
		f.set(null, new java.util.Random() {
			public int nextInt() {
				return r << 1;
			}
		});
	}

	static Object screenField(String name) throws Exception {
		return field("GameScreen", name).get(get("cMIDlet", "gameScreen"));
	}

	static int screenInt(String name) throws Exception {
		return ((Number) screenField(name)).intValue();
	}

	static Object actor(int i) throws Exception {
		return ((Object[]) get("GameState", "actors"))[i];
	}

	static int actorInt(Object a, String name) throws Exception {
		return ((Number) field("Actor", name).get(a)).intValue();
	}

	static int px() throws Exception {
		return actorInt(actor(0), "posX") >> 8;
	}

	/** Holds LEFT or RIGHT until the hero is near x, then steps (a tap walks the next frame, however late) until it reaches x, so a lagging release does not carry it past. */
	static void walkTo(int x) throws Exception {
		int key = px() < x ? RIGHT : LEFT;
		da().keyPressed(key);
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end && (key == RIGHT ? px() < x - 32 : px() > x + 32)) Thread.sleep(15);
		da().keyReleased(key);
		Thread.sleep(400);
		while (System.currentTimeMillis() < end && (key == RIGHT ? px() < x : px() > x)) {
			da().keyPressed(key);
			da().keyReleased(key);
			Thread.sleep(60);
		}
		Thread.sleep(400);
	}

	static int screenId() throws Exception {
		return getInt("GameState", "screenId");
	}

	static boolean flag(String cls, String name) throws Exception {
		return (Boolean) get(cls, name);
	}

	/** FIRE on the map until no dialogue line or message is left open. */
	static void settle() throws Exception {
		for (int i = 0; i < 30 && screenId() == 7 && (flag("GameState", "dialogOpen") || flag("GameScreen", "busy")); i++) press(FIRE);
		Thread.sleep(200);
	}

	/** Walks to the NPC and talks (FIRE) until its screen opens. */
	static void talkTo(int x, int screen) throws Exception {
		settle();
		for (int i = 0; ; i++) {
			walkTo(x);
			try {
				pressUntil(FIRE, screen);
				return;
			} catch (AssertionError e) {
				if (i == 2) throw e;
			}
		}
	}

	/** Presses FIRE until the popup (dialogOpen) closes. */
	static void closePopup() throws Exception {
		for (int i = 0; i < 8 && flag("GameState", "dialogOpen"); i++) press(FIRE);
	}

	/** Closes the SMS offer with "Không có" (nothing is paid), which takes the key once the offer's text has shown, a letter a frame. */
	static void declinePurchase() throws Exception {
		for (long end = System.currentTimeMillis() + 15000; flag("PurchaseFlow", "active") && System.currentTimeMillis() < end;) press(SOFT_RIGHT);
	}

	static int[] records() throws Exception {
		return (int[]) get("DialogueScript", "records");
	}

	static int status(int task) throws Exception {
		return records()[task * 8] % 10;
	}

	static int[] counts() throws Exception {
		return (int[]) get("DialogueScript", "itemData");
	}

	static int count(int item) throws Exception {
		return counts()[item * 9 + 6] % 1000;
	}

	static int itemLevel(int item) throws Exception {
		return counts()[item * 9 + 6] / 1000;
	}

	static int gold() throws Exception {
		return getInt("DialogueScript", "gold");
	}

	static String message() throws Exception {
		return (String) get("GameScreen", "message");
	}

	static String messages() throws Exception {
		return Arrays.toString((Object[]) get("GameScreen", "messageQueue"));
	}

	static String[] names() throws Exception {
		return (String[]) get("DialogueScript", "menuLabels");
	}

	/** Share of the image's opaque pixels found on screen at (x, y). */
	static double drawnAt(String png, int x, int y) throws Exception {
		return drawnAt(png, 0, -1, x, y);
	}

	/** The same for the w-pixel-wide cell at sx (the whole image when w < 0). */
	static double drawnAt(String png, int sx, int w, int x, int y) throws Exception {
		BufferedImage img = ImageIO.read(NpcHarness.class.getResourceAsStream(png)), s = screen();
		int same = 0, all = 0;
		for (int j = 0; j < img.getHeight(); j++)
			for (int i = 0; i < (w < 0 ? img.getWidth() : w); i++) {
				int p = img.getRGB(sx + i, j);
				if (p >>> 24 < 255 || x + i < 0 || x + i >= 176 || y + j < 0 || y + j >= 158) continue;
				all++;
				if ((s.getRGB(x + i, y + j) & 0xFFFFFF) == (p & 0xFFFFFF)) same++;
			}
		return all == 0 ? 0 : (double) same / all;
	}
}
