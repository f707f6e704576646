// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: DirectUtils.getDirectGraphics, drawing through MIDP 2 Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
	private static final int[] PLAIN = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };
	private static final int[] MIRRORED = { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 };

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new Direct(g);
	}

	private static final class Direct implements DirectGraphics {
		private final Graphics g;

		Direct(Graphics g) {
			this.g = g;
		}

		public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
			int counterClockwise = (manipulation & 0x0FFF) % 360;
			boolean flipH = (manipulation & 8192) != 0;
			boolean flipV = (manipulation & 16384) != 0;
			int clockwise;
			int transform;
			if (flipH && flipV) {
				clockwise = (540 - counterClockwise) % 360;
				transform = PLAIN[clockwise / 90];
			} else if (flipH) {
				clockwise = counterClockwise;
				transform = MIRRORED[clockwise / 90];
			} else if (flipV) {
				clockwise = (counterClockwise + 180) % 360;
				transform = MIRRORED[clockwise / 90];
			} else {
				clockwise = (360 - counterClockwise) % 360;
				transform = PLAIN[clockwise / 90];
			}
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
		}
	}
}
