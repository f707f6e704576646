/*
 * Checks that after arrival the game is on map 101, with the dialogue script enabled and exactly
 * two SMS messages recorded as sent.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrivalTest extends GameHarness {
	@Test
	public void activationPurchaseThenShaolin() throws Exception {
		arriveAtShaolin();
		Thread.sleep(1500);
		shot("shaolin");
		assertEquals(101, getInt("GameState", "mapId"));
		assertTrue((Boolean) get("DialogueScript", "enabled"));
		assertEquals(2, org.microemu.cldc.sms.Connection.sent.size());
	}
}
