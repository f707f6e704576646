// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: DirectGraphics, only drawImage.
// manipulation: 8192 flips horizontally, 16384 vertically, 90/180/270 rotate counter-clockwise (rotation first, then the flips).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
