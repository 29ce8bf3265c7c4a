package tq.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML file, a path or a URL, with SAX. The root element goes to parseRootNode, every
 * other element to startParse of its parent's object, and each finished object to its parent's
 * processItem. finishedParsing runs when the root element ends.
 */
public abstract class BaseParser extends DefaultHandler {

// Data objects

	protected String	sFileName;

	private String		sRootNodeName;

	// Objects of the elements open at this point of the file, the root first
	private ArrayList	alOpenObjects = new ArrayList(5);

// Constructor

	public BaseParser(String sFileName, String sRootNodeName) {
		this.sFileName = sFileName;
		this.sRootNodeName = sRootNodeName;
	}

	public abstract BaseParseObject parseRootNode(String sLocalName, Attributes attributes);

	public abstract void finishedParsing();

// Parse the file; false when it can't be read, isn't well-formed or has another root element

	public boolean parse() {
		try {
			SAXParserFactory spfFactory = SAXParserFactory.newInstance();
			spfFactory.setNamespaceAware(true);
			File fFile = new File(sFileName);
			if (fFile.exists()) spfFactory.newSAXParser().parse(fFile, this);
			else spfFactory.newSAXParser().parse(sFileName, this);
		}
		catch (IOException | SAXException | ParserConfigurationException e) { TQDebug.printStackTrace(e); return false; }
		return true;
	}

// SAX events

	public void startElement(String sUri, String sLocalName, String sQName, Attributes attributes) throws SAXException {
		BaseParseObject bpObject;
		if (alOpenObjects.isEmpty()) {
			if (!sLocalName.equalsIgnoreCase(sRootNodeName))
				throw new SAXException("Root node " + sLocalName + " in file " + sFileName + " should be " + sRootNodeName);
			bpObject = parseRootNode(sLocalName, attributes);
		}
		else bpObject = ((BaseParseObject) alOpenObjects.get(alOpenObjects.size() - 1)).startParse(sLocalName, attributes);
		alOpenObjects.add(bpObject);
	}

	public void endElement(String sUri, String sLocalName, String sQName) {
		BaseParseObject bpObject = (BaseParseObject) alOpenObjects.remove(alOpenObjects.size() - 1);
		if (alOpenObjects.isEmpty()) finishedParsing();
		else ((BaseParseObject) alOpenObjects.get(alOpenObjects.size() - 1)).processItem(bpObject);
	}
}
