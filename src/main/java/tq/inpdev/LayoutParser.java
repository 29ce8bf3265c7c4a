/*
 * Reads a layout file through BaseParser: parseRootNode creates a tqLayout for the root element
 * and checks its attributes, and finishedParsing copies that object's layout list out for
 * getLayouts.
 */
package tq.inpdev;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;
import tq.utils.BaseParser;

public class LayoutParser extends BaseParser {

// Data objects

	private tqLayout	tqLayouts;
	
	private ArrayList	alLayouts;

// Constructor

	public LayoutParser(String sFileName) {
		super(sFileName, "tqlayouts");
	}

// Query the parsed objects

        public ArrayList getLayouts() { return alLayouts; }

// Parse layout definition

	public boolean parse() { 
		boolean bResult = super.parse();
		// A null list means finishedParsing never ran or tqLayout returned none; this is raised as
		// an exception rather than reported through the boolean result.
		if (alLayouts == null) {
			throw new RuntimeException("Empty layout list in file " + sFileName);
		}
		return bResult; 
	}

	public BaseParseObject parseRootNode(String sLocalName, Attributes attributes) {
		tqLayouts = new tqLayout(sLocalName);
		tqLayouts.checkAttributes(attributes);
		return tqLayouts;
	}

	public void finishedParsing() { alLayouts = tqLayouts.getLayouts(); }
}
