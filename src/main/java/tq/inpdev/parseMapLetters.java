/*
 * Stores the value attribute of a letters element in the public sLetters, which
 * parseMapChar.processItem reads; it stays null if that attribute is missing.
 */
package tq.inpdev;

import tq.utils.BaseParseObject;

public class parseMapLetters extends BaseParseObject
{
  public String sLetters;

	public parseMapLetters(String sLocalName)
    {
      super(sLocalName);
    }

	public void checkAttribute(String sAttrName, String sAttrValue)
    {
      if (sAttrName.compareTo("value") == 0)
      {
        sLetters = sAttrValue;
      }
      else
        super.checkAttribute(sAttrName, sAttrValue);
    }
}
