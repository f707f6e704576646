/*
 * Draws the game's text screens on a 176x208 display: an upward-scrolling credits text, a
 * typewriter text box that wraps and pages text, a paged item list and a scrolling menu with a
 * selection marker. All state is static, so only one of each widget is live at a time. The text
 * box builds its pages on the first drawWrappedText call after clearPages has set pages to null,
 * then reveals one character per draw; advance, nextPage and showAllLines move through it between
 * draws. Menu scroll requests are stored and only applied at the end of drawMenu, so they show on
 * the next frame.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogBox
{
	/**
	 * Counts frames up to 30 before the credits start scrolling and back down to 0 when they
	 * close; it also sets the height of the black bars drawn at the top and bottom.
	 */
	private static int delayCounter = 0;
	/**
	 * Pixels the credit lines have moved up, 2 per frame.
	 */
	private static int scrollOffset = 0;
	/**
	 * 0 while waiting or scrolling, 1 while the bars shrink before the credits finish.
	 */
	private static int phase = 0;
	public static String lines[];
	/**
	 * Characters of the current line already revealed by the typewriter effect.
	 */
	private static int charIndex;
	/**
	 * Count of fully revealed lines on the current page.
	 */
	private static byte linesShown;
	private static byte pageIndex;
	/**
	 * If set when pages are built, the first page appears whole instead of typing out.
	 */
	private static boolean needsLayout;
	/**
	 * Null until the next drawWrappedText lays out its text; clearPages resets it.
	 */
	private static String[][] pages;
	private static int listPage = 0;
	private static int listPageCount;
	/**
	 * Row of the selection inside the visible menu window; firstRow is the label index shown in
	 * the top row.
	 */
	private static int selectedRow = 0;
	private static int firstRow = 0;
	private static boolean scrollUpPending = false;
	private static boolean scrollDownPending = false;

	/**
	 * Call once per frame; returns true only on the frame the credits end, after which lines is
	 * null. With a font height of 12 and 10 lines, scrolling stops once scrollOffset passes
	 * 11*14+148 = 302, about 151 frames after the 30-frame wait.
	 */
	public static boolean drawScrollingText(Graphics g)
	{
		// Rows that fit in the 148-pixel clip, plus two for rows cut at the top and bottom.
		int visibleLines = 148 / (Fonts.fontHeight + 2) + 2;
		if (phase == 0)
		{
			if (delayCounter < 30)
			{
				delayCounter++;
			} else
			{
				g.setClip(0, 15, 176, 148);
				g.setFont(Fonts.font);
				g.setColor(16777215);
				int startIndex = 0;
				int yStart = 178 - scrollOffset;
				if (30 - yStart > 0)
				{
					// Skips rows already above y=30; with a font height of 12 and scrollOffset
					// 200, yStart is -22 and drawing starts at row (30+22)/14 = 3.
					startIndex = (30 - yStart) / (Fonts.fontHeight + 2);
				}
				int endIndex = startIndex + visibleLines;
				if (endIndex > lines.length)
				{
					endIndex = lines.length;
				}
				for (int i = startIndex; i < endIndex; i++)
				{
					// Row i sits at 178 - scrollOffset + i*(fontHeight+2), so every row moves up
					// together.
					drawCenteredText(g, lines[i], -1, (179 - scrollOffset) - 1 + (i * (Fonts.fontHeight + 2)), 16777215, 0, 20);
				}
				scrollOffset += 2;
				int totalHeight = (lines.length + 1) * (Fonts.fontHeight + 2) + 208 - 60;
				if (scrollOffset > totalHeight)
				{
					phase = 1;
				}
			}
		} else if (delayCounter <= 0)
		{
			phase = 0;
			scrollOffset = 0;
			lines = null;
			return true;
		} else
		{
			delayCounter--;
		}
		ScreenDraw.setClipRect(g, 0, 0, 176, 208);
		g.setColor(0);
		g.fillRect(0, 0, 176, delayCounter);
		g.fillRect(0, 208 - delayCounter, 176, delayCounter);
		// The right footer label is the skip prompt shown during the credits.
		drawFooter(g, null, "Bỏ qua");
		return false;
	}

	/**
	 * Jumps to the closing phase; the bars then shrink from their current height, so the credits
	 * end within at most 30 frames.
	 */
	public static void skip()
	{
		phase = 1;
	}

	/**
	 * The text argument is only read while pages is null; later calls just redraw and reveal one
	 * more character. Each character is measured with the font and a line breaks before the first
	 * character that would go past maxWidth. A backspace or carriage return is deleted, a tab
	 * becomes two ideographic spaces, a newline ends the line, and a form feed ends the line and
	 * adds a page-break marker line.
	 */
	public static void drawWrappedText(Graphics g, String text, int color, int x, int y, int width, int height)
	{
		if (pages == null)
		{
			String[] wrapped;
			if (text == null)
			{
				wrapped = null;
			} else
			{
				Font font = Fonts.font;
				int maxWidth = width;
				// a line is never narrower than one wide glyph
				if (maxWidth < Fonts.charWidth)
				{
					maxWidth = Fonts.charWidth;
				}
				String rest = text;
				int pos = 0;
				int lineWidth = 0;
				Vector wrappedLines = new Vector();
				while (rest.length() > pos)
				{
					char ch = rest.charAt(pos);
					switch (ch)
					{
					case '\b':
					{
						StringBuffer buffer = new StringBuffer(rest);
						buffer.deleteCharAt(pos);
						rest = buffer.toString();
						// pos is not moved because the next character now sits at pos.
						continue;
					}
					case '\t':
					{
						StringBuffer buffer = new StringBuffer(rest);
						buffer.deleteCharAt(pos);
						buffer.insert(pos, "\u3000\u3000");
						rest = buffer.toString();
						continue;
					}
					case '\n':
						wrappedLines.addElement(rest.substring(0, pos));
						rest = rest.substring(pos + 1);
						lineWidth = 0;
						pos = 0;
						continue;
					case '\f':
					{
						// form feed ends the line and becomes a page break marker
						StringBuffer buffer = new StringBuffer(rest);
						buffer.deleteCharAt(pos);
						rest = buffer.toString();
						if (pos > 0)
						{
							wrappedLines.addElement(rest.substring(0, pos));
							rest = rest.substring(pos);
							lineWidth = 0;
							pos = 0;
						}
						wrappedLines.addElement("Tiếp ");
						continue;
					}
					case '\r':
					{
						StringBuffer buffer = new StringBuffer(rest);
						buffer.deleteCharAt(pos);
						rest = buffer.toString();
						continue;
					}
					default:
						// The character that does not fit starts the next line.
						if (lineWidth + font.charWidth(ch) > maxWidth)
						{
							wrappedLines.addElement(rest.substring(0, pos));
							rest = rest.substring(pos);
							lineWidth = 0;
							pos = 0;
							continue;
						}
						lineWidth += font.charWidth(ch);
						pos++;
						continue;
					}
				}
				wrappedLines.addElement(rest);
				wrapped = new String[wrappedLines.size()];
				wrappedLines.copyInto(wrapped);
			}
			// Lines per page is the box height divided by the font height, e.g. 60/12 = 5.
			pages = paginate(wrapped, height / Fonts.fontHeight);
			pageIndex = 0;
			linesShown = 0;
			charIndex = 0;
			if (needsLayout)
			{
				showAllLines();
			}
			needsLayout = false;
		}
		// Lines before linesShown are drawn whole and the current line shows charIndex characters.
		// A 5-character line takes 6 calls: charIndex goes 1 to 5, then resets to 0 while
		// linesShown moves on.
		int charsAfter = charIndex;
		g.setFont(Fonts.font);
		g.setColor(color);
		for (int i = 0; i < pages[pageIndex].length; i++)
		{
			if (i < linesShown)
			{
				g.drawString(pages[pageIndex][i], x, y + Fonts.fontHeight * i, 20);
			}
		}
		if (linesShown >= pages[pageIndex].length)
		{
			return;
		}
		if (charsAfter > 0)
		{
			g.drawSubstring(pages[pageIndex][linesShown], 0, charsAfter, x, y + Fonts.fontHeight * linesShown, 20);
		}
		if (charsAfter < pages[pageIndex][linesShown].length())
		{
			charIndex++;
			return;
		}
		charIndex = 0;
		linesShown++;
	}

	public static void showAllLines()
	{
		linesShown = (byte) pages[pageIndex].length;
	}

	/**
	 * True once every line of the current page is revealed, whichever page it is.
	 */
	public static boolean isLastPage()
	{
		if (linesShown >= pages[pageIndex].length)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false on the last page and leaves the reveal state alone.
	 */
	public static boolean nextPage()
	{
		if (pageIndex < pages.length - 1)
		{
			pageIndex++;
			charIndex = 0;
			linesShown = 0;
			return true;
		}
		return false;
	}

	public static void previousPage()
	{
		if (pageIndex > 0)
		{
			pageIndex--;
			charIndex = 0;
			linesShown = 0;
		}
	}

	public static boolean hasNextPage()
	{
		if (pageIndex < pages.length - 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * The next drawWrappedText lays out its text again from the start.
	 */
	public static void clearPages(boolean ignore)
	{
		pages = null;
		needsLayout = false;
	}

	/**
	 * Meant for one key press: finishes the typing on the current page, or moves to the next page;
	 * past the last page it clears the pages and returns true.
	 */
	public static boolean advance()
	{
		if (isLastPage())
		{
			if (!nextPage())
			{
				clearPages(false);
				return true;
			}
		} else
		{
			showAllLines();
		}
		return false;
	}

	/**
	 * Runs twice over the lines, first counting pages so the array can be sized, then filling
	 * them. A page ends after linesPerPage real lines, at the last line, or at a break marker when
	 * the page already holds lines; a marker at the start of a page is skipped. With 3 lines per
	 * page, A, B, marker, C, D, E, F gives [A,B], [C,D,E], [F]. Any line equal to the marker text
	 * counts as a break.
	 */
	private static String[][] paginate(String[] lines, int linesPerPage)
	{
		int lineCount = 0;
		int pageCount = 0;
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].equals("Tiếp "))
			{
				if (lineCount == 0)
				{
					continue;
				}
			} else
			{
				lineCount++;
				if (lineCount % linesPerPage != 0 && i != lines.length - 1)
				{
					continue;
				}
			}
			pageCount++;
			lineCount = 0;
		}
		if (pageCount == 0)
		{
			pageCount = 1;
		}
		Vector pageLines = new Vector();
		String[][] result = new String[pageCount][];
		int pageIndex = 0;
		lineCount = 0;
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].equals("Tiếp "))
			{
				if (lineCount == 0)
				{
					continue;
				}
			} else
			{
				lineCount++;
				pageLines.addElement(lines[i]);
				if (lineCount % linesPerPage != 0 && i != lines.length - 1)
				{
					continue;
				}
			}
			result[pageIndex] = new String[pageLines.size()];
			pageLines.copyInto(result[pageIndex]);
			pageLines.removeAllElements();
			pageIndex++;
			lineCount = 0;
		}
		System.gc();
		return result;
	}

	/**
	 * An x of -1 centres the text on the 176-pixel width. A shadowColor of 0 or more draws the
	 * text four times, offset one pixel in each direction, to make an outline under the fill.
	 */
	public static void drawCenteredText(Graphics g, String text, int x, int y, int fillColor, int shadowColor, int anchor)
	{
		if (x == -1)
		{
			x = (176 - Fonts.font.stringWidth(text)) / 2;
		}
		g.setFont(Fonts.font);
		g.setClip(0, 0, 176, 208);
		if (shadowColor >= 0)
		{
			g.setColor(shadowColor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.drawString(text, x, y - 1, anchor);
		}
		g.setColor(fillColor);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Always anchors at top-left (20) whatever anchor is passed, and never centres.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int fillColor, int shadowColor, int anchor)
	{
		g.setFont(Fonts.font);
		g.setClip(0, 0, 176, 208);
		if (shadowColor >= 0)
		{
			g.setColor(shadowColor);
			g.drawString(text, x + 1, y, 20);
			g.drawString(text, x - 1, y, 20);
			g.drawString(text, x, y + 1, 20);
			g.drawString(text, x, y - 1, 20);
		}
		g.setColor(fillColor);
		g.drawString(text, x, y, 20);
	}

	public static void drawLabel(Graphics g, String text, int x, int y, int color, int unused)
	{
		g.setFont(Fonts.font);
		g.setClip(0, 0, 176, 208);
		g.setColor(color);
		// Anchor 33 is BOTTOM|HCENTER, so x,y is the bottom centre of the text.
		g.drawString(text, x, y, 33);
	}

	/**
	 * Both labels sit one font height above the screen bottom; the right one is right-aligned with
	 * a 2-pixel margin.
	 */
	public static void drawFooter(Graphics g, String leftText, String rightText)
	{
		if (leftText != null)
		{
			drawCenteredText(g, leftText, 3, 208 - Fonts.fontHeight, 15597476, 6362880, 20);
		}
		if (rightText != null)
		{
			drawCenteredText(g, rightText, 176 - Fonts.font.stringWidth(rightText) - 2, 208 - Fonts.fontHeight, 15597476, 6362880, 20);
		}
	}

	/**
	 * Recomputes the page count on every draw. With a font height of 12 a page holds 173/14 - 1 =
	 * 11 items, so 25 items make 3 pages and the last shows 25 - 22 = 3. Items are centred at x=88
	 * (anchor 17 is TOP|HCENTER).
	 */
	public static void drawListPage(Graphics g, String[] items, int x, int y, Image background, Image cursor)
	{
		int linesThisPage = 0;
		int itemsPerPage = 173 / (Fonts.fontHeight + 2) - 1;
		if (items.length % itemsPerPage == 0)
		{
			listPageCount = items.length / itemsPerPage;
		} else
		{
			listPageCount = items.length / itemsPerPage + 1;
		}
		if ((listPage + 1) * itemsPerPage >= items.length)
		{
			linesThisPage = items.length - itemsPerPage * listPage;
		} else
		{
			linesThisPage = itemsPerPage;
		}
		ScreenDraw.fillScreen(g, 0);
		if (background != null)
		{
			ScreenDraw.drawImageAt(g, background, 0, 0);
		}
		if (cursor != null)
		{
			ScreenDraw.drawImageAt(g, cursor, 0, 0);
		}
		g.setFont(Fonts.font);
		for (int i = 0; i < linesThisPage; i++)
		{
			g.setColor(16777215);
			int lineY = 33 + 2 + i * (Fonts.fontHeight + 2);
			g.drawString(items[i + listPage * itemsPerPage], 88, lineY, 17);
		}
		String pageLabel = new StringBuffer().append(listPage + 1).append("/").append(listPageCount).toString();
		drawFooter(g, pageLabel, "Quay trở lại game");
	}

	public static void prevListPage()
	{
		if (listPage > 0)
		{
			listPage--;
		}
	}

	/**
	 * Bounded by the page count from the most recent drawListPage call.
	 */
	public static void nextListPage()
	{
		if (listPage < listPageCount - 1)
		{
			listPage++;
		}
	}

	public static void resetListPage()
	{
		listPage = 0;
	}

	/**
	 * The scrollbar thumb is placed in proportion to the selected index: with rows of 16 pixels, 4
	 * visible rows, 8 labels and index 3, it sits 3*16*4/8 = 24 pixels down and is 8 pixels tall.
	 */
	public static void drawMenu(Graphics g, String[] labels, int[] unused, String[] values, int x, int y, int width, int visibleRows)
	{
		if (labels == null)
		{
			return;
		}
		if (labels.length < visibleRows)
		{
			// Fewer labels than rows shrinks the frame to fit them.
			visibleRows = labels.length;
		}
		ScreenDraw.drawFrame(g, 6, y, 176 - 12, (Fonts.fontHeight + 4) * visibleRows + 4, 16777215, 6505252);
		ScreenDraw.drawFrame(g, 8, y + 1, (176 - 12) - 4, (Fonts.fontHeight + 4) * visibleRows + 2, 16241725, 9207808);
		for (int i = 0; i < visibleRows; i++)
		{
			g.setColor(6505252);
			g.fillRect(10, y + 4 + i * (Fonts.fontHeight + 4), 152, Fonts.fontHeight);
			if (labels != null)
			{
				if (i == selectedRow)
				{
					drawCenteredText(g, labels[i + firstRow], 11, y + 4 + i * (Fonts.fontHeight + 4), 15597476, 6362880, 20);
				} else
				{
					drawCenteredText(g, labels[i + firstRow], 11, y + 4 + i * (Fonts.fontHeight + 4), 13352448, 6362880, 20);
				}
			}
			if (values != null)
			{
				if (i == selectedRow)
				{
					drawCenteredText(g, values[i + firstRow], 160 - Fonts.font.stringWidth(values[i + firstRow]), y + 4 + i * (Fonts.fontHeight + 4), 15597476, 6362880, 20);
				} else
				{
					drawCenteredText(g, values[i + firstRow], 160 - Fonts.font.stringWidth(values[i + firstRow]), y + 4 + i * (Fonts.fontHeight + 4), 13352448, 6362880, 20);
				}
			}
		}
		ScreenDraw.drawFrame(g, 176 - 12, y + 2, 4, (Fonts.fontHeight + 4) * visibleRows, 3022349, 7085131);
		ScreenDraw.drawFrame(g, (176 - 12) - 1, y + 2 + (firstRow + selectedRow) * (Fonts.fontHeight + 4) * visibleRows / labels.length, 6, (Fonts.fontHeight + 4) * visibleRows / labels.length, 3022349, 14918185);
		g.setColor(7085131);
		// A round marker drawn just right of the selected label's text.
		g.fillArc((16 + Fonts.font.stringWidth(labels[firstRow + selectedRow])), y + 4 + selectedRow * (Fonts.fontHeight + 4) + (Fonts.fontHeight - 10 >> 1), 10, 10, 0, 360);
		g.setColor(4243435);
		g.fillArc((16 + Fonts.font.stringWidth(labels[firstRow + selectedRow])) + 1, y + 4 + 1 + selectedRow * (Fonts.fontHeight + 4) + (Fonts.fontHeight - 9 >> 1), 8, 8, 0, 360);
		// The selection moves inside the window first; the window scrolls only when the selection
		// is already at its top or bottom row and more labels lie beyond.
		if (scrollUpPending)
		{
			if (selectedRow > 0)
			{
				selectedRow--;
			} else if (selectedRow == 0 && firstRow > 0)
			{
				firstRow--;
			}
			scrollUpPending = false;
		}
		if (scrollDownPending)
		{
			if (selectedRow < visibleRows - 1)
			{
				selectedRow++;
			} else if (selectedRow == visibleRows - 1 && firstRow + selectedRow < labels.length - 1)
			{
				firstRow++;
			}
			scrollDownPending = false;
		}
	}

	public static void requestScrollUp()
	{
		scrollUpPending = true;
	}

	public static void requestScrollDown()
	{
		scrollDownPending = true;
	}

	public static void resetSelection()
	{
		selectedRow = 0;
		firstRow = 0;
	}

	/**
	 * Index into the labels array, counting rows scrolled off the top.
	 */
	public static int getSelectedIndex()
	{
		return firstRow + selectedRow;
	}

	/**
	 * Cuts text into chunks of maxChars characters, ignoring words. For length 10 and maxChars 4
	 * the result is 0-4, 4-8, 8-10; a length that is an exact multiple gets a trailing empty
	 * string, and empty text gives one empty string.
	 */
	public static final String[] splitLines(String text, int maxChars)
	{
		Vector lines = new Vector();
		int splitPos = 0;
		int endPos = 0;
		int len = text.length();
		while (endPos <= len)
		{
			if (endPos - splitPos >= maxChars)
			{
				lines.addElement(text.substring(splitPos, endPos));
				splitPos = endPos;
			} else
			{
				endPos += maxChars;
			}
			if (endPos > len)
			{
				lines.addElement(text.substring(splitPos, len));
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

}
