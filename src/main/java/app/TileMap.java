/*
 * Renders a two-layer tile map through a wraparound off-screen buffer slightly bigger than the
 * 176x208 screen. loadImages creates the buffer and loads two tileset images; loadMap reads the
 * map size, tile size and tile bytes from a resource. Each drawMap call draws into the buffer only
 * the tile columns and rows that have scrolled into view, at positions taken modulo the buffer
 * size, then copies up to four rectangles of the buffer to the screen to undo the wrap.
 * getTileType reads a collision type from the flag bits of the first layer.
 */
package app;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
	/**
	 * Two layers stored back to back, each with two bytes per cell (flags, then the low byte of
	 * the tile number), row-major.
	 */
	private static byte[] tileData;
	public static int mapWidth;
	public static int mapHeight;
	/**
	 * Byte length of one layer, which is also where the second layer starts.
	 */
	private static int layerOffset;
	/**
	 * Tiles per row in tileImages[0] and tileImages[1], used to find a tile's source position.
	 */
	private static int[] tilesPerRow = new int[2];
	private static Image tileBuffer;
	private static Graphics tileBufferGraphics;
	private static int bufferWidth;
	private static int bufferHeight;
	public static int tileWidth = 16;
	public static int tileHeight = 16;
	/**
	 * Inclusive tile range currently held in the buffer.
	 */
	private static int cachedX0;
	private static int cachedX1;
	private static int cachedY0;
	private static int cachedY1;
	public static boolean paused = false;
	public static boolean needsFullRedraw = true;
	private static Image[] tileImages = new Image[3];
	private static int reservedCount = 0;
	/**
	 * Source offset of the current tile in its tileset, shared between steps of updateCache.
	 */
	private static int drawOffsetX;
	private static int drawOffsetY;

	/**
	 * Uses the current tile size, so the buffer matches the map only if loadMap has set that size
	 * first or it stays 16. Images already loaded are kept.
	 */
	public static void loadImages(String mapImagePath, String tilesetImagePath, String ignore)
	{
		needsFullRedraw = true;
		// (176 + 2*tileWidth) rounded down to a multiple of the tile width; with 16 this gives 208
		// wide and 240 high, exactly the columns and rows drawMap keeps.
		bufferWidth = 176 + (tileWidth << 1) & ~(tileWidth - 1);
		bufferHeight = 208 + (tileHeight << 1) & ~(tileHeight - 1);
		tileBuffer = Image.createImage(bufferWidth, bufferHeight);
		tileBufferGraphics = tileBuffer.getGraphics();
		try
		{
			if (mapImagePath != null && tileImages[0] == null)
			{
				tileImages[0] = Image.createImage(mapImagePath);
			}
			if (tilesetImagePath != null && tileImages[1] == null)
			{
				tileImages[1] = Image.createImage(tilesetImagePath);
			}
			tilesPerRow[0] = tileImages[0].getWidth() / tileWidth;
			tilesPerRow[1] = tileImages[1].getWidth() / tileWidth;
		} catch (IOException e)
		{
		}
	}

	public static void releaseImages()
	{
		tileBuffer = null;
		tileImages[0] = null;
		tileImages[1] = null;
		tileImages[2] = null;
		System.gc();
	}

	/**
	 * Header is four unsigned shorts: width, height, tile width, tile height. A 20x15 map has 300
	 * cells, so each layer is 600 bytes and tileData 1200. Returns 8 plus what readBytes reports,
	 * or -1 on any failure.
	 */
	public static int loadMap(String mapResourcePath)
	{
		int headerSize = 0;
		try
		{
			InputStream in = "a".getClass().getResourceAsStream(mapResourcePath);
			mapWidth = ResourceLoader.readUnsignedShort(in);
			mapHeight = ResourceLoader.readUnsignedShort(in);
			tileWidth = ResourceLoader.readUnsignedShort(in);
			tileHeight = ResourceLoader.readUnsignedShort(in);
			int numTiles = mapHeight * mapWidth;
			layerOffset = numTiles << 1;
			tileData = new byte[layerOffset << 1];
			headerSize = 8;
			headerSize += ResourceLoader.readBytes(in, tileData, 0, tileData.length);
			in.close();
		} catch (Exception e)
		{
			System.out.println("Map_err");
			return -1;
		}
		return headerSize;
	}

	public static void drawMap(int screenX, int screenY, Graphics g)
	{
		if (paused)
		{
			return;
		}
		// The range is inclusive: at screenX 40 with 16-pixel tiles columns 2 to 14 are kept, 13
		// columns or 208 pixels, which fills the buffer width.
		int startCol = screenX / tileWidth;
		int endCol = startCol + 176 / tileWidth + 1;
		int startRow = screenY / tileHeight;
		int endRow = startRow + 208 / tileHeight + 1;
		if (needsFullRedraw)
		{
			needsFullRedraw = false;
			updateCache(startCol, startRow, endCol, endRow);
			cachedX0 = startCol;
			cachedX1 = endCol;
			cachedY0 = startRow;
			cachedY1 = endRow;
		}
		// On a horizontal move only the newly exposed columns are drawn, cachedX1+1 to endCol
		// going right or startCol to cachedX0-1 going left. Columns are done before rows so the
		// row pass below covers the new column range.
		if (cachedX0 != startCol)
		{
			int fromCol;
			int toCol;
			if (cachedX0 < startCol)
			{
				fromCol = cachedX1 + 1;
				toCol = endCol;
			} else
			{
				fromCol = startCol;
				toCol = cachedX0 - 1;
			}
			updateCache(fromCol, startRow, toCol, endRow);
			cachedX0 = startCol;
			cachedX1 = endCol;
		}
		if (cachedY0 != startRow)
		{
			int fromRow;
			int toRow;
			if (cachedY0 < startRow)
			{
				fromRow = cachedY1 + 1;
				toRow = endRow;
			} else
			{
				fromRow = startRow;
				toRow = cachedY0 - 1;
			}
			updateCache(startCol, fromRow, endCol, toRow);
			cachedY0 = startRow;
			cachedY1 = endRow;
		}
		// Each edge that wraps in the buffer splits the copy in two. With a buffer 208 wide and
		// screenX 100, ox is 100 and ox2 is 276 % 208 = 68, so 108 pixels come from buffer x 100
		// and the last 68 from buffer x 0, placed at screen x 108.
		int ox = screenX % bufferWidth;
		int oy = screenY % bufferHeight;
		int ox2 = (screenX + 176) % bufferWidth;
		int oy2 = (screenY + 208) % bufferHeight;
		if (ox2 > ox)
		{
			if (oy2 > oy)
			{
				drawPart(g, ox, oy, 176, 208, 0, 0);
			} else
			{
				drawPart(g, ox, oy, 176, 208 - oy2, 0, 0);
				drawPart(g, ox, 0, 176, oy2, 0, 208 - oy2);
			}
		} else if (oy2 > oy)
		{
			drawPart(g, ox, oy, 176 - ox2, 208, 0, 0);
			drawPart(g, 0, oy, ox2, 208, 176 - ox2, 0);
		} else
		{
			drawPart(g, ox, oy, 176 - ox2, 208 - oy2, 0, 0);
			drawPart(g, ox, 0, 176 - ox2, oy2, 0, 208 - oy2);
			drawPart(g, 0, oy, ox2, 208 - oy2, 176 - ox2, 0);
			drawPart(g, 0, 0, ox2, oy2, 176 - ox2, 208 - oy2);
		}
	}

	/**
	 * Clips to the destination rectangle and draws the whole buffer shifted so buffer point (srcX,
	 * srcY) lands on (destX, destY).
	 */
	private static void drawPart(Graphics g, int srcX, int srcY, int w, int h, int destX, int destY)
	{
		g.setClip(destX, destY, w, h);
		g.clipRect(destX, destY, w, h);
		g.drawImage(tileBuffer, destX - srcX, destY - srcY, 20);
	}

	/**
	 * Buffer coordinates wrap at the buffer size as the loop steps through the inclusive tile
	 * range; cells outside the map are left undrawn.
	 */
	private static void updateCache(int startCol, int startRow, int endCol, int endRow)
	{
		int screenY = startRow * tileHeight % bufferHeight;
		for (int row = startRow; row <= endRow; row++)
		{
			int screenX = startCol * tileWidth % bufferWidth;
			for (int col = startCol; col <= endCol; col++)
			{
				int index = (col < 0 || col >= mapWidth || row < 0 || row >= mapHeight) ? -1 : ((row * mapWidth + col) << 1);
				tileBufferGraphics.setClip(screenX, screenY, tileWidth, tileHeight);
				if (index == -1)
				{
					screenX += tileWidth;
					if (screenX >= bufferWidth)
					{
						screenX -= bufferWidth;
					}
					continue;
				}
				// Layer 0 reads the second half of tileData with tileImages[1]; layer 1 reads the
				// first half with tileImages[0] and so is drawn on top. A flags byte of -1 (0xFF)
				// marks an empty cell.
				for (byte layer = 0; layer <= 1; layer = (byte) (layer + 1))
				{
					int dataOffset = 0;
					if (layer < 1)
					{
						dataOffset = layerOffset;
					}
					byte flags = tileData[index + dataOffset];
					if (flags != -1)
					{
						int tilesPerRowForLayer = (layer == 1) ? tilesPerRow[0] : tilesPerRow[1];
						byte tileLow = tileData[index + dataOffset + 1];
						// bit 0 of the flags is the ninth bit of the tile number
						int tileNum = (tileLow & 0xff) + ((flags & 1) << 8);
						drawOffsetY = (tileNum / tilesPerRowForLayer) * tileHeight;
						drawOffsetX = (tileNum % tilesPerRowForLayer) * tileWidth;
						int spriteW;
						int spriteH;
						if (layer > 0)
						{
							if ((flags & 192) == 0)
							{
								tileBufferGraphics.drawImage(tileImages[0], screenX - drawOffsetX, screenY - drawOffsetY, 20);
							} else
							{
								spriteW = tileImages[0].getWidth();
								spriteH = tileImages[0].getHeight();
								// Flag bits 6 and 7 choose the transform code passed to
								// drawImageTransformed: bit 6 alone gives 8192, bit 7 alone 16384,
								// both give 180. The whole tileset is transformed, so the tile's
								// source offset is mirrored: in a 128-wide image a tile at x 32
								// flipped horizontally is drawn from 128 - 32 - 16 = 80.
								int rot = (flags & 64) != 0 ? (((flags & 128) != 0) ? 180 : 8192) : (((flags & 128) != 0) ? 16384 : 0);
								if (rot == 180)
								{
									drawOffsetX = spriteW - drawOffsetX - tileWidth;
									drawOffsetY = spriteH - drawOffsetY - tileHeight;
								} else if (rot == 8192)
								{
									drawOffsetX = spriteW - drawOffsetX - tileWidth;
								} else if (rot == 16384)
								{
									drawOffsetY = spriteH - drawOffsetY - tileHeight;
								}
								ScreenDraw.drawImageTransformed(tileBufferGraphics, tileImages[0], screenX - drawOffsetX, screenY - drawOffsetY, rot);
							}
						} else if ((flags & 192) == 0)
						{
							tileBufferGraphics.drawImage(tileImages[1], screenX - drawOffsetX, screenY - drawOffsetY, 20);
						} else
						{
							spriteW = tileImages[1].getWidth();
							spriteH = tileImages[1].getHeight();
							int rot2 = (flags & 64) != 0 ? (((flags & 128) != 0) ? 180 : 8192) : (((flags & 128) != 0) ? 16384 : 0);
							if (rot2 == 180)
							{
								drawOffsetX = spriteW - drawOffsetX - tileWidth;
								drawOffsetY = spriteH - drawOffsetY - tileHeight;
							} else if (rot2 == 8192)
							{
								drawOffsetX = spriteW - drawOffsetX - tileWidth;
							} else if (rot2 == 16384)
							{
								drawOffsetY = spriteH - drawOffsetY - tileHeight;
							}
							ScreenDraw.drawImageTransformed(tileBufferGraphics, tileImages[1], screenX - drawOffsetX, screenY - drawOffsetY, rot2);
						}
					}
				}
				screenX += tileWidth;
				if (screenX >= bufferWidth)
				{
					screenX -= bufferWidth;
				}
			}
			screenY += tileHeight;
			if (screenY >= bufferHeight)
			{
				screenY -= bufferHeight;
			}
		}
	}

	/**
	 * Uses bits 1 to 5 of the first layer's flags byte. Cells outside the map return 3, raw type 1
	 * also returns 3 and raw type 2 returns 1; e.g. flags 0x04 gives (4 & 62) >> 1 = 2, which
	 * returns 1.
	 */
	public static byte getTileType(int col, int row)
	{
		if (col < 0 || col >= mapWidth || row < 0 || row >= mapHeight)
		{
			return 3;
		}
		byte type = (byte) ((tileData[(row * mapWidth + col) << 1] & 62) >> 1);
		if (type == 2)
		{
			return 1;
		}
		return (type == 1) ? 3 : type;
	}
}
