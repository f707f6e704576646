/*
 * Runs the game inside MicroEmulator with no window. startGame builds an EmulatorContext whose
 * display renders into an off-screen image, starts main.cMIDlet on a 176×208 device, and waits for
 * a first frame; stopGame destroys the MIDlet after the class. Tests drive the game with press,
 * hold and pressUntil, which send key codes through the current DisplayAccess. They inspect it
 * through reflection helpers (field, get, set, call) that load classes from the MIDlet's own class
 * loader, so they reach the running game's classes. waitScreen polls GameState.screenId, the value
 * most helpers synchronise on.
 */
package main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/** Starts the real cMIDlet headless in MicroEmulator (one per test class), sends keys, reads the screen and the game's statics. */
public abstract class GameHarness {
	/**
	 * Set once per class by startGame; screen() casts its display component to
	 * NoUiDisplayComponent.
	 */
	static EmulatorContext ctx;
	/**
	 * Collects each URL the game asks the platform to open; platformRequest answers false and
	 * opens nothing.
	 */
	static final List<String> platformRequests = new ArrayList<String>();

	/**
	 * The negative values are passed as they stand as the arrow, fire and soft key codes; STAR and
	 * POUND are the character codes of '*' and '#'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = 42, POUND = 35;

	@BeforeClass
	public static void startGame() throws Exception {
		ctx = new EmulatorContext() {
			private final DisplayComponent dc = new NoUiDisplayComponent();
			private final InputMethod im = new J2SEInputMethod();
			private final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			private final FontManager fm = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return dc; }
			public InputMethod getDeviceInputMethod() { return im; }
			public DeviceDisplay getDeviceDisplay() { return dd; }
			public FontManager getDeviceFontManager() { return fm; }
			// Resources are looked up through the current MIDlet's class, so they come from the
			// game's class path.
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			public boolean platformRequest(String url) { platformRequests.add(url); return false; }
		};
		Common emulator = new Common(ctx);
		// Record stores are kept in memory, so no saved data outlives the JVM; the device is
		// resized to 176 by 208, the size the pixel checks assume.
		List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--logCallLocation", "false",
				"--resizableDevice", "176", "208", "main.cMIDlet"));
		emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
				J2SEDevice.class);
		// After initMIDlet, the loop waits up to 10 s for a MIDlet access, a current displayable
		// and a painted image, and throws AssertionError if any is still missing.
		emulator.initMIDlet(true);
		long end = System.currentTimeMillis() + 10000;
		while (da() == null || da().getCurrent() == null
				|| ((NoUiDisplayComponent) ctx.getDisplayComponent()).getDisplayImage() == null) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet showed no canvas");
			Thread.sleep(20);
		}
	}

	@AfterClass
	public static void stopGame() throws Exception {
		// destroyApp(true) ends the MIDlet unconditionally, so the next class's startGame begins
		// with a fresh one.
		MIDletBridge.getMIDletAccess().destroyApp(true);
	}

	/**
	 * Null while no MIDlet access exists, which press relies on after a key has ended the game.
	 */
	static DisplayAccess da() {
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static BufferedImage screen() {
		J2SEMutableImage img = (J2SEMutableImage) ((NoUiDisplayComponent) ctx.getDisplayComponent()).getDisplayImage();
		// The display image is a J2SEMutableImage wrapping a BufferedImage, so callers can read
		// pixels with getRGB.
		return (BufferedImage) img.getImage();
	}

	/**
	 * Writes target/shots/NAME.png, replacing any earlier shot of the same name.
	 */
	static void shot(String name) throws Exception {
		new File("target/shots").mkdirs();
		ImageIO.write(screen(), "png", new File("target/shots/" + name + ".png"));
	}

	/** One press and release, then a few frames for the game to act on it (a press that ends the MIDlet can do so before the key is let go). */
	static void press(int key) throws Exception {
		da().keyPressed(key);
		Thread.sleep(120);
		// Fetched again rather than reused, so the release is skipped when the press has left no
		// display.
		DisplayAccess display = da();
		if (display != null) display.keyReleased(key);
		Thread.sleep(200);
	}

	/**
	 * Sends keyRepeated every 70 ms to mimic a held key; hold(LEFT, 400) sends roughly six repeats
	 * before the release and a 150 ms pause.
	 */
	static void hold(int key, long millis) throws Exception {
		da().keyPressed(key);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(70);
			da().keyRepeated(key);
		}
		da().keyReleased(key);
		Thread.sleep(150);
	}

	static Class<?> gameClass(String name) throws Exception {
		// Prefixes "main." so callers pass short names such as "GameState".
		return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("main." + name);
	}

	/**
	 * Climbs the superclass chain so inherited fields are found too; when no class declares the
	 * name, the last NoSuchFieldException is rethrown.
	 */
	static Field field(String cls, String name) throws Exception {
		Class<?> c = gameClass(cls);
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) throw e;
			}
		}
	}

	static Object get(String cls, String name) throws Exception {
		// The null receiver means only static fields can be read this way.
		return field(cls, name).get(null);
	}

	/** A static field of a class outside main (the game's app package), by its full name. */
	static Object gameField(String cls, String name) throws Exception {
		// Uses Config's class loader because it holds the game's classes; the name must be fully
		// qualified, such as app.DialogBox.
		Field f = gameClass("Config").getClassLoader().loadClass(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static int getInt(String cls, String name) throws Exception {
		// Going through Number accepts byte, short, int or long fields and truncates the result to
		// int.
		return ((Number) get(cls, name)).intValue();
	}

	static void set(String cls, String name, Object value) throws Exception {
		field(cls, name).set(null, value);
	}

	static Object call(String cls, String name, Object... args) throws Exception {
		for (Method m : gameClass(cls).getDeclaredMethods()) {
			// Matches on name and argument count only, so among overloads of the same arity it
			// takes the first that getDeclaredMethods returns, an order Java does not fix.
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				// Instance methods are always invoked on cMIDlet.gameScreen, whichever class cls
				// names.
				return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : get("cMIDlet", "gameScreen"), args);
			}
		}
		throw new NoSuchMethodException(cls + "." + name);
	}

	/** From the start: logos, music prompt (no music), loading, intro skipped, title menu. */
	static void toTitle() throws Exception {
		// Waits for screen 8, presses SOFT_RIGHT until 6 or 4 shows, waits for 4, then presses
		// SOFT_RIGHT until the title screen 5 appears.
		waitScreen(8000, 8);
		pressUntil(SOFT_RIGHT, 6, 4);
		waitScreen(8000, 4);
		pressUntil(SOFT_RIGHT, 5);
	}

	/** Presses the key (again, as a player would when a frame missed it) until the screen id is one of the given ones. */
	static int pressUntil(int key, int... ids) throws Exception {
		// Allows at most 10 presses, each followed by a 700 ms wait, so roughly 10 s of waiting
		// before the tenth AssertionError is rethrown.
		for (int i = 0; i < 10; i++) {
			press(key);
			try {
				return waitScreen(700, ids);
			} catch (AssertionError e) {
				if (i == 9) throw e;
			}
		}
		return -1;
	}

	/** The prologue's end (initState(true), then map 101), paying the activation purchase through the SMS stand-in switched to accept. */
	static void arriveAtShaolin() throws Exception {
		toTitle();
		// The SMS connection reports payment only between these two calls, so later purchases in
		// the test are not paid.
		org.microemu.cldc.sms.Connection.setPaid(true);
		call("GameScreen", "initState", Boolean.TRUE);
		call("ScriptRunner", "gotoScreen", 101);
		// SOFT_LEFT is pressed up to 40 times while a purchase is active, accepting each prompt in
		// turn.
		for (int i = 0; i < 40 && (Boolean) get("PurchaseFlow", "active"); i++) {
			press(SOFT_LEFT);
		}
		org.microemu.cldc.sms.Connection.setPaid(false);
		waitScreen(10000, 7);
	}

	/** Waits until the screen id is one of the given ones. */
	static int waitScreen(long millis, int... ids) throws Exception {
		// The do-while checks at least once, even when millis is 0; the error reports the last id
		// seen.
		long end = System.currentTimeMillis() + millis;
		int id;
		do {
			id = getInt("GameState", "screenId");
			for (int want : ids) if (id == want) return id;
			Thread.sleep(30);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("screen " + id + ", expected one of " + Arrays.toString(ids));
	}
}
