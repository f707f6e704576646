/*
 * Draws images, digit strings, frames and fade overlays onto a fixed 176 by 208 screen. Most draw
 * methods narrow the clip to the area they paint and then set it back to the full screen. Anchor
 * 20 is the MIDP TOP|LEFT combination. updateFade is a small state machine kept in two static
 * fields and is driven by calling it once per frame until it returns true, so only one fade can be
 * in progress at a time.
 */
package app;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenDraw {
  private static int fadeState = 0;
  
  private static int fadeLevel = 0;
  
  /**
   * Draws the w by h region of img that starts at (imgX, imgY) at screen point (x, y). The image
   * is shifted so that point lands on (x, y) and the clip hides the rest, as for one cell of a
   * sprite sheet.
   */
  public static final void drawImageClipped(Graphics g, Image img, int x, int y, int w, int h, int imgX, int imgY) {
    g.setClip(x, y, w, h);
    g.drawImage(img, x - imgX, y - imgY, 20);
    setClipRect(g, 0, 0, 176, 208);
  }
  
  public static final void drawImageClippedFlipped(Graphics g, Image img, int x, int y, int w, int h, int imgX, int imgY) {
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
    g.setClip(x, y, w, h);
    // 8192 is DirectGraphics.FLIP_HORIZONTAL, so the image is mirrored before the clip selects
    // what shows.
    dg.drawImage(img, x - imgX, y - imgY, 20, 8192);
    setClipRect(g, 0, 0, 176, 208);
  }
  
  public static final void drawImageTransformed(Graphics g, Image img, int x, int y, int transform) {
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
    dg.drawImage(img, x, y, 20, transform);
  }
  
  public static final void drawImageAt(Graphics g, Image img, int x, int y) {
    g.setClip(x, y, img.getWidth(), img.getHeight());
    g.drawImage(img, x, y, 20);
    setClipRect(g, 0, 0, 176, 208);
  }
  
  // align: 1 = right-aligned at x, 2 = centered on x
  public static final void drawDigits(Graphics g, Image digitImg, int value, int x, int y, int digitW, int digitH, int align) {
    // Values outside 0..99999999 are drawn as 0. digitImg is a strip of glyphs, each digitW wide,
    // in the order 0 to 9.
    if (value > 99999999 || value < 0)
      value = 0; 
    int[] digits = new int[8];
    digits[7] = value / 10000000 % 10;
    digits[6] = value / 1000000 % 10;
    digits[5] = value / 100000 % 10;
    digits[4] = value / 10000 % 10;
    digits[3] = value / 1000 % 10;
    digits[2] = value / 100 % 10;
    digits[1] = value / 10 % 10;
    digits[0] = value % 10;
    int count;
    // Drops leading zeros but keeps at least one digit. For 305, digits[2..0] are 3, 0, 5 and
    // count stops at 3; for 0 it stops at 1.
    for (count = 8; count > 1 && digits[count - 1] <= 0; count--);
    if (align == 1) {
      x -= count * digitW;
    } else if (align == 2) {
      x -= count * digitW / align;
    } 
    int startX = x;
    for (int i = 0; i < count; i++) {
      g.setClip(x + i * digitW, y, digitW, digitH);
      // Shifts the strip left by the digit's value so that its glyph falls in this digit's clip
      // cell. For 305, the first cell draws the strip at startX - 3 * digitW, exposing glyph 3.
      g.drawImage(digitImg, startX + (i - digits[count - 1 - i]) * digitW, y, 20);
    } 
    setClipRect(g, 0, 0, 176, 208);
  }
  
  /**
   * The position and size parameters play no part, and the overlay always covers the whole screen.
   * An alpha byte of 0xFF gives a solid fill, any other nonzero alpha gives a blended drawRGB of a
   * full-screen ARGB buffer, and zero alpha draws nothing.
   */
  private static void drawOverlay(Graphics g, int x, int y, int w, int h, int color) {
    if ((color & 0xFF000000) == -16777216) {
      g.setColor(color);
      g.fillRect(0, 0, 176, 208);
    } else if ((color & 0xFF000000) != 0) {
      int[] rgbBuffer = new int[176 * 208];
      rgbBuffer[0] = color;
      // fill the buffer by repeatedly copying the already filled part
      int chunk;
      // Each pass doubles the filled prefix (1, 2, 4, ...), and the last copy is trimmed to what
      // remains, so 16 passes fill the 36608 entries.
      for (int len = 1; len < rgbBuffer.length; len += chunk) {
        chunk = len;
        if (len + chunk > rgbBuffer.length)
          chunk = rgbBuffer.length - len; 
        System.arraycopy(rgbBuffer, 0, rgbBuffer, len, chunk);
      } 
      g.drawRGB(rgbBuffer, 0, 176, 0, 0, 176, 208, true);
    } 
  }
  
  public static final boolean updateFade(Graphics g, boolean back, int type, int step) {
    // type offsets the starting state. Type 0 runs the fade-in, then the wait, then the fade-out
    // when back is set, while type 2 starts straight at the fade-out. The overlay is black with an
    // alpha built from one nibble repeated, so while fading in, level L gives alpha (15 - L) * 17:
    // 255 at level 0 and 0 at level 15.
    switch (fadeState + type) {
      case 0:
        drawOverlay(g, 0, 0, 176, 208, 0 | 15 - fadeLevel << 28 | 15 - fadeLevel << 24);
        if (fadeLevel >= 15) {
          fadeLevel = 0;
          fadeState++;
          break;
        } 
        fadeLevel += step;
        break;
      case 1:
        // When back is false the sequence ends here with true and no fade-out.
        if (FrameTimer.hasElapsed(6))
          if (!back) {
            fadeState = 0;
            return true;
          } else {
            fadeState++;
          }  
        break;
      case 2:
        drawOverlay(g, 0, 0, 176, 208, 0 | fadeLevel << 28 | fadeLevel << 24);
        if (fadeLevel >= 15) {
          fadeLevel = 0;
          fadeState++;
          break;
        } 
        fadeLevel += step;
        break;
      case 3:
        // fadeLevel was reset to 0 when the fade-out finished, so this draws one last fully opaque
        // black frame before the machine returns to state 0.
        drawOverlay(g, 0, 0, 176, 208, 0 | 15 - fadeLevel << 28 | 15 - fadeLevel << 24);
        fadeState = 0;
        return true;
    } 
    return false;
  }
  
  public static final void fillScreen(Graphics g, int color) {
    g.setClip(0, 0, 176, 208);
    g.setColor(color);
    g.fillRect(0, 0, 176, 208);
  }
  
  public static final void setClipRect(Graphics g, int x, int y, int w, int h) {
    g.setClip(x, y, w, h);
  }
  
  public static final void resetClip(Graphics g) {
    g.setClip(0, 0, 176, 208);
  }
  
  public static final void drawFrame(Graphics g, int x, int y, int w, int h, int outline, int inner) {
    // An x of -1 centres the frame: for w = 100, x = (176 - 100) >> 1 = 38.
    if (x == -1)
      x = 176 - w >> 1; 
    resetClip(g);
    g.setColor(outline);
    g.fillRect(x, y, w, h);
    g.setColor(inner);
    // The inner fill is inset by one pixel, leaving a one-pixel border in the outline colour.
    g.fillRect(x + 1, y + 1, w - 2, h - 2);
  }
}
