// Stand-in for the Bukkit 1.8 server API: 128x128 map colour indices (0 = transparent). Images are matched
// to white (34) or black (119) of the 1.8 map palette; toImage gives the canvas as a picture.
package org.bukkit.map;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class MapCanvas {
	private static final byte WHITE = 34, BLACK = 119;
	private final byte[] pixels = new byte[128 * 128];

	public void setPixel(int x, int y, byte color) {
		if (x >= 0 && y >= 0 && x < 128 && y < 128) pixels[y * 128 + x] = color;
	}

	public void drawImage(int x, int y, Image image) {
		BufferedImage img = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		img.getGraphics().drawImage(image, 0, 0, null);
		for (int i = 0; i < img.getWidth(); i++) {
			for (int j = 0; j < img.getHeight(); j++) {
				int argb = img.getRGB(i, j);
				int light = ((argb >> 16 & 255) + (argb >> 8 & 255) + (argb & 255)) / 3;
				// Faint pixels are skipped; Bukkit writes them as transparent (0).
				if (argb >>> 24 >= 128) setPixel(x + i, y + j, light >= 128 ? WHITE : BLACK);
			}
		}
	}

	// Stand-in: transparent and white pixels white, every other colour black.
	public BufferedImage toImage() {
		BufferedImage out = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < pixels.length; i++) out.setRGB(i % 128, i / 128, pixels[i] == 0 || pixels[i] == WHITE ? 0xFFFFFF : 0);
		return out;
	}
}
