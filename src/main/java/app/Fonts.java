// The font all text is drawn with and its sizes; GameScreen implements it, the other classes read Fonts.X.
package app;

import javax.microedition.lcdui.Font;

public interface Fonts {
  Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  
  int fontHeight = font.getHeight();
  
  int charWidth = font.charWidth('\u54c8');
}
