package main;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

/** Helpers shared by the save-slot, prologue, purchase, death, story and ending tests. */
public abstract class StoryHarness extends GameHarness {
	/** As GameHarness.toTitle, pressing again where a loaded machine let a press slip between frames. */
	static void toTitle() throws Exception {
		waitScreen(8000, 8);
		if (!pressUntil(SOFT_RIGHT, "GameState", "screenId", 6, 3000)) waitScreen(1, 6, 4);
		waitScreen(8000, 4);
		if (!pressUntil(SOFT_RIGHT, "GameState", "screenId", 5, 3000)) waitScreen(1, 5);
	}

	/** Title menu "Bắt đầu trò chơi", then FIRE on the chosen (empty) slot: the prologue on map 1. */
	static void newGame() throws Exception {
		toTitle();
		press(FIRE);
		waitScreen(3000, 18);
		press(FIRE);
		waitScreen(10000, 7);
		Thread.sleep(500);
	}

	/** Waits a moment for the talk to open (a map's story starts a few frames after loading); true once it is open. */
	static boolean talkOpens() throws Exception {
		for (int i = 0; i < 100 && !(Boolean) get("GameState", "dialogOpen"); i++) Thread.sleep(30);
		return (Boolean) get("GameState", "dialogOpen");
	}

	/** Waits for the talk to open, then presses through it. */
	static void talkThrough() throws Exception {
		talkOpens();
		for (int i = 0; i < 30 && (Boolean) get("GameState", "dialogOpen"); i++) press(FIRE);
	}

	static Object actor(int i) throws Exception {
		return ((Object[]) get("GameState", "actors"))[i];
	}

	static Object invoke(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static int[] counts() throws Exception {
		return (int[]) get("DialogueScript", "itemData");
	}

	static int owned(int item) throws Exception {
		return counts()[item * 9 + 6] % 1000;
	}

	static int purchaseState() throws Exception {
		return getInt("PurchaseFlow", "state");
	}

	static boolean purchaseActive() throws Exception {
		return (Boolean) get("PurchaseFlow", "active");
	}

	/** Presses the key every few frames until the condition's value is seen (polled every 20 ms). */
	static boolean pressUntil(int key, String cls, String field, Object want, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			da().keyPressed(key);
			Thread.sleep(100);
			da().keyReleased(key);
			for (int i = 0; i < 20; i++) {
				if (want.equals(get(cls, field))) return true;
				Thread.sleep(20);
			}
		}
		return false;
	}

	static int storedInt(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		try {
			if (rs.getNumRecords() == 0) return -1;
			return new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1))).readInt();
		} finally {
			rs.closeRecordStore();
		}
	}
}
