/*
 * Keeps one keyImage per image URL under a root directory, so repeated key paths share one Image,
 * and registers these images with a MediaTracker. addKey and prepareMiniHands fill alImages.
 * prepareMiniHands also fills the left and right hand lists with the same objects it adds to
 * alImages. The per-image loaded flag in keyImage stops those shared entries from being registered
 * twice.
 */
package tq.inpdev;

import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import tq.utils.TQDebug;
import tq.utils.UnixNames;

public class keyCache {

// Data objects

	private ArrayList	alImages = new ArrayList(15);

// Small hand images

	private ArrayList	alMiniHandLeftImages = new ArrayList(5);
	/**
	 * After prepareMiniHands, this list holds rhand0 to rhand8, nine images, while the left list
	 * holds only lhand0 to lhand4.
	 */
	private ArrayList	alMiniHandRightImages = new ArrayList(8);

// Root directory

	private String		sRootDirectory;

// Constructor

	public keyCache(String sInitRootDirectory) {
		sRootDirectory = sInitRootDirectory;
	}

// Query for the root directory

	public String getRootDirectory() { return sRootDirectory; }

// Query for small hand images

	public ArrayList getLeftMiniHands() { return alMiniHandLeftImages; }

	public ArrayList getRightMiniHands() { return alMiniHandRightImages; }

// Create small hand images and pre-load them into the key cache

	public void prepareMiniHands() {
		URL sLeftURL = null;
		URL sRightURL = null;
		for (int iHandIndex = 0; iHandIndex < 9; iHandIndex++) {
			try {
				sLeftURL = new URL(UnixNames.localString(sRootDirectory + "keyboards/hands/lhand" + iHandIndex + ".png"));
				sRightURL = new URL(UnixNames.localString(sRootDirectory + "keyboards/hands/rhand" + iHandIndex + ".png"));
			}
			catch (MalformedURLException e) { TQDebug.printStackTrace(e); return; }
			if (5 > iHandIndex) {
				keyImage kiTemp = new keyImage(sLeftURL.toString(), false);
				// The Image must be created now, because keyImage.loadImage registers its image
				// field without creating it.
				kiTemp.getImage();
				alMiniHandLeftImages.add(kiTemp);
				alImages.add(kiTemp);
			}
			keyImage kiTemp = new keyImage(sRightURL.toString(), false);
			kiTemp.getImage();
			alMiniHandRightImages.add(kiTemp);
			alImages.add(kiTemp);


		}
	}

// Adds a new key in the keyCache, if it doesn't already exist.

	public Image addKey(String sKeyPath, boolean bHandImage) {

		URL sURL = null;
		try {  sURL = new URL(UnixNames.localString(sRootDirectory + sKeyPath)); }
		catch (MalformedURLException e) { TQDebug.printStackTrace(e); return null; }

		// Linear search on the full URL string. A repeated path returns the first keyImage's
		// Image, so the hand flag from the first registration wins over the one passed now.
		for (int iImageIndex = 0; iImageIndex < alImages.size(); iImageIndex++) {
			keyImage aKey = (keyImage)(alImages.get(iImageIndex));
			if (aKey.isImage(sURL.toString())) return aKey.getImage();
		}
		keyImage aNewKey = new keyImage(sURL.toString(), bHandImage);
		alImages.add(aNewKey);

		return aNewKey.getImage();
	}

// Loads all images in the keyCache

	public int loadImages(MediaTracker mtWatcher) {
		int iImageCount = 0;

		for (int iImageIndex = 0; iImageIndex < alImages.size(); iImageIndex++) {
			keyImage aKey = (keyImage)(alImages.get(iImageIndex));
			// Each image not yet loaded takes the current count as its tracker ID. Three new
			// images get IDs 0, 1 and 2, and the count becomes 3.
			iImageCount = aKey.loadImage(mtWatcher, iImageCount);
		}

		for (int iIndex = 0; iIndex < alMiniHandLeftImages.size(); iIndex++) {
			keyImage aHand = (keyImage)(alMiniHandLeftImages.get(iIndex));
			iImageCount = aHand.loadImage(mtWatcher, iImageCount);
		}

		for (int iIndex = 0; iIndex < alMiniHandRightImages.size(); iIndex++) {
			keyImage aHand = (keyImage)(alMiniHandRightImages.get(iIndex));
			iImageCount = aHand.loadImage(mtWatcher, iImageCount);
		}

		return iImageCount;
	}

}
