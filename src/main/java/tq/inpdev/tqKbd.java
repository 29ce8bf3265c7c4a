/*
 * Top-level handler for a keyboard definition. checkAttributes reads the board-wide position,
 * size, hand, pad colour and blink settings. Each row child is parsed by a parseRow sharing this
 * keyCache, and processItem appends that row's key list to pRows in document order. getKeyboard
 * builds the KeyBoard from these values the first time it is called and returns that same object
 * afterwards.
 */
package tq.inpdev;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;

public class tqKbd extends BaseParseObject
{
  private KeyBoard kbBoard;
  private String sNativeLanguage;
  private boolean bKeypad;
  private boolean bSupportsHands;
  private int iXPos;
  private int iYPos;
  private int iXAdjustment;
  private int iYAdjustment;
  private int iMiniXPos;
  private int iMiniYPos;
  private int iLHandXPos;
  private int iRHandXPos;
  private int iHandYPos;
  private int iWidth;
  private int iHeight;
  /**
   * Pad colour parts are stored as parsed, with no range check here.
   */
  private int iPadRed;
  private int iPadGreen;
  private int iPadBlue;
  private int iBlinkRate;
  private keyCache kcKeys;
  private rowList pRows = new rowList();

  public tqKbd(keyCache kcKeys, String sLocalName)
  {
    super(sLocalName);
    this.kcKeys = kcKeys;
  }

  /**
   * Names and values are both lowercased first, so names match in any case, native_language is
   * stored lowercased, and "TRUE" counts as true for keypad and hands. Unknown attributes are
   * skipped without reaching the superclass. Numeric values that do not parse throw
   * NumberFormatException, and the method returns true otherwise.
   */
  public boolean checkAttributes(Attributes attributes)
  {
    for (int i = 0; i < attributes.getLength(); i++)
    {
      String sAttrName = attributes.getLocalName(i).toLowerCase();
      String sAttrValue = attributes.getValue(i).toLowerCase();
      if (sAttrName.equals("name"))
      {

      }
      else if (sAttrName.equals("native_language"))
      {
        sNativeLanguage = sAttrValue;
      }
      else if (sAttrName.equals("keypad"))
      {
        bKeypad = sAttrValue.equals("true");
      }
      else if (sAttrName.equals("hands"))
      {
        bSupportsHands = sAttrValue.equals("true");
      }
      else if (sAttrName.equals("xpos"))
      {
        iXPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("ypos"))
      {
        iYPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("xadjust"))
      {
        iXAdjustment = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("yadjust"))
      {
        iYAdjustment = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("minixpos"))
      {
        iMiniXPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("miniypos"))
      {
        iMiniYPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("lhandx"))
      {
        iLHandXPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("rhandx"))
      {
        iRHandXPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("handy"))
      {
        iHandYPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("width"))
      {
        iWidth = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("height"))
      {
        iHeight = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("padred"))
      {
        iPadRed = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("padgreen"))
      {
        iPadGreen = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("padblue"))
      {
        iPadBlue = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.equals("blinkrate"))
      {
        iBlinkRate = Integer.parseInt(sAttrValue);
      }
    }
    return true;
  }

 	/**
 	 * Only row children, in any case, get a dedicated parser; each gets its attributes before it
 	 * is returned.
 	 */
 	public BaseParseObject startParse(String sLocalName, Attributes attributes)
    {
      if (sLocalName.equalsIgnoreCase("row"))
      {
        parseRow rowParser = new parseRow(kcKeys, sLocalName);
        rowParser.setAttributes(attributes);
        return rowParser;
      }
      return super.startParse(sLocalName, attributes);
    }

  public void processItem(BaseParseObject bpObject)
  {
    if (bpObject instanceof parseRow)
    {
      keyList rowKeys = ((parseRow) bpObject).getKeys();
      // Stores the keys' ArrayList rather than the keyList wrapper, since KeyBoard is given the
      // list of these lists.
      pRows.addRow(rowKeys.getKeys());
    }
    else
      throw new RuntimeException("Unexpected keyboard definition object " + bpObject.toString());
  }

  /**
   * Built once: attribute values or rows read after the first call are not passed into a new
   * board, so call this only after parsing ends.
   */
  public KeyBoard getKeyboard()
  {
    if (kbBoard == null)
      kbBoard = new KeyBoard(pRows.getRowList(), sNativeLanguage, bSupportsHands,
                             iXPos, iYPos, iXAdjustment, iYAdjustment, iMiniXPos, iMiniYPos,
                             iLHandXPos, iRHandXPos,iHandYPos, iWidth, iHeight,
                             iPadRed, iPadGreen, iPadBlue, iBlinkRate);
    return kbBoard;
  }
}
