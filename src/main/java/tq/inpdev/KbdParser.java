/*
 * Reads a keyboard definition file through BaseParser. parseRootNode builds a tqKbd around the
 * shared keyCache and checks the root attributes. finishedParsing takes the resulting KeyBoard,
 * and parse throws if there is none.
 */
package tq.inpdev;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;
import tq.utils.BaseParser;

public class KbdParser extends BaseParser {

// Data objects

	private tqKbd		tqKeys;

	private KeyBoard	kbBoard;
	
	private keyCache	kcKeys;

// Constructor

	public KbdParser(String sFileName, keyCache kcInitKeys) {
		super(sFileName, "tqkbdef");
		kcKeys = kcInitKeys;
		// Zeroes the totals held statically on parseKey so this file's sums do not start from a
		// previous parse's values.
		parseKey.iTotalWidth = 0;
		parseKey.iTotalHeight = 0;
	}

// Query the parsed objects

	public KeyBoard getKeyboard() { return kbBoard; }

// Parse keyboard definition

	public boolean parse() { 
		boolean bResult = super.parse();
		if (kbBoard == null) {
			throw new RuntimeException("No keys found in file " + sFileName);
		} 
		return bResult; 
	}

	public BaseParseObject parseRootNode(String sLocalName, Attributes attributes) {
		tqKeys = new tqKbd(kcKeys, sLocalName);
		tqKeys.checkAttributes(attributes);
		return tqKeys;
	}

	public void finishedParsing() { kbBoard = tqKeys.getKeyboard(); }
}
