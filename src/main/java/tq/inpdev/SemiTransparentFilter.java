package tq.inpdev;

import java.awt.image.RGBImageFilter;

/**
 * SemiTransparentFilter is a class used to create semi-transparent
 * hand-images for the virtual keyboard.
 *
 * SemiTransparentFilter takes ARGB-images as input. It lowers
 * the alpha value of every pixel by masking it; the color
 * components are left intact.
 */
public class SemiTransparentFilter extends RGBImageFilter {

	public SemiTransparentFilter() {
		super();
		// Make it possible to filter index color models for efficiency.
		canFilterIndexColorModel = true;
	}

	/**
	 * Filter input pixels
	 *
	 * @param x - pixel image offset x-coordinate
	 * @param y - pixel image offset y-coordinate
	 * @param pixel - input pixel
	 */
	public int filterRGB(int x, int y, int pixel) {
		// ANDs the alpha byte with 0xd8, so opaque 0xff becomes 0xd8 (216 of 255); lower alphas
		// just lose their bottom three bits.
		return ((pixel) & 0xd8ffffff);
	}

}
