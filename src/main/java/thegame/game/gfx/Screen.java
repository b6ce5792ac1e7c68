/*
 * Holds an int pixel buffer and draws sheet tiles into it. A tile index picks a cell in a grid
 * with tilesPerLine columns. Each sheet value picks a byte of colour to write, and the value 255
 * is skipped. Optional mirroring and integer scaling are centred on the position, and pixels
 * outside the buffer are clipped.
 */
package thegame.game.gfx;

public class Screen {

	public static final byte BIT_MIRROR_X = 0x01;
	public static final byte BIT_MIRROR_Y = 0x02;

	public int[] pixels;
	private int xOffset = 0;
	private int yOffset = 0;
	private int width;
	private int height;
	private int tilesPerLine;
	private int tileWidth;
	private int tileHeight;

	public SpriteSheet sheet;

	public Screen(int width, int height, int tilesPerLine, int tileWidth, int tileHeight, SpriteSheet sheet) {
		this.width = width;
		this.height = height;
		this.sheet = sheet;
		this.tilesPerLine = tilesPerLine;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		pixels = new int[width * height];
	}

			
	public void render(int xPos, int yPos, int tile, int colour, int mirrorDir, int scale) {
		xPos -= xOffset;

		yPos -= yOffset;
		boolean mirrorX = (mirrorDir & BIT_MIRROR_X) > 0;
		boolean mirrorY = (mirrorDir & BIT_MIRROR_Y) > 0;

		int scaleMap = scale - 1;
		// Tile 5 with tilesPerLine 2 is column 1, row 2, so tileOffset = tileWidth + 2 *
		// tileHeight * sheet.width.
		int xTile = tile % tilesPerLine;
		int yTile = tile / tilesPerLine;
		int tileOffset = xTile * tileWidth + yTile * tileHeight * sheet.width;

		for (int y = 0; y < tileHeight; y++) {
			// Scaling spaces source rows scale pixels apart and shifts back by half the added
			// size; with scale 2 and tileHeight 8, row 3 lands at yPos + 6 - 4.
			int yPixel = y + yPos + (y * scaleMap) - ((scaleMap * tileHeight) / 2);
			int ySheet = y;

			// Mirroring flips where the sheet is read, not where pixels are written.
			if (mirrorY)
				ySheet = (tileHeight - 1) - y;

			for (int x = 0; x < tileWidth; x++) {
				int xSheet = x;

				if (mirrorX)
					xSheet = (tileWidth - 1) - x;

				int xPixel = x + xPos + (x * scaleMap) - ((scaleMap * tileWidth) / 2);

				// The sheet value, times 8, selects how far colour is shifted; 255 in the low byte
				// after the shift marks a transparent pixel.
				int col = (colour >> (sheet.pixels[xSheet + ySheet * sheet.width + tileOffset] * 8)) & 255;

				if (col < 255) {
					for (int yScale = 0; yScale < scale; yScale++) {
						// Rows and columns off the buffer are skipped one by one, so a tile that
						// is partly off-screen still draws its visible part.
						if (yPixel + yScale < 0 || yPixel + yScale >= height)
							continue;
						for (int xScale = 0; xScale < scale; xScale++) {
							if ((xPixel + xScale < 0 || xPixel + xScale >= width))
								continue;
							pixels[(xPixel + xScale) + (yPixel + yScale) * width] = col;
						}
					}
				}
			}
		}
	}

	/**
	 * Draws without mirroring at scale 1.
	 */
	public void render(int xPos, int yPos, int tile, int colour) {
		render(xPos, yPos, tile, colour, 0, 1);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTilesPerLine() {
		return tilesPerLine;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int[] getPixels() {
		return pixels;
	}
}
