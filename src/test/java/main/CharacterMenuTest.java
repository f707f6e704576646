package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 23-27 and 29 and the "Xu" item: the in-game character menu (right soft key on a map, screen 17). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterMenuTest extends GameHarness {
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
			if (id != 7 && id != 17 || id == 7 && getInt("GameScreen", "choiceIndex") < 30) {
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

	/** Job 23: level up gives 4 points; FIRE on + / - assigns them, left soft applies, right soft gives back what is pending. */
	@Test
	public void job23_characterInfoAndAttributePoints() throws Throwable {
		run("Config", "addExp", 500);
		assertEquals(2, dsInt("level"));
		assertEquals(4, dsInt("bonusPoints"));
		int hp = stat("getMaxHp"), mp = stat("getMaxMana"), atk = stat("getAttack"), def = stat("getDefense");
		assertEquals(12 * 4 + 88 + 50, hp);
		onMap();
		openMenu(0);
		assertEquals(1, gs("state"));
		Thread.sleep(300);
		BufferedImage before = copy();
		shot("job23-info");
		press(FIRE);
		press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		assertArrayEquals(new int[] { 2, 0, 1, 0 }, (int[]) gs("assignCounts"));
		assertEquals(1, dsInt("bonusPoints"));
		assertEquals(hp, stat("getMaxHp"));
		press(SOFT_LEFT);
		Thread.sleep(200);
		shot("job23-applied");
		assertArrayEquals(new int[] { 2, 0, 1, 0 }, (int[]) get("DialogueScript", "statLevels"));
		assertEquals(1, dsInt("bonusPoints"));
		assertEquals(hp + 40, stat("getMaxHp"));
		assertEquals(mp, stat("getMaxMana"));
		assertEquals(atk + 2, stat("getAttack"));
		assertEquals(def, stat("getDefense"));
		assertTrue("max HP shown", differs(before, screen(), 97, 37, 42, 11));
		assertTrue("attack shown", differs(before, screen(), 49, 75, 51, 14));
		press(UP);
		press(UP);
		press(LEFT);
		press(FIRE);
		assertEquals(0, dsInt("bonusPoints"));
		press(SOFT_RIGHT);
		assertEquals(0, gs("state"));
		assertEquals(1, dsInt("bonusPoints"));
		assertEquals(mp, stat("getMaxMana"));
	}

	/** Job 24: "Kỹ năng đặc biệt" lists the owned skills with their levels; moving the cursor shows the other description. */
	@Test
	public void job24_skillsList() throws Throwable {
		run("DialogueScript", "upgradeSkill", 1);
		onMap();
		openMenu(1);
		assertEquals(2, gs("state"));
		assertArrayEquals((String[]) get("DialogueScript", "noticeTexts"), (String[]) get("DialogueScript", "iconNames"));
		assertArrayEquals(new String[] { "1C\u1ea5p", "2C\u1ea5p", "1C\u1ea5p", "1C\u1ea5p" }, (String[]) get("DialogueScript", "menuDetails"));
		Thread.sleep(2500);
		BufferedImage first = copy();
		shot("job24-skill0");
		press(DOWN);
		Thread.sleep(2500);
		shot("job24-skill1");
		assertEquals(1, selected());
		assertTrue("description redrawn", differs(first, screen(), 8, 144, 160, 42));
	}

	/** Job 25: slot menu, weapon list, FIRE equips a bought bow; back on the map the hero turns into the bow kind (type 19) with its sheets. */
	@Test
	public void job25_equipGear() throws Throwable {
		run("DialogueScript", "addItems", 2, 1);
		onMap();
		int crit = stat("getCritChance");
		da().keyPressed(UP);
		Thread.sleep(100);
		da().keyReleased(UP);
		Thread.sleep(100);
		press(SOFT_RIGHT);
		waitScreen(2000, 17);
		assertTrue("in the air", actorField(0, "action") != 0);
		while ((Integer) gs("menuIndex") != 2) press(DOWN);
		press(FIRE);
		press(FIRE);
		press(DOWN);
		press(FIRE);
		assertEquals(" t\u00ecnh tr\u1ea1ng \u0111\u1eb7c bi\u1ec7t, kh\u00f4ng th\u1ec3 \u0111\u1ec3 chuy\u1ec3n v\u0169 kh\u00ed.", get("GameScreen", "message"));
		assertEquals(0, ((int[]) get("DialogueScript", "equipLevels"))[1]);
		closePopup();
		onMap();
		for (int i = 0; i < 50 && actorField(0, "action") != 0; i++) Thread.sleep(50);
		openMenu(2);
		assertEquals(3, gs("state"));
		press(FIRE);
		assertEquals(11, gs("state"));
		assertArrayEquals(new int[] { 0, 2 }, (int[]) get("DialogueScript", "levelList"));
		press(DOWN);
		press(FIRE);
		assertEquals(2, ((int[]) get("DialogueScript", "equipLevels"))[1]);
		assertTrue(((String) get("GameScreen", "message")).endsWith("\u0110\u00e3 \u0111\u01b0\u1ee3c trang b\u1ecb."));
		Thread.sleep(800);
		shot("job25-equipped");
		closePopup();
		assertEquals(crit + 1, stat("getCritChance"));
		press(SOFT_RIGHT);
		assertEquals(3, gs("state"));
		press(SOFT_RIGHT);
		press(SOFT_RIGHT);
		waitScreen(2000, 7);
		Thread.sleep(500);
		shot("job25-map");
		assertEquals(19, actorField(0, "type"));
		assertTrue(get("GameScreen", "bulletImage") != null);
	}

	/** Job 26: Props → "Phụ trợ": use heals, "Nhanh" puts the item on * (task 4 completes), "Huỷ" drops; item 42 can't be picked; a price-0 material can't be dropped. */
	@Test
	public void job26_useAssignAndDropItems() throws Throwable {
		run("DialogueScript", "addItems", 37, 1);
		run("DialogueScript", "addItems", 43, 1);
		run("GameScreen", "startDialog", 4, 1);
		onMap();
		await(2, () -> run("Config", "getTaskStatus", 4));
		run("Config", "takeDamage", stat("getMaxHp") * 2 / 5);
		int hp = dsInt("currentHp");
		openMenu(3);
		await(4, () -> gs("state"));
		press(DOWN);
		press(FIRE);
		await(12, () -> gs("state"));
		awaitList("{ 18, 19, 37, 42 }");
		press(FIRE);
		Thread.sleep(200);
		shot("job26-choice");
		press(FIRE);
		await(4, () -> count(18));
		assertEquals(Math.min(hp + 100, stat("getMaxHp")), dsInt("currentHp"));
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		await(1, () -> gs("equipIndex"));
		press(FIRE);
		await(18, () -> dsInt("selectedIndex"));
		await(3, () -> run("Config", "getTaskStatus", 4));
		for (int i = 0; i < 10 && (Boolean) gs("equipChanged"); i++) press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		await(2, () -> selected());
		press(FIRE);
		await(2000, () -> dsInt("pendingExp"));
		await(0, () -> count(37));
		awaitList("{ 18, 19, 42 }");
		press(DOWN);
		press(DOWN);
		await(2, () -> selected());
		press(FIRE);
		assertFalse("item 42 can't be picked", (Boolean) get("GameState", "dialogOpen"));
		press(UP);
		press(FIRE);
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		await(2, () -> gs("equipIndex"));
		Thread.sleep(200);
		shot("job26-drop");
		press(FIRE);
		await(0, () -> count(19));
		awaitList("{ 18, 42 }");
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		awaitList("{ 43 }");
		press(FIRE);
		await(true, () -> get("GameState", "dialogOpen"));
		Thread.sleep(200);
		shot("job26-cannot-drop");
		press(FIRE);
		await(false, () -> get("GameState", "dialogOpen"));
		await(1, () -> count(43));
		onMap();
		press(STAR);
		await(3, () -> count(18));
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
		await(expected.replace("{ ", "[").replace(" }", "]"), () -> java.util.Arrays.toString((int[]) get("DialogueScript", "levelList")));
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
