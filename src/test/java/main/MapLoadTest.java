/*
 * Loads every map id in MAPS one after another with gotoScreen. While each load runs, the test
 * samples mapLoadStep and the screen, so the black step-1 screen and wipe steps 6 or 7 need only
 * be seen once across all maps. Each map's stderr goes to its own buffer. Any error output, a
 * wrong screen or map, a missing hero or a black centre pixel adds a line to bad, so the single
 * final assertEquals lists every failing map at once.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 8: every map id loads through the black "Đang load" screen, the wipe and the start (screen 7). */
public class MapLoadTest extends PlayHelper {
	static final int[] MAPS = {1, 2, 3, 101, 201, 202, 203, 301, 302, 303, 304, 305, 306, 401, 501, 502, 601, 701, 801, 802,
			901, 902, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1101, 1102, 1103, 1104};

	@Test
	public void everyMapLoads() throws Exception {
		arrive();
		PrintStream err = System.err;
		StringBuilder bad = new StringBuilder();
		boolean blackSeen = false, wipeSeen = false;
		for (int map : MAPS) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// Autoflush makes printed errors show in buf.size() at once; the finally block
			// restores stderr even when a map throws.
			System.setErr(new PrintStream(buf, true));
			try {
				gotoScreen(map);
				long end = System.currentTimeMillis() + 8000;
				while (System.currentTimeMillis() < end && getInt("GameState", "screenId") != 7) {
					int line = instInt("mapLoadStep");
					// Masking with 0xFFFFFF drops alpha, so only a pure black pixel at (5, 5)
					// counts as the loading screen.
					if (line == 1 && (screen().getRGB(5, 5) & 0xFFFFFF) == 0) blackSeen = true;
					if (line == 6 || line == 7) wipeSeen = true;
					Thread.sleep(5);
				}
				// The 200 ms pause lets the first play frame paint before the pixel at (88, 120),
				// the centre column of the 176-pixel width, is checked.
				Thread.sleep(200);
				if (getInt("GameState", "screenId") != 7 || getInt("GameState", "mapId") != map || buf.size() > 0
						|| actor(0) == null || (screen().getRGB(88, 120) & 0xFFFFFF) == 0)
					bad.append(map).append(": screen ").append(getInt("GameState", "screenId")).append(' ').append(buf).append('\n');
				if (map == 101) shot("load-101");
			} finally {
				System.setErr(err);
			}
		}
		assertEquals("", bad.toString());
		assertTrue("black loading screen", blackSeen);
		assertTrue("stripe wipe", wipeSeen);
	}
}
