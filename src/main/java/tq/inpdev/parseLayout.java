/*
 * Reads the name and file attributes of one layout element into a layoutItem made with the parser,
 * and tqLayout collects that item.
 */
package tq.inpdev;

import tq.utils.BaseParseObject;

public class parseLayout extends BaseParseObject
{
  private layoutItem aLayout = new layoutItem();

	public parseLayout(String sLocalName)
    {
      super(sLocalName);
    }

	public void checkAttribute(String sAttrName, String sAttrValue)
    {
      if (sAttrName.compareTo("name") == 0)
      {
        aLayout.sLayoutName = sAttrValue;
      }
      else if (sAttrName.compareTo("file") == 0)
      {
        aLayout.sLayoutFile = sAttrValue;
      }
      else
        super.checkAttribute(sAttrName, sAttrValue);
    }

  /**
   * Returns the same instance every time, not a copy.
   */
  public layoutItem getLayout()
  {
	return aLayout;
  }
}
