/*
 * Builds one mapItem from a char element. The value, audio and lookahead attributes fill its
 * fields. Each nested letters element adds its string and raises the longest-letter width. Each
 * nested chars element is parsed by another parseMapChar, and its finished item is merged in
 * through addChars, so chars elements can nest.
 */
package tq.inpdev;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;

public class parseMapChar extends BaseParseObject
{
  private mapItem anItem = new mapItem();

	public parseMapChar(String sLocalName)
    {
      super(sLocalName);
    }

 	/**
 	 * Names match ignoring case. The child parser gets its attributes before it is returned, so
 	 * they are set before any of its own children arrive.
 	 */
 	public BaseParseObject startParse(String sLocalName, Attributes attributes)
    {
      if (sLocalName.equalsIgnoreCase("letters"))
      {
        parseMapLetters aLetter = new parseMapLetters(sLocalName);
        aLetter.setAttributes(attributes);
        return aLetter;
      }
      if (sLocalName.equalsIgnoreCase("chars"))
      {
        parseMapChar mapChars = new parseMapChar(sLocalName);
        mapChars.setAttributes(attributes);
        return mapChars;
      }
      return super.startParse(sLocalName, attributes);
    }

	public void checkAttribute(String sAttrName, String sAttrValue)
    {
      if (sAttrName.compareTo("value") == 0)
      {
        anItem.sValue = sAttrValue;
      }
      else if (sAttrName.compareTo("audio") == 0)
      {
        anItem.sAudio = sAttrValue;
      }
      else if (sAttrName.compareTo("lookahead") == 0)
      {
        // Only "true", in any case, turns lookahead on; any other value turns it off.
        anItem.bLookAhead = sAttrValue.equalsIgnoreCase("true");
      }
      else
        super.checkAttribute(sAttrName, sAttrValue);
    }

  public void processItem(BaseParseObject bpObject)
  {
    if (bpObject instanceof parseMapLetters)
    {
      parseMapLetters pmlObject = (parseMapLetters) bpObject;
      anItem.alLetters.add(pmlObject.sLetters);
      // Each letters element needs a value attribute, since length() is called on sLetters. For
      // example, "ab" then "abc" leave iMaxLetterWidth at 3.
      if (anItem.iMaxLetterWidth < pmlObject.sLetters.length())
        anItem.iMaxLetterWidth = pmlObject.sLetters.length();
    }
    else if (bpObject instanceof parseMapChar)
    {
      mapItem charsItem = ((parseMapChar) bpObject).getMapItem();
      anItem.addChars(charsItem);
    }
    else
      throw new RuntimeException("Unexpected row object " + bpObject.toString());
  }

  public mapItem getMapItem()
  {
	return anItem;
  }
}
