/*
 * Turns one key element of a keyboard definition into a keyItem. checkAttribute maps each
 * attribute name onto a field, turning the colour, hand side and home values into codes.
 * setAttributes then loads the key and hand images through the shared keyCache and keeps their
 * handles. getKey passes every field to a new keyItem. On each call it also stretches the static
 * iTotalWidth and iTotalHeight, which all parseKey instances share, to cover the key's box.
 */
package tq.inpdev;

import java.awt.Image;

import org.xml.sax.Attributes;

import tq.utils.BaseParseObject;
import tq.utils.UnixNames;

public class parseKey extends BaseParseObject
{
  /**
   * Shared with the enclosing row and keyboard parsers; used to load images and to get the root
   * directory that sound paths are built on.
   */
  private keyCache kcKeys;
  /**
   * Handle from kcKeys.addKey for the base image with the "gy" suffix; every key gets one.
   */
  private Image iGreyImage;
  /**
   * Loaded only when imagepos names a colour other than grey; otherwise it stays null in the
   * keyItem.
   */
  private Image iLearntImage;
  /**
   * Stays null unless a hand attribute is given.
   */
  private Image iHandImage;
  private String sKeyName;
  private String sShiftKeyName;
  private String sCtrlKeyName;
  private String sAltKeyName;
  private String sTypeName;
  private String sShiftTypeName;
  private String sKeyDisplayName;
  private String sPairPal;
  private String sSound;
  /**
   * Holds one of the keyItem.HOME_KEY_* constants, or the int default 0 when no home attribute
   * appears.
   */
  private int iHomeKey;
  private int iFinger;
  private String sGAKeyName;
  private String sGASKeyName;
  private String sSGAKeyName;
  private String sSGASKeyName;
  private String sAAKeyName;
  private String sAASKeyName;
  private String sSAAKeyName;
  private String sSAASKeyName;
  private String sAGKeyName;
  private String sSAGKeyName;
  private String gadeadkey;
  private String sgadeadkey;
  private String aadeadkey;
  private String saadeadkey;
  private String gasound;
  private String sgasound;
  private String aasound;
  private String saasound;
  private int iHandSide;
  private int iHandDX;
  private int iHandDY;
  private int iXPos;
  private int iYPos;
  private String sHandImageName;
  /**
   * Required: setAttributes throws without it, and all key image paths start from it.
   */
  private String sImageBaseName;
  /**
   * Two-letter colour code added to sImageBaseName for the learnt image; null means grey or no
   * imagepos.
   */
  private String sImageSuffix;
  private int iWidth;
  private int iHeight;
  /**
   * Static, so these values build up across every key built through getKey and are never lowered
   * by this class.
   */
  protected static int iTotalWidth;
  protected static int iTotalHeight;

	public parseKey(keyCache kcKeys, String sLocalName)
    {
      super(sLocalName);
      this.kcKeys = kcKeys;
    }

	/**
	 * Attribute names match exactly and case-sensitively through compareTo, and any name not
	 * listed goes to the superclass. Numeric attributes go through Integer.parseInt, so a value
	 * that is not a number throws NumberFormatException.
	 */
	public void checkAttribute(String sAttrName, String sAttrValue)
    {
      if (sAttrName.compareTo("name") == 0)
      {
        sKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("text") == 0)
      {
        sKeyDisplayName = sAttrValue;
      }
      else if (sAttrName.compareTo("sname") == 0)
      {
        sShiftKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("cname") == 0)
      {
        sCtrlKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("aname") == 0)
      {
        sAltKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("typed") == 0)
      {
        sTypeName = sAttrValue;
      }
      else if (sAttrName.compareTo("styped") == 0)
      {
        sShiftTypeName = sAttrValue;
      }
      else if (sAttrName.compareTo("ganame") == 0)
      {
        sGAKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("gasname") == 0)
      {
        sGASKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("aaname") == 0)
      {
        sAAKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("aasname") == 0)
      {
        sAASKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("sganame") == 0)
      {
        sSGAKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("sgasname") == 0)
      {
        sSGASKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("saaname") == 0)
      {
        sSAAKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("saasname") == 0)
      {
        sSAASKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("agname") == 0)
      {
        sAGKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("sagname") == 0)
      {
        sSAGKeyName = sAttrValue;
      }
      else if (sAttrName.compareTo("gadeadkey") == 0)
      {
        gadeadkey = sAttrValue;
      }
      else if (sAttrName.compareTo("sgadeadkey") == 0)
      {
        sgadeadkey = sAttrValue;
      }
      else if (sAttrName.compareTo("aadeadkey") == 0)
      {
        aadeadkey = sAttrValue;
      }
      else if (sAttrName.compareTo("saadeadkey") == 0)
      {
        saadeadkey = sAttrValue;
      }
      else if (sAttrName.compareTo("gasound") == 0)
      {
        gasound = sAttrValue;
      }
      else if (sAttrName.compareTo("sgasound") == 0)
      {
        sgasound = sAttrValue;
      }
      else if (sAttrName.compareTo("aasound") == 0)
      {
        aasound = sAttrValue;
      }
      else if (sAttrName.compareTo("saasound") == 0)
      {
        saasound = sAttrValue;
      }
      else if (sAttrName.compareTo("pairpal") == 0)
      {
        sPairPal = sAttrValue;
      }
      else if (sAttrName.compareTo("image") == 0)
      {
        sImageBaseName = sAttrValue;
      }
      else if (sAttrName.compareTo("imagepos") == 0)
      {
        // "grey" leaves sImageSuffix null, so no learnt image is loaded. Any colour not listed
        // falls through to "dr". For example, image="k1" with imagepos="red" later loads
        // "keyboards/keys/k1rd.png".
        if (sAttrValue.compareTo("grey") != 0)
        {
          if (sAttrValue.compareTo("blue") == 0)
          {
            sImageSuffix = "bl";
          }
          else if (sAttrValue.compareTo("red") == 0)
          {
            sImageSuffix = "rd";
          }
          else if (sAttrValue.compareTo("orange") == 0)
          {
            sImageSuffix = "or";
          }
          else if (sAttrValue.compareTo("green") == 0)
          {
            sImageSuffix = "gr";
          }
          else
          {
            sImageSuffix = "dr";
          }
        }
      }
      else if (sAttrName.compareTo("sound") == 0)
      {
        // The path below the root directory is lowercased. "%20" is the encoded space in the
        // folder name.
        sSound = UnixNames.localString(kcKeys.getRootDirectory() + ("keyboards/key%20sounds/" + sAttrValue).toLowerCase());
      }
      else if (sAttrName.compareTo("finger") == 0)
      {
        iFinger = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.compareTo("hand") == 0)
      {
        sHandImageName = sAttrValue;
      }
      else if (sAttrName.compareTo("hand_side") == 0)
      {
        // 1 = left, 2 = right, 0 = none
        if (sAttrValue.equalsIgnoreCase("left"))
          iHandSide = 1;
        else if (sAttrValue.equalsIgnoreCase("right"))
          iHandSide = 2;
        else
          iHandSide = 0;
      }
      else if (sAttrName.compareTo("handdx") == 0)
      {
        iHandDX = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.compareTo("handdy") == 0)
      {
        iHandDY = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.compareTo("home") == 0)
      {
        // Unlike the attribute names, these values are matched ignoring case; anything other than
        // left or right counts as not a home key.
        if (sAttrValue.equalsIgnoreCase("left"))
          iHomeKey = keyItem.HOME_KEY_LEFT;
        else if (sAttrValue.equalsIgnoreCase("right"))
          iHomeKey = keyItem.HOME_KEY_RIGHT;
        else
          iHomeKey = keyItem.HOME_KEY_NOT;
      }
      else if (sAttrName.compareTo("x") == 0)
      {
        iXPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.compareTo("y") == 0)
      {
        iYPos = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.compareTo("width") == 0)
      {
        iWidth = Integer.parseInt(sAttrValue);
      }
      else if (sAttrName.compareTo("height") == 0)
      {
        iHeight = Integer.parseInt(sAttrValue);
      }
      else
        super.checkAttribute(sAttrName, sAttrValue);
    }

  /**
   * Runs the superclass attribute handling first, so the fields read below are already set. The
   * grey image is always loaded: image="a" gives "keyboards/keys/agy.png". Key images pass false
   * to addKey and the hand image passes true.
   */
  public void setAttributes(Attributes attributes)
  {
    super.setAttributes(attributes);
    // A key with no image attribute stops the parse with a RuntimeException naming the key, or
    // null if no name came first.
    if (sImageBaseName == null)
      throw new RuntimeException("No key image supplied for " + sKeyName);
    String sTemp = "keyboards/keys/" + sImageBaseName + "gy.png";
    iGreyImage = kcKeys.addKey(sTemp, false);
    if (sImageSuffix != null)
    {
      sTemp = "keyboards/keys/" + sImageBaseName + sImageSuffix + ".png";
      iLearntImage = kcKeys.addKey(sTemp, false);
    }
    if (sHandImageName != null)
    {
      // The hand name is used exactly as written, so the attribute must include any file
      // extension.
      sTemp = "keyboards/hands/" + sHandImageName;
      iHandImage = kcKeys.addKey(sTemp, true);
    }
  }

  /**
   * Each call builds a new keyItem and grows the shared totals to the key's right and bottom
   * edges. For example, x=40 and width=30 give 70, which raises an iTotalWidth of 60 to 70 but
   * leaves 90 unchanged.
   */
  public keyItem getKey()
  {
    if ((iXPos + iWidth) > iTotalWidth)
      iTotalWidth = iXPos + iWidth;
    if ((iYPos + iHeight) > iTotalHeight)
      iTotalHeight = iYPos + iHeight;
	return new keyItem(sKeyName, sShiftKeyName, sCtrlKeyName, sAltKeyName,
                       sTypeName, sShiftTypeName, sKeyDisplayName,
                       sAGKeyName, sGAKeyName, sGASKeyName, sAAKeyName, sAASKeyName,
                       sSGAKeyName, sSGASKeyName, sSAAKeyName, sSAASKeyName,
                       gadeadkey, sgadeadkey, aadeadkey, saadeadkey,
                       sPairPal, iGreyImage, iLearntImage, sSound, iFinger,
                       iHandImage, iHandSide, iHandDX, iHandDY, iHomeKey,
                       iXPos, iYPos);
  }
}
