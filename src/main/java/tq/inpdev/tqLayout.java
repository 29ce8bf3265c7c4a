/*
 * Handles the root of a layout list. Each layout child is parsed by a parseLayout, and its
 * finished layoutItem is added to alLayouts in document order. getLayouts returns that live list.
 */
package tq.inpdev;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;

public class tqLayout extends BaseParseObject
{
  private ArrayList alLayouts = new ArrayList();

  public tqLayout(String sLocalName)
  {
    super(sLocalName);
  }

  /**
   * Reads through every attribute but stores none of them, and always returns true, so no root
   * attribute is ever rejected.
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
      if (sLocalName.equalsIgnoreCase("layout"))
      {
        parseLayout layoutParser = new parseLayout(sLocalName);
        layoutParser.setAttributes(attributes);
        return layoutParser;
      }
      return super.startParse(sLocalName, attributes);
    }

  /**
   * Any child other than a layout stops the parse with a RuntimeException.
   */
  public void processItem(BaseParseObject bpObject)
  {
    if (bpObject instanceof parseLayout)
    {
      layoutItem aLayout = ((parseLayout) bpObject).getLayout();
      alLayouts.add(aLayout);
    }
    else
      throw new RuntimeException("Unexpected tqlayouts definition object " + bpObject.toString());
  }

  public ArrayList getLayouts()
  {
    return alLayouts;
  }
}
