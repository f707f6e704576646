/*
 * Saves at the save NPC on map 101 and then reads the written record stores back. The slot starts
 * empty and gold is set to 700. One FIRE picks the menu entry and raises the confirm prompt, and a
 * second FIRE saves. settle() lets the write finish before the stores are opened.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 18: saving at the save NPC on map 101 is free and writes RecordStore shaolin3<slot>. */
public class NpcSaveTest extends NpcHarness {
	@Test
	public void saveForFreeAtShaolin() throws Throwable {
		arriveAtShaolin();
		int slot = getInt("GameScreen", "saveSlot");
		assertFalse((Boolean) inv("GameScreen", "hasSave", slot));
		set("DialogueScript", "gold", 700);
		talkTo(SAVE, 26);
		assertEquals("Trò chơi lưu trữ NPC", ((String[]) screenField("saveMenuItems"))[0]);
		assertEquals("Bộ nhớ tầm", ((String[]) screenField("saveMenuItems"))[1]);
		press(FIRE);
		waitScreen(2000, 7);
		Thread.sleep(300);
		shot("save-ask");
		assertTrue(flag("GameScreen", "saveConfirmPending"));
		press(FIRE);
		assertFalse(flag("GameScreen", "saveConfirmPending"));
		assertTrue(messages(), messages().contains("Game lưu trữ thành công."));
		assertEquals("free on map 101", 700, gold());
		settle();
		// Record 1 of the slot store begins with the map id and then the level, each as an int.
		RecordStore rs = RecordStore.openRecordStore("shaolin3" + slot, false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		assertEquals(101, in.readInt());
		assertEquals(getInt("DialogueScript", "level"), in.readInt());
		rs = RecordStore.openRecordStore("buylikeshoalin3", false);
		in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		// Six ints and one byte come before the gold int in buylikeshoalin3's first record.
		in.skipBytes(6 * 4 + 1);
		assertEquals("gold is kept with the purchases", 700, in.readInt());
	}
}
