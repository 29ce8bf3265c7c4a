package tq.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A font with its colours, scaled from its base size, and the metrics of the scaled font.
 */
public class FontInfo {

// Data objects

	private Font	fBaseFont;

	public Font		fFont;
	public Color	cForeground;
	public Color	cBackground;
	public boolean	bShowBackground;

	public int		iAscent;
	public int		iLeading;
	public int		iHeight;
	public int		iMaxAdvance;

// Constructor

	public FontInfo(Font fInitFont, Color cInitForeground, Color cInitBackground, boolean bInitShowBackground) {
		fBaseFont = fInitFont;
		fFont = fInitFont;
		cForeground = cInitForeground;
		cBackground = cInitBackground;
		bShowBackground = bInitShowBackground;
	}

// Scale the font, always from its base size, and read its metrics

	public void scaleFont(Graphics gScreen, float fScaleFactor) {
		fFont = fBaseFont.deriveFont(fBaseFont.getSize2D() * fScaleFactor);
		FontMetrics fmFont = gScreen.getFontMetrics(fFont);
		iAscent = fmFont.getAscent();
		iLeading = fmFont.getLeading();
		iHeight = fmFont.getHeight();
		iMaxAdvance = fmFont.getMaxAdvance();
	}
}
