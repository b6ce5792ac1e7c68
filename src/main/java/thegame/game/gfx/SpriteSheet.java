package thegame.game.gfx;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image loaded from the classpath; each pixel is kept as a level 0-3, its low 8 bits divided by
 * 64, which Screen.render turns into the 8-bit entry of colour to draw.
 */
public class SpriteSheet {

	public int width;

	public int[] pixels;

	public SpriteSheet(String path) {
		try {
			BufferedImage image = ImageIO.read(SpriteSheet.class.getResourceAsStream(path));
			width = image.getWidth();
			// Row-major with scansize width, so pixel x, y is at x + y * width.
			pixels = image.getRGB(0, 0, width, image.getHeight(), null, 0, width);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		for (int i = 0; i < pixels.length; i++) {
			// The low byte is blue: 0xFF8040C0 keeps 0xC0 = 192, and 192 / 64 = 3.
			pixels[i] = (pixels[i] & 0xff) / 64;
		}
	}
}
