/*
 * Checks the save format and its round trip. It sets map, level, exp, gold, task ints, an item
 * count, equipment and key items, then calls saveGame(2) and reads the raw ints of record 1 of
 * store "shaolin32" in order. It then resets with initState(false), zeroes gold and calls
 * loadGame(2). It expects every value back, with gold restored from its own store, and task int 4
 * reverted to its default.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Rule: the save record ("shaolin3"+slot, record 1) that saveGame writes and loadGame reads back; gold lives in buylikeshoalin3. */
public class SaveRecordTest extends StoryHarness {
	@Test
	public void roundTrip() throws Exception {
		newGame();
		talkThrough();
		set("GameState", "mapId", 305);
		set("DialogueScript", "level", 17);
		set("DialogueScript", "exp", 9876);
		set("DialogueScript", "gold", 4321);
		int[] tasks = (int[]) get("DialogueScript", "records");
		// Sets ints 0, 3 and 4 of the block at 8 * 5. Only 0 and 3 should survive the round trip.
		tasks[8 * 5] = 2;
		tasks[8 * 5 + 3] = 7;
		tasks[8 * 5 + 4] = 99;
		// itemData uses 9 ints per item, and owned() reads int 6 modulo 1000, so 1011 should come
		// back as owned(18) == 11.
		counts()[18 * 9 + 6] = 1011;
		int[] equip = (int[]) get("DialogueScript", "equippedItems");
		equip[1] = 3;
		equip[2] = 12;
		set("DialogueScript", "starKeyItem", 18);
		set("DialogueScript", "hashKeyItem", 37);
		set("DialogueScript", "currentTask", 5);
		call("GameScreen", "saveGame", 2);

		// The store name is "shaolin3" plus the slot, so slot 2 gives "shaolin32".
		RecordStore rs = RecordStore.openRecordStore("shaolin32", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		assertEquals(305, in.readInt());
		assertEquals(17, in.readInt());
		// Two ints between level and exp are read without being checked.
		in.readInt();
		in.readInt();
		assertEquals(9876, in.readInt());
		// The three ints after exp are expected to be -1, 3 and 12; the last two are the
		// equippedItems[1] and [2] set above.
		assertEquals(-1, in.readInt());
		assertEquals(3, in.readInt());
		assertEquals(12, in.readInt());

		call("GameScreen", "initState", Boolean.FALSE);
		set("DialogueScript", "gold", 0);
		tasks = (int[]) get("DialogueScript", "records");
		assertEquals(Boolean.TRUE, call("GameScreen", "loadGame", 2));
		assertEquals(305, getInt("GameState", "mapId"));
		assertEquals(17, getInt("DialogueScript", "level"));
		assertEquals(9876, getInt("DialogueScript", "exp"));
		assertEquals("gold from buylikeshoalin3", 4321, getInt("DialogueScript", "gold"));
		assertEquals(2, tasks[8 * 5]);
		assertEquals(7, tasks[8 * 5 + 3]);
		// Int 4 must equal taskDefaults at the same index, not the 99 written before the save.
		assertEquals("only ints 0-3 of a task are saved", ((int[]) get("DialogueScript", "taskDefaults"))[8 * 5 + 4], tasks[8 * 5 + 4]);
		assertEquals(11, owned(18));
		equip = (int[]) get("DialogueScript", "equippedItems");
		assertEquals(3, equip[1]);
		assertEquals(12, equip[2]);
		assertEquals(18, getInt("DialogueScript", "starKeyItem"));
		assertEquals(37, getInt("DialogueScript", "hashKeyItem"));
		assertEquals(5, getInt("DialogueScript", "currentTask"));
	}
}
