/*
 * Represents one on-screen keyboard key. The constructor builds a keyInfo for the unmodified key,
 * adds optional keyInfo objects for its shift, ctrl and alt variants, and flags special keys by
 * name. isKeyName maps each typed character to one of these keyInfo objects, so that addPress,
 * addMiss and undoKeyPress update the counters on the right variant. setLearntKey and learnKey set
 * learnt flags, and getImage reads those flags to choose the grey or the learnt picture. loadSizes
 * fills iWidth and iHeight from the grey image after construction. The verbose logging flag is
 * static, so it is shared by every key.
 */
package tq.inpdev;

import java.awt.Image;

import tq.utils.BaseObject;
import tq.utils.ConfigFile;
import tq.utils.TQDebug;

public class keyItem
{
    /**
     * Named values for iHomeKey; this class only stores iHomeKey and never compares it against
     * these.
     */
    public static final int HOME_KEY_NOT = 0;
    public static final int HOME_KEY_LEFT = 1;
    public static final int HOME_KEY_RIGHT = 2;

    /**
     * Bit flags that setLearntKey ORs into its result, so they can be combined; for example,
     * learnt shift and alt variants give 1 | 4 = 5.
     */
    public static final int LEARNT_SHIFT = 1;
    public static final int LEARNT_CTRL = 2;
    public static final int LEARNT_ALT = 4;
    
    /**
     * Static, so one setting from loadDebugPreferences applies to every key; it only gates the log
     * lines in undoKeyPress for the normal and shifted variants.
     */
    private static boolean bVerboseLogging;
    
    // basic information
    public keyInfo kiNormalKey;
    /**
     * These stay null unless the constructor received a name for that modifier, so every use
     * either checks for null or relies on isKeyName returning false for a missing variant.
     */
    public keyInfo kiShiftedKey;
    public keyInfo kiCtrledKey;
    public keyInfo kiAltedKey;
    
    // image information
    private Image iGreyImage;           // grey version of image
    private Image iLearntImage;         // actual image for the learnt key
    private Image iHandImage;           // hand image for this key

    // special key flags
    public boolean isShiftKey;          // left or right shift
    public boolean isCtrlKey;           // left or right ctrl
    public boolean isAltKey;            // left or right alt
    public boolean isEnterKey;          // enter key
    public boolean isSpaceBar;          // spacebar key
    public boolean isTabKey;            // tab key

    /**
     * Returned as-is by getAudioFileName; the loaded sound object itself is kept separately in
     * boSound.
     */
    private String sSound;              // use to blip when key is pressed
    /**
     * Set only through setAudioFile and stays null until then.
     */
    private BaseObject boSound;
    public String sPairPal;

    // misc stuff
    public int iFinger;                 // which finger best used for this
    public int iHandSide;
    public int iHandDX;                 // delta x position for hand image
    public int iHandDY;                 // delta y position for hand image
    public int iHomeKey;
    public int iXPos;                   // x position of image
    public int iYPos;                   // y position of image
    /**
     * Both stay 0 until loadSizes copies the grey image's dimensions into them.
     */
    public int iWidth;
    public int iHeight;

    /**
     * Fills every field from the arguments. Null display and type names fall back to sKeyName, and
     * a modifier variant exists only when its name argument is non-null. All alternate names are
     * stored only on the unmodified keyInfo. sKeyName must not be null, because it is dereferenced
     * in the special-key checks.
     */
    public keyItem(String sKeyName, String sShiftKeyName, String sCtrlKeyName, String sAltKeyName,
                   String sTypeName, String sShiftTypeName, String sKeyDisplayName,
                   String sAGKeyName, String sGAKeyName, String sGASKeyName,
                   String sAAKeyName, String sAASKeyName,
                   String sSGAKeyName, String sSGASKeyName,
                   String sSAAKeyName, String sSAASKeyName, 
                   String gadeadkey, String sgadeadkey, String aadeadkey, String saadeadkey,
                   String sPairPal, Image iGreyImage, Image iLearntImage, String sSound,
                   int iFinger, Image iHandImage, int iHandSide, int iHandDX, int iHandDY, int iHomeKey, 
                   int iXPos, int iYPos)
    {
        // ini base objects
        kiNormalKey = new keyInfo();
        kiShiftedKey = null;
        kiCtrledKey = null;
        kiAltedKey = null;
        
        // key names
        kiNormalKey.sKeyName = sKeyName;
        // A null display name makes the key show its raw name; for example, "tab" with no display
        // name is shown as "tab".
        if (sKeyDisplayName != null)
            kiNormalKey.sKeyDisplayName = sKeyDisplayName;
        else
            kiNormalKey.sKeyDisplayName = sKeyName;

        // The type name defaults to the key name, so isTypeName compares against sKeyName unless
        // an explicit type name was given.
        if (sTypeName == null)
            kiNormalKey.sTypeName = sKeyName;
        else
            kiNormalKey.sTypeName = sTypeName;

        kiNormalKey.sAGKeyName = sAGKeyName;

        // Each alternate name is stored together with its dead-key string, and each pair of names
        // shares one dead-key field. If both names of a pair are given, the same argument is
        // written twice, which leaves the same value.
        if (sAAKeyName != null)
        {
            kiNormalKey.sAAKeyName = sAAKeyName;
            kiNormalKey.aadeadkey = aadeadkey;
        }
        if (sAASKeyName != null)
        {
            kiNormalKey.sAASKeyName = sAASKeyName;
            kiNormalKey.aadeadkey = aadeadkey;
        }
        if (sSAAKeyName != null)
        {
            kiNormalKey.sSAAKeyName = sSAAKeyName;
            kiNormalKey.saadeadkey = saadeadkey;
        }
        if (sSAASKeyName != null)
        {
            kiNormalKey.sSAASKeyName = sSAASKeyName;
            kiNormalKey.saadeadkey = saadeadkey;
        }
        if (sGAKeyName != null)
        {
            kiNormalKey.sGAKeyName = sGAKeyName;
            kiNormalKey.gadeadkey = gadeadkey;
        }
        if (sGASKeyName != null)
        {
            kiNormalKey.sGASKeyName = sGASKeyName;
            kiNormalKey.gadeadkey = gadeadkey;
        }
        if (sSGAKeyName != null)
        {
            kiNormalKey.sSGAKeyName = sSGAKeyName;
            kiNormalKey.sgadeadkey = sgadeadkey;
        }
        if (sSGASKeyName != null)
        {
            kiNormalKey.sSGASKeyName = sSGASKeyName;
            kiNormalKey.sgadeadkey = sgadeadkey;
        }

        // The shifted display name is always the raw shift name; no separate display argument
        // exists for the modifier variants.
        if (sShiftKeyName != null)
        {
            kiShiftedKey = new keyInfo();
            kiShiftedKey.sKeyName = sShiftKeyName;
            kiShiftedKey.sKeyDisplayName = sShiftKeyName;
            if (sShiftTypeName == null)
                kiShiftedKey.sTypeName = sShiftKeyName;
            else
                kiShiftedKey.sTypeName = sShiftTypeName;
        }
        if (sCtrlKeyName != null)
        {
            kiCtrledKey = new keyInfo();
            kiCtrledKey.sKeyName = sCtrlKeyName;
            kiCtrledKey.sKeyDisplayName = sCtrlKeyName;
            if (sShiftTypeName == null)
                kiCtrledKey.sTypeName = sCtrlKeyName;
            else
                kiCtrledKey.sTypeName = sShiftTypeName;
        }
        if (sAltKeyName != null)
        {
            kiAltedKey = new keyInfo();
            kiAltedKey.sKeyName = sAltKeyName;
            kiAltedKey.sKeyDisplayName = sAltKeyName;
            if (sShiftTypeName == null)
                kiAltedKey.sTypeName = sAltKeyName;
            else
                kiAltedKey.sTypeName = sShiftTypeName;
        }

        // other items
        this.sPairPal = sPairPal;
        this.iGreyImage = iGreyImage;
        this.iLearntImage = iLearntImage;
        this.sSound = sSound;
        this.iFinger = iFinger;
        this.iHandImage = iHandImage;
        this.iHandSide = iHandSide;
        this.iHandDX = iHandDX;
        this.iHandDY = iHandDY;
        this.iHomeKey = iHomeKey;
        this.iXPos = iXPos;
        this.iYPos = iYPos;

        // determine which special key this is, if any
        isSpaceBar = false;
        isEnterKey = false;
        isTabKey = false;
        isShiftKey = false;
        isCtrlKey = false;
        isAltKey = false;

        // Matching ignores case, so "LShift" or "RSHIFT" both mark a shift key; any other name
        // leaves every flag false.
        if (sKeyName.equalsIgnoreCase("spacebar"))
        {
            isSpaceBar = true;
        }
        else if (sKeyName.equalsIgnoreCase("lshift") ||
                 sKeyName.equalsIgnoreCase("rshift"))
        {
            isShiftKey = true;
        }
        else if (sKeyName.equalsIgnoreCase("lctrl") ||
                 sKeyName.equalsIgnoreCase("rctrl"))
        {
            isCtrlKey = true;
        }
        else if (sKeyName.equalsIgnoreCase("lalt") ||
                 sKeyName.equalsIgnoreCase("ralt"))
        {
            isAltKey = true;
        }
        else if (sKeyName.equalsIgnoreCase("enter"))
        {
            isEnterKey = true;
        }
        else if (sKeyName.equalsIgnoreCase("tab"))
        {
            isTabKey = true;
        }
    }
    
    /**
     * When bLogAll is true, verbose logging is forced on. Otherwise the "keyresults.backspace"
     * setting decides: a missing setting leaves the flag as it was, and any value other than
     * "true" (ignoring case) turns it off.
     */
    public static void loadDebugPreferences(ConfigFile cfFile, boolean bLogAll)
    {
        if (bLogAll)
        {
            bVerboseLogging = true;
        }
        else
        {
            String sTemp = cfFile.getString("keyresults.backspace");
            if (sTemp != null)
                bVerboseLogging = sTemp.equalsIgnoreCase("true");
        }
    }

    /**
     * Delegates to keyInfo.reset on each variant that exists; absent modifier variants are
     * skipped.
     */
    public void reset()
    {
        if (kiNormalKey != null)
            kiNormalKey.reset();
        if (kiShiftedKey != null)
            kiShiftedKey.reset();
        if (kiCtrledKey != null)
            kiCtrledKey.reset();
        if (kiAltedKey != null)
            kiAltedKey.reset();
    }

    /**
     * Tries the normal, shifted, ctrl and alt variants in that order, and the first match takes
     * the miss. A character that matches none of them is ignored. The shifted branch cannot reach
     * a null kiShiftedKey, because isKeyName returns false when that variant is missing.
     */
    public void addMiss(char chMissedKey)
    {
        if (isKeyName(chMissedKey, false, false, false))     // non-modifed key
            kiNormalKey.iMissCount++;
        else if (isKeyName(chMissedKey, true, false, false)) // shift-ed key
            kiShiftedKey.iMissCount++;
        else if (isKeyName(chMissedKey, false, true, false)) // ctrl-ed key
        {
            if (kiCtrledKey != null)
                kiCtrledKey.iMissCount++;
        }
        else if (isKeyName(chMissedKey, false, false, true)) // alt-ed key
        {
            if (kiAltedKey != null)
                kiAltedKey.iMissCount++;
        }
    }
    
    /**
     * bWasPressed is set for every matching press. A negative lKeyPressTime records the press
     * without adding to iPressCount or lPressTime, so lPressTime / iPressCount stays an average
     * over timed presses only.
     */
    public void addPress(char chPressedKey, long lKeyPressTime)
    {
        if (isKeyName(chPressedKey, false, false, false))     // non-modifed key
        {
            kiNormalKey.bWasPressed = true;
            if (lKeyPressTime >= 0)
            {
                kiNormalKey.iPressCount++;
                kiNormalKey.lPressTime += lKeyPressTime;
            }
        }
        else if (isKeyName(chPressedKey, true, false, false)) // shift-ed key
        {
            if (kiShiftedKey != null)
            {
                kiShiftedKey.bWasPressed = true;
                if (lKeyPressTime >= 0)
                {
                    kiShiftedKey.iPressCount++;
                    kiShiftedKey.lPressTime += lKeyPressTime;
                }
            }
        }
        else if (isKeyName(chPressedKey, false, true, false)) // ctrl-ed key
        {
            if (kiCtrledKey != null)
            {
                kiCtrledKey.bWasPressed = true;
                if (lKeyPressTime >= 0)
                {
                    kiCtrledKey.iPressCount++;
                    kiCtrledKey.lPressTime += lKeyPressTime;
                }
            }
        }
        else if (isKeyName(chPressedKey, false, false, true)) // alt-ed key
        {
            if (kiAltedKey != null)
            {
                kiAltedKey.bWasPressed = true;
                if (lKeyPressTime >= 0)
                {
                    kiAltedKey.iPressCount++;
                    kiAltedKey.lPressTime += lKeyPressTime;
                }
            }
        }
    }
    
    /**
     * Reverses one earlier addMiss (when bBadKeyPress is true) or one timed addPress on the
     * variant that chKeyPress matches. A good-press undo with iPressCount already 0 does nothing.
     */
    public void undoKeyPress(char chPressedKey, boolean bBadKeyPress)
    {
        if (isKeyName(chPressedKey, false, false, false))     // non-modifed key
        {
            if (bBadKeyPress)
            {
                kiNormalKey.iMissCount--;
                if (bVerboseLogging)
                    TQDebug.TQLogger.info("Key: " + kiNormalKey.sKeyName + 
                                          " Press: " + kiNormalKey.iPressCount +
                                          " Miss: " + kiNormalKey.iMissCount +
                                          " Time: " + kiNormalKey.lPressTime);
            }
            else if (kiNormalKey.iPressCount > 0)
            {
                // Removes one average press time so the mean is kept. Example: 3 presses totalling
                // 300 become 2 presses, and 300 - 300/3 = 200, so the average stays 100. Integer
                // division can shave off a remainder.
                kiNormalKey.iPressCount--;
                // Dropping to zero presses zeroes the time outright, so no leftover from truncated
                // division remains.
                if (kiNormalKey.iPressCount == 0)
                    kiNormalKey.lPressTime = 0;
                else
                    kiNormalKey.lPressTime -= kiNormalKey.lPressTime / (kiNormalKey.iPressCount + 1);
                if (bVerboseLogging)
                    TQDebug.TQLogger.info("Key: " + kiNormalKey.sKeyName + 
                                          " Press: " + kiNormalKey.iPressCount +
                                          " Miss: " + kiNormalKey.iMissCount +
                                          " Time: " + kiNormalKey.lPressTime);
            }
        }
        else if (isKeyName(chPressedKey, true, false, false)) // shift-ed key
        {
            if (kiShiftedKey != null)
            {
                if (bBadKeyPress)
                {
                    kiShiftedKey.iMissCount--;
                    if (bVerboseLogging)
                        TQDebug.TQLogger.info("Key: " + kiShiftedKey.sKeyName + 
                                              " Press: " + kiShiftedKey.iPressCount +
                                              " Miss: " + kiShiftedKey.iMissCount +
                                              " Time: " + kiShiftedKey.lPressTime);
                }
                else if (kiShiftedKey.iPressCount > 0)
                {
                    kiShiftedKey.iPressCount--;
                    if (kiShiftedKey.iPressCount == 0)
                        kiShiftedKey.lPressTime = 0;
                    else
                        kiShiftedKey.lPressTime -= kiShiftedKey.lPressTime / (kiShiftedKey.iPressCount + 1);
                    if (bVerboseLogging)
                        TQDebug.TQLogger.info("Key: " + kiShiftedKey.sKeyName + 
                                              " Press: " + kiShiftedKey.iPressCount +
                                              " Miss: " + kiShiftedKey.iMissCount +
                                              " Time: " + kiShiftedKey.lPressTime);
                }
            }
        }
        else if (isKeyName(chPressedKey, false, true, false)) // ctrl-ed key
        {
            if (kiCtrledKey != null)
            {
                // Ctrl and alt undos change the counters the same way but write no log line.
                if (bBadKeyPress)
                    kiCtrledKey.iMissCount--;
                else if (kiCtrledKey.iPressCount > 0)
                {
                    kiCtrledKey.iPressCount--;
                    if (kiCtrledKey.iPressCount == 0)
                        kiCtrledKey.lPressTime = 0;
                    else
                        kiCtrledKey.lPressTime -= kiCtrledKey.lPressTime / (kiCtrledKey.iPressCount + 1);
                }
            }
        }
        else if (isKeyName(chPressedKey, false, false, true)) // alt-ed key
        {
            if (kiAltedKey != null)
            {
                if (bBadKeyPress)
                    kiAltedKey.iMissCount--;
                else if (kiAltedKey.iPressCount > 0)
                {
                    kiAltedKey.iPressCount--;
                    if (kiAltedKey.iPressCount == 0)
                        kiAltedKey.lPressTime = 0;
                    else
                        kiAltedKey.lPressTime -= kiAltedKey.lPressTime / (kiAltedKey.iPressCount + 1);
                }
            }
        }
    }

    /**
     * Picks the variant to test: with no modifier it uses the normal key; otherwise shift wins
     * over ctrl, and ctrl wins over alt. A missing variant gives false. A name matches only by its
     * first character, and the key name itself only when it is one character long.
     */
    public boolean isKeyName(char chCheckKey, boolean bShifted, boolean bCtrled, boolean bAlted)
    {
        keyInfo kiToCheck = null;
        if (!bShifted && !bCtrled && !bAlted)
        {
            kiToCheck = kiNormalKey;
        }
        else
        {
            if (bShifted)
                kiToCheck = kiShiftedKey;
            else if (bCtrled)
                kiToCheck = kiCtrledKey;
            else if (bAlted)
                kiToCheck = kiAltedKey;
        }
        
        if (kiToCheck != null)
        {
            // The length check keeps multi-character names such as "tab" from matching the
            // character 't'.
            if (kiToCheck.sKeyName.length() == 1 && chCheckKey == kiToCheck.sKeyName.charAt(0))
                return true;
            // Alternate names are compared by their first character only, so any of them can claim
            // a typed character.
            if (kiToCheck.sAAKeyName != null && chCheckKey == kiToCheck.sAAKeyName.charAt(0))
                return true;
            if (kiToCheck.sAASKeyName != null && chCheckKey == kiToCheck.sAASKeyName.charAt(0))
                return true;
            if (kiToCheck.sSAAKeyName != null && chCheckKey == kiToCheck.sSAAKeyName.charAt(0))
                return true;
            if (kiToCheck.sSAASKeyName != null && chCheckKey == kiToCheck.sSAASKeyName.charAt(0))
                return true;
            if (kiToCheck.sGAKeyName != null && chCheckKey == kiToCheck.sGAKeyName.charAt(0))
                return true;
            if (kiToCheck.sGASKeyName != null && chCheckKey == kiToCheck.sGASKeyName.charAt(0))
                return true;
            if (kiToCheck.sSGAKeyName != null && chCheckKey == kiToCheck.sSGAKeyName.charAt(0))
                return true;
            if (kiToCheck.sSGASKeyName != null && chCheckKey == kiToCheck.sSGASKeyName.charAt(0))
                return true;
            // A space matches only the spacebar key, under any modifier whose variant exists.
            // Newline and tab match only the unmodified enter and tab keys.
            if (' ' == chCheckKey)
            {
                return isSpaceBar;
            }
            else if (!bShifted && !bCtrled && !bAlted && '\n' == chCheckKey)
            {
                return isEnterKey;
            }
            else if (!bShifted && !bCtrled && !bAlted && '\t' == chCheckKey)
            {
                return isTabKey;
            }
        }
        return false;
    }
    
    /**
     * Compares the full unmodified key name, case-sensitively, unlike the case-insensitive
     * special-key checks in the constructor.
     */
    public boolean isKeyName(String sCheckName)
    {
        return kiNormalKey.sKeyName.equals(sCheckName);
    }

    /**
     * Chooses the variant as isKeyName does, but compares only the single-character type name,
     * ignoring alternate names; the space, newline and tab rules are the same.
     */
    public boolean isTypeName(char chCheckKey, boolean bShifted, boolean bCtrled, boolean bAlted)
    {
        keyInfo kiToCheck = null;
        if (!bShifted && !bCtrled && !bAlted)
        {
            kiToCheck = kiNormalKey;
        }
        else
        {
            if (bShifted)
                kiToCheck = kiShiftedKey;
            else if (bCtrled)
                kiToCheck = kiCtrledKey;
            else if (bAlted)
                kiToCheck = kiAltedKey;
        }
        
        if (kiToCheck != null)
        {
            if (kiToCheck.sTypeName.length() == 1)
            {
                if (chCheckKey == kiToCheck.sTypeName.charAt(0))
                    return true;
            }
            if (' ' == chCheckKey)
            {
                return isSpaceBar;
            }
            else if (!bShifted && !bCtrled && !bAlted && '\n' == chCheckKey)
            {
                return isEnterKey;
            }
            else if (!bShifted && !bCtrled && !bAlted && '\t' == chCheckKey)
            {
                return isTabKey;
            }
        }
        return false;
    }

    /**
     * For spacebar and enter the choice is reversed: they return iLearntImage when bLearntKey is
     * false, and iGreyImage otherwise. Other keys return grey when not learnt or when they have no
     * learnt image. Modifier keys then always return the learnt image.
     */
    public Image getImage(boolean bLearntKey, boolean bShifted, boolean bCtrled, boolean bAlted)
    {
        if (isSpaceBar)
        {
            if (!bLearntKey)
                return iLearntImage;
        }
        else if (isEnterKey)
        {
            if (!bLearntKey)
                return iLearntImage;
        }
        else if (!bLearntKey || iLearntImage == null)
        {
            return iGreyImage;
        }
        else if (isShiftKey || isCtrlKey || isAltKey)
        {
            return iLearntImage;
        }
        else if ((!bShifted && !bCtrled && !bAlted && kiNormalKey.bIsLearnt) ||
                 (bShifted && kiShiftedKey != null && kiShiftedKey.bIsLearnt) ||
                 (bCtrled && kiCtrledKey != null && kiCtrledKey.bIsLearnt) ||
                 (bAlted && kiAltedKey != null && kiAltedKey.bIsLearnt))
        {
            return iLearntImage;
        }
        return iGreyImage;
    }

    public Image getHandImage()
    {
        return iHandImage;
    }

    /**
     * sKeyList is a set of characters. A null list clears every learnt flag and returns 0.
     * Otherwise each variant is learnt only if its one-character name appears in the list. The
     * result ORs LEARNT_* bits for learnt modifier variants; the unmodified key adds no bit.
     * Example: key 'a' with shifted 'A' and the list "aA" returns LEARNT_SHIFT, which is 1.
     */
    public int setLearntKey(String sKeyList)
    {
        int iResult = 0;
        if (sKeyList == null)
        {
            kiNormalKey.bIsLearnt = false;
            if (kiShiftedKey != null)
                kiShiftedKey.bIsLearnt = false;
            if (kiCtrledKey != null)
                kiCtrledKey.bIsLearnt = false;
            if (kiAltedKey != null)
                kiAltedKey.bIsLearnt = false;
        }
        else
        {
            if (kiNormalKey.sKeyName.length() == 1 && -1 != sKeyList.indexOf(kiNormalKey.sKeyName.charAt(0)))
                kiNormalKey.bIsLearnt = true;
            else
                kiNormalKey.bIsLearnt = false;
    
            if (kiShiftedKey != null && kiShiftedKey.sKeyName.length() == 1 && -1 != sKeyList.indexOf(kiShiftedKey.sKeyName.charAt(0)))
            {
                kiShiftedKey.bIsLearnt = true;
                iResult |= LEARNT_SHIFT;
            }
            else if (kiShiftedKey != null)
            {
                kiShiftedKey.bIsLearnt = false;
            }
            if (kiCtrledKey != null && kiCtrledKey.sKeyName.length() == 1 && -1 != sKeyList.indexOf(kiCtrledKey.sKeyName.charAt(0)))
            {
                kiCtrledKey.bIsLearnt = true;
                iResult |= LEARNT_CTRL;
            }
            else if (kiCtrledKey != null)
            {
                kiCtrledKey.bIsLearnt = false;
            }
            if (kiAltedKey != null && kiAltedKey.sKeyName.length() == 1 && -1 != sKeyList.indexOf(kiAltedKey.sKeyName.charAt(0)))
            {
                kiAltedKey.bIsLearnt = true;
                iResult |= LEARNT_ALT;
            }
            else if (kiAltedKey != null)
            {
                kiAltedKey.bIsLearnt = false;
            }
        }
        return iResult;
    }

    /**
     * Marks every existing variant as learnt without checking any list, unlike setLearntKey.
     */
    public void learnKey()
    {
        kiNormalKey.bIsLearnt = true;
        if (kiShiftedKey != null)
            kiShiftedKey.bIsLearnt = true;
        if (kiCtrledKey != null)
            kiCtrledKey.bIsLearnt = true;
        if (kiAltedKey != null)
            kiAltedKey.bIsLearnt = true;
    }

    public String getAudioFileName()
    {
        return sSound;
    }

    public void setAudioFile(BaseObject boSound)
    {
        this.boSound = boSound;
    }

    public BaseObject getAudioFile()
    {
        return boSound;
    }

    /**
     * Passing a null observer means the AWT image reports -1 for a dimension not yet known. With
     * no grey image, the sizes keep their previous values and only a warning is logged.
     */
    public void loadSizes()
    {
        if (iGreyImage != null)
        {
            iWidth = iGreyImage.getWidth(null);
            iHeight = iGreyImage.getHeight(null);
        }
        else
        {
            TQDebug.TQLogger.warning("Error: No grey image for key " + kiNormalKey.sKeyName);
        }
    }
}
