/*
 * Handles the root of a character mapping list. Each char child is parsed by a parseMapChar, and
 * its finished mapItem is added to alMappings in document order. getMappings returns that live
 * list.
 */
package tq.inpdev;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;

public class tqMappings extends BaseParseObject
{
  private ArrayList alMappings = new ArrayList();

  public tqMappings(String sLocalName)
  {
    super(sLocalName);
  }

  /**
   * Reads through every attribute but keeps none of them and always returns true, so the root
   * element's attributes have no effect.
   */
  public boolean checkAttributes(Attributes attributes)
  {
    for (int i = 0; i < attributes.getLength(); i++)
    {
      String sAttrName = attributes.getLocalName(i).toLowerCase();
      String sAttrValue = attributes.getValue(i).toLowerCase();
    }
    return true;
  }

 	public BaseParseObject startParse(String sLocalName, Attributes attributes)
    {
      if (sLocalName.equalsIgnoreCase("char"))
      {
        parseMapChar charParser = new parseMapChar(sLocalName);
        charParser.setAttributes(attributes);
        return charParser;
      }
      return super.startParse(sLocalName, attributes);
    }

  /**
   * Only parseMapChar results are accepted; any other child stops the parse with a
   * RuntimeException.
   */
  public void processItem(BaseParseObject bpObject)
  {
    if (bpObject instanceof parseMapChar)
    {
      mapItem mItem = ((parseMapChar) bpObject).getMapItem();
      alMappings.add(mItem);
    }
    else
      throw new RuntimeException("Unexpected tqmapdef definition object " + bpObject.toString());
  }

  public ArrayList getMappings()
  {
    return alMappings;
  }
}
