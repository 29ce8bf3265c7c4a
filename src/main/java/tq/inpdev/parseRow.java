/*
 * Parses one row element: each key child gets a parseKey sharing this row's keyCache. processItem
 * turns each finished parseKey into a keyItem and appends it to pKeys in document order.
 */
package tq.inpdev;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;

public class parseRow extends BaseParseObject
{
  private keyList pKeys = new keyList();
  private keyCache kcKeys;

	public parseRow(keyCache kcKeys, String sLocalName)
    {
      super(sLocalName);
      this.kcKeys = kcKeys;
    }

 	public BaseParseObject startParse(String sLocalName, Attributes attributes)
    {
      if (sLocalName.equalsIgnoreCase("key"))
      {
        parseKey aKey = new parseKey(kcKeys, sLocalName);
        aKey.setAttributes(attributes);
        return aKey;
      }
      return super.startParse(sLocalName, attributes);
    }

	public void checkAttribute(String sAttrName, String sAttrValue)
    {
      // The name attribute is accepted and ignored so it is not passed to the superclass.
      if (sAttrName.compareTo("name") == 0)
      {
      }
      else
        super.checkAttribute(sAttrName, sAttrValue);
    }

  /**
   * Any child other than a key stops the parse with a RuntimeException.
   */
  public void processItem(BaseParseObject bpObject)
  {
    if (bpObject instanceof parseKey)
    {
      keyItem aKey = ((parseKey) bpObject).getKey();
      pKeys.addKey(aKey);
    }
    else
      throw new RuntimeException("Unexpected row object " + bpObject.toString());
  }

  public keyList getKeys()
  {
	return pKeys;
  }
}
