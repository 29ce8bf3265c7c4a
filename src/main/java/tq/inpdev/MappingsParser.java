/*
 * Reads a mappings file through BaseParser: parseRootNode creates a tqMappings for the root
 * element and checks its attributes, and finishedParsing copies that object's mapping list out for
 * getMappings.
 */
package tq.inpdev;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;
import tq.utils.BaseParser;

public class MappingsParser extends BaseParser {

// Data objects

	private tqMappings	tqMaps;
	
	private ArrayList	alMappings;

// Constructor

	public MappingsParser(String sFileName) {
		super(sFileName, "tqmapdef");
	}

// Query the parsed objects

        public ArrayList getMappings() { return alMappings; }

// Parse mapping definitions

	public boolean parse() { 
		boolean bResult = super.parse();
		// A null list means finishedParsing never ran or tqMappings returned none; this is raised
		// as an exception rather than reported through the boolean result.
		if (alMappings == null) {
			throw new RuntimeException("Empty mappings list in file " + sFileName);
		}
		return bResult; 
	}

	public BaseParseObject parseRootNode(String sLocalName, Attributes attributes) {
		tqMaps = new tqMappings(sLocalName);
		tqMaps.checkAttributes(attributes);
		return tqMaps;
	}

	public void finishedParsing() { alMappings = tqMaps.getMappings(); }
}
