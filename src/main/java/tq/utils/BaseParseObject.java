package tq.utils;

import org.xml.sax.Attributes;

/**
 * The object built for one element of a parsed file. Subclasses take the attributes, child
 * elements and child objects they know; what reaches this class is not known to the element.
 */
public class BaseParseObject {

// Data objects

	private String	sLocalName;

// Constructor

	public BaseParseObject(String sLocalName) {
		this.sLocalName = sLocalName;
	}

// Hand each attribute to checkAttribute

	public void setAttributes(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++)
			checkAttribute(attributes.getLocalName(i), attributes.getValue(i));
	}

	public void checkAttribute(String sAttrName, String sAttrValue) {
		TQDebug.TQLogger.warning("Unknown attribute " + sAttrName + " in " + sLocalName + " node");
	}

// An unknown child element, which the parent's processItem rejects

	public BaseParseObject startParse(String sLocalName, Attributes attributes) {
		return new BaseParseObject(sLocalName);
	}

	public void processItem(BaseParseObject bpObject) {
		throw new RuntimeException("Unexpected object " + bpObject + " in " + sLocalName + " node");
	}

	public String toString() { return sLocalName; }
}
