/*
 * Wraps one image URL. getImage creates the AWT Image once and caches it, passing hand images
 * through SemiTransparentFilter. loadImage registers that cached image with a MediaTracker only
 * once.
 */
package tq.inpdev;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.net.URL;

import tq.utils.TQDebug;

public class keyImage {

// Data objects

	private Image	iImage;

	private String	sPathName;

	private boolean bLoaded;
	protected boolean bHandImage;

// Constructor

	public keyImage(String sInitPathName, boolean bHandImageType) {
		sPathName = sInitPathName;
		bHandImage = bHandImageType;
	}

// Query image info

	public boolean isImage(String sComparePath) { return (0 == sPathName.compareTo(sComparePath)); }

	public Image getImage() {
		if (null == iImage) {
			try {
				iImage = Toolkit.getDefaultToolkit().createImage(new URL(sPathName));
				if (null == iImage) throw new RuntimeException("Unable to create image file " + sPathName);
				// For hand images, the cached Image is replaced by a filtered copy whose pixel
				// alpha is masked by SemiTransparentFilter.
				if (bHandImage) {
					ImageFilter ifSemi = new SemiTransparentFilter();
					ImageProducer ipSemi = new FilteredImageSource(iImage.getSource(), ifSemi);
					iImage = Toolkit.getDefaultToolkit().createImage(ipSemi);
				}
			} catch (Exception e) { TQDebug.printStackTrace(e); return null; }
		}
		return iImage;
	}

// Load image into the MediaTracker

	public int loadImage(MediaTracker mtWatcher, int iImageCount) {
		if (bLoaded) return iImageCount;
		// Uses the image field as it is, so getImage must have run first. The postfix increment
		// registers under the current ID and returns the next free one.
		mtWatcher.addImage(iImage, iImageCount++);
		bLoaded = true;
		return iImageCount;
	}
}
