package tq.inpdev;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

import tq.utils.BaseObject;
import tq.utils.FontInfo;
import tq.utils.TQDebug;

/**
 * Holds one keyboard layout and draws it three ways: full size on the screen (scale 1.0), on the
 * lesson options panel (0.7), and as a cached mini-keyboard image (0.4). Callers poll needRedraw
 * and reset the flags with clearRedraw. Call loadImages, setFont and then setScaleFactor before
 * any drawing.
 */
public class KeyBoard
{
  // The keyboard layout: a list of rows, each row a list of keys.
  public static ArrayList alKeyboard;
  // The user's native language.
  public String sNativeLanguage;

  // Unscaled position of the keyboard display.
  private int iKBDBaseXPos;
  private int iKBDBaseYPos;
  // Current (scaled) position.
  private int iKBDXPos;
  private int iKBDYPos;
  // To move the keyboard (options overlay) display.
  private int iKBDXAdjustment;
  private int iKBDYAdjustment;

  // Unscaled position of the mini-keyboard display.
  private int iKBDBaseMiniXPos;
  private int iKBDBaseMiniYPos;
  // Current (scaled) position.
  private int iKBDMiniXPos;
  private int iKBDMiniYPos;

  // Position of the mini hands.
  private int iKBDBaseLHandXPos;
  private int iKBDBaseRHandXPos;
  private int iKBDBaseHandYPos;
  // Current (scaled) position.
  private int iKBDLHandXPos;
  private int iKBDRHandXPos;
  private int iKBDHandYPos;

  // Width and height of the mini-keyboard.
  private int iKBDBaseWidth;
  private int iKBDBaseHeight;
  // Current (scaled) size.
  private int iKBDWidth;
  private int iKBDHeight;
  // Full width and height of the standard keyboard.
  private int iFullKBDWidth;
  private int iFullKBDHeight;

  // The colour of the mini keyboard background.
  private int iKBDPadRed;
  private int iKBDPadGreen;
  private int iKBDPadBlue;
  
  private keyItem leftHomeKey = null;
  private keyItem rightHomeKey = null;
  private keyItem leftKey = null;
  private keyItem rightKey = null;

  private keyItem leftShift = null;
  private keyItem rightShift = null;
  private int iShiftKeysKnown = 0;
  
  private keyItem leftCtrl = null;
  private keyItem rightCtrl = null;
  private int iCtrlKeysKnown = 0;
  
  private keyItem leftAlt = null;
  private keyItem rightAlt = null;
  private int iAltKeysKnown = 0;

  // The current font size for this display.
  private float currentFontSize;
  // The current font scaling for this display.
  private float fScaleFactor;

  // The image used for the mini-keyboard display.
  private Image iMiniKeyboard;
  private Graphics gMiniKeyboard;
  private FontInfo fiLittleKbd;

  // The image used for the lesson options panel keyboard display.
  private Image iOptionKeyboard;
  private Graphics gOptionKeyboard;
  private FontInfo fiOptionKbd;
  // Font for the standard keyboard.
  private FontInfo fiNormalKbd;

  // The character that we need to flash on/off to indicate that the student made
  // a mistake.
  private char chBadCharacter;
  private boolean bFlashState;
  public int iBlinkRate;
  
  public boolean bMiniRedraw = false;
  public boolean bPartRedraw = false;
  public boolean bFullRedraw = false;
  
  private boolean bKBDSupportsHands;
  
  // List of keys/characters that are known for this user.
  private String sLearntKeys;

  // Flag to say that we should colour each key as the student learns it (for beginners).
  private boolean bColourFullKeyboard;

  // Flag to say we should show all learnt keys on the major keyboard display.
  private boolean bShowBigLearntKeys;

  // Flag to say whether we should display the images of the hands typing the 
  // next character in the exercise on the major keyboard.
  private boolean bShowBigHands;

  private boolean bShowLeftBigHands = true;
  private boolean bShowRightBigHands = true;
  
  // Flag to say whether we should display the images of the fingers typing the 
  // next character in the exercise on the major keyboard. 
  private boolean bShowMiniHands;

  // The current character to show/highlight on the keyboard during the exercise.
  private char chCurrentKey;
  // The previous character to hightlight on the keyboard during the exercise.
  private char chPreviousKey;

  // List of images for the left hand on the mini keyboard
  // These images move to show the appropriate finger typing the displayed character.
  private ArrayList alLeftMiniHands;
  // List of images for the right hand on the mini keyboard
  // These images move to show the appropriate finger typing the displayed character.
  private ArrayList alRightMiniHands;
  
  //******************************************************
  // Constructor. Copies the parameters.
  //******************************************************

  public KeyBoard ( ArrayList alKeyboard,
                    String sNativeLanguage,
                    boolean bKBDSupportsHands,
                    int iKBDXPos,
                    int iKBDYPos, 
                    int iKBDXAdjustment,
                    int iKBDYAdjustment,
                    int iKBDMiniXPos,
                    int iKBDMiniYPos,
                    int iKBDLHandXPos,
                    int iKBDRHandXPos,
                    int iKBDHandYPos,
                    int iKBDWidth,
                    int iKBDHeight,
                    int iKBDPadRed,
                    int iKBDPadGreen,
                    int iKBDPadBlue,
                    int iBlinkRate )
  {
    // alKeyboard is static, so constructing another KeyBoard replaces the layout seen by every
    // instance, including ones built earlier.
    KeyBoard.alKeyboard = alKeyboard;
    this.sNativeLanguage = sNativeLanguage;
    this.bKBDSupportsHands = bKBDSupportsHands;
    
    this.iKBDBaseXPos = iKBDXPos;
    this.iKBDBaseYPos = iKBDYPos;
    this.iKBDXAdjustment = iKBDXAdjustment;
    this.iKBDYAdjustment = iKBDYAdjustment;
    
    this.iKBDBaseMiniXPos = iKBDMiniXPos;
    this.iKBDBaseMiniYPos = iKBDMiniYPos;
    
    this.iKBDBaseLHandXPos = iKBDLHandXPos;
    this.iKBDBaseRHandXPos = iKBDRHandXPos;
    this.iKBDBaseHandYPos = iKBDHandYPos;
    
    this.iKBDBaseWidth = iKBDWidth;
    this.iKBDBaseHeight = iKBDHeight;
    
    this.iKBDPadRed = iKBDPadRed;
    this.iKBDPadGreen = iKBDPadGreen;
    this.iKBDPadBlue = iKBDPadBlue;
    
    this.iBlinkRate = iBlinkRate;
    
    // These are unscaled totals until setScaleFactor scales them.
    this.iFullKBDWidth = parseKey.iTotalWidth;
    this.iFullKBDHeight = parseKey.iTotalHeight;

    leftHomeKey = null;
    rightHomeKey = null;
  }

  //********************************************************
  // Load the sizes of all keyboard keys, remember the home
  // and modifier keys, and keep the mini-hand image lists.
  //********************************************************
  
  public void loadImages ( ArrayList alLeftMiniHands,
                           ArrayList alRightMiniHands)
  {
    keyItem aKey;
    ArrayList alRow;
    
    // Loop through each row of the keyboard.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        // Load the key sizes.
        aKey.loadSizes();
        
        // Remember the left and right home keys if this layout supports hands.
        if ( bKBDSupportsHands )
        {
          // If several keys carry the same home value, the last one in row order wins. Without hand
          // support both home keys stay null.
          if ( keyItem.HOME_KEY_LEFT == aKey.iHomeKey )
          {
            // This is the left home key.
            leftHomeKey = aKey;
          }
          else if ( keyItem.HOME_KEY_RIGHT == aKey.iHomeKey )
          {
            // This is the right home key.
            rightHomeKey = aKey;
          }
        }
        
        // Modifier keys are remembered whether or not the layout supports hands. A later key with
        // the same name replaces an earlier one.
        if ( aKey.isKeyName ( "LShift" ) )
        {
          leftShift = aKey;
        }
        else if ( aKey.isKeyName ( "RShift" ) )
        {
          rightShift = aKey;
        }
        else if ( aKey.isKeyName ( "LCtrl" ) )
        {
          leftCtrl = aKey;
        }
        else if ( aKey.isKeyName ( "RCtrl" ) )
        {
          rightCtrl = aKey;
        }
        else if ( aKey.isKeyName ( "LAlt" ) )
        {
          leftAlt = aKey;
        }
        else if ( aKey.isKeyName ( "RAlt" ) )
        {
          rightAlt = aKey;
        }
      }
    }
    
    this.alLeftMiniHands = alLeftMiniHands;
    this.alRightMiniHands = alRightMiniHands;
  }

  //**************************************************
  // Reset all key information.
  //**************************************************
  
  public void reset()
  {
    keyItem aKey;
    ArrayList alRow;

    // The modifier flags are cleared here, while each key clears its own state.
    iShiftKeysKnown = 0;
    iCtrlKeysKnown = 0;
    iAltKeysKnown = 0;

    // Loop through each row of the keyboard.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        aKey.reset();
      }
    }
  }
  
  public void toggleFlashState()
  {
    bFlashState = ! bFlashState;
    // '\0' means no pending mistake. The flash state still toggles, but the mini-keyboard is only
    // redrawn when there is something to flash.
    if ( '\0' != chBadCharacter )
    {
      // Need to cause a redraw of the mini-keyboard.
      bMiniRedraw = true;
    }
  }
  
  public boolean needRedraw()
  {
    if ( bMiniRedraw || 
         bPartRedraw ||
         bFullRedraw )
    {
      return true;
    }
    
    return false;
  }
  
  public void clearRedraw()
  {
    bMiniRedraw = false;
    bPartRedraw = false;
    bFullRedraw = false;
  }

  //******************************************************
  // Routines to do with learnt keys.
  //******************************************************

  public String getLearntKeys()
  {
    return sLearntKeys;
  }
  
  public void addLearntKeys ( String sNewLearntKeys )
  {
    // Add the new keys to any keys already learnt.
    String sNewKeyList = ( null == sLearntKeys ? "" : sLearntKeys ) +
                         ( null == sNewLearntKeys ? "" : sNewLearntKeys );
    setLearntKeys ( sNewKeyList );
  }
  
  //******************************************************
  // Routine to add user's learnt keys to the keyboard
  // structure so the keyboard can be drawn effectively.
  //******************************************************

  public void setLearntKeys ( String sLearntKeys )
  {
    keyItem aKey;
    ArrayList alRow;
    
    // Remember the full list of known keys for this user.
    this.sLearntKeys = sLearntKeys;

    int res;
    
    if ( null == sLearntKeys ||
         0 == sLearntKeys.length() )
    {
      // Only an empty list switches off full-keyboard colouring. A non-empty list leaves that
      // setting as it was.
      bColourFullKeyboard = false;
      
      iShiftKeysKnown = 0;
      iCtrlKeysKnown = 0;
      iAltKeysKnown = 0;
    }
    else
    {
      // Make sure that the keys include space and newline so the user always
      // knows how to go to the beginning of a new line or to a word.

      // Add the space and newline if we still don't have them!
      if ( sLearntKeys.indexOf(' ') < 0 )
      {
        sLearntKeys += ' ';
      }
      if ( sLearntKeys.indexOf('\n') < 0 )
      {
        sLearntKeys += '\n';
      }
    }
    
    // Loop through each row of the keyboard.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key and mark whether it is known or not.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        // Pass the known characters to the keyItem. It will work out
        // whether the normal, shifted ctrl alt characters are known.
        res = aKey.setLearntKey(sLearntKeys);
        // setLearntKey reports which modifiers the known characters need. The flags are ORed, so
        // each can only hold 0 or its own bit value, which is why drawKeyboard compares them with
        // that value. They are not cleared in the non-empty case, so a modifier known from an
        // earlier call stays known.
        iShiftKeysKnown |= res & keyItem.LEARNT_SHIFT;
        iCtrlKeysKnown  |= res & keyItem.LEARNT_CTRL;
        iAltKeysKnown   |= res & keyItem.LEARNT_ALT;
      }
    }
    
    // Need to perform a mini-keyboard redraw.
    bMiniRedraw = true;
  }

  //******************************************************
  // Routine to tell the keyboard that all character are known.
  // Input: bColourFullKeyboard.
  // true: Make all characters known and colour the
  //       full-size keyboard.
  // false: make all keys learnt without colouring the
  //        full-size keyboard.
  //******************************************************

  public void learnAllKeys ( boolean bColourFullKeyboard)
  {
    keyItem aKey;
    ArrayList alRow;
    
    this.bColourFullKeyboard = bColourFullKeyboard;
    // These are the same single bit values the flags reach after setLearntKey, so drawKeyboard
    // shows every modifier key as known.
    iShiftKeysKnown = keyItem.LEARNT_SHIFT;
    iCtrlKeysKnown = keyItem.LEARNT_CTRL;
    iAltKeysKnown = keyItem.LEARNT_ALT;

    // Loop through each row of the keyboard.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Mark all keys as known.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        aKey.learnKey ();
      }
    }
    
    // Need to do a redraw of the mini-keyboard.
    bMiniRedraw = true;
  }

  //******************************************************
  // Find the keyItem that draws/represents the given character.
  //******************************************************
  
  public keyItem findKey ( char chSearchCharacter )
  {
    keyItem aKey;
    ArrayList alRow;
    
    // Loop through each row of the keyboard, from left to right, top to bottom.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        // The first key in row order with the character in any of its four states wins, even if a
        // later key has it unshifted.
        if ( aKey.isKeyName ( chSearchCharacter, false, false, false ) ||
             aKey.isKeyName ( chSearchCharacter, true, false, false ) ||
             aKey.isKeyName ( chSearchCharacter, false, true, false ) ||
             aKey.isKeyName ( chSearchCharacter, false, false, true ) )
        {
          // Return the matching key object.
          return aKey;
        }
      }
    }
    
    // No matching key.
    return null;
  }
   
  //******************************************************
  // Find the keyItem that shows the character that should be pressed
  //******************************************************
  
  public keyItem findTranslationKey ( char chSearchCharacter )
  {
    keyItem aKey;
    ArrayList alRow;
    
    // Loop through each row of the keyboard, from left to right, top to bottom.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        if ( aKey.isKeyName ( chSearchCharacter, false, false, false ) ||
             aKey.isKeyName ( chSearchCharacter, true, false, false ) ||
             aKey.isKeyName ( chSearchCharacter, false, true, false ) ||
             aKey.isKeyName ( chSearchCharacter, false, false, true ) )
        {
          // Return the matching key object.
          return aKey;
        }
      }
    }
    
    // No matching key.
    return null;
  }
   
  //******************************************************
  // Record a miss on the keyItem that draws/represents the given character.
  //******************************************************
  
  public void addKeyMiss ( char chPressedCharacter )
  {
    keyItem theKey;
    
    theKey = findKey ( chPressedCharacter );
    // A character that is on no key is not recorded.
    if ( null != theKey )
    {
      theKey.addMiss ( chPressedCharacter );
    }
  }
  
  //******************************************************
  // Add a keyPress to the keyItem that draws/represents the given character.
  //******************************************************
  
  public void addKeyPress ( char chPressedCharacter,
                            long lKeyPressTime )
  {
    keyItem theKey;
    
    theKey = findKey ( chPressedCharacter );
    if ( null != theKey )
    {
      theKey.addPress ( chPressedCharacter, lKeyPressTime );
    }
  }
  
  //******************************************************
  // Undo the effects of a keyPress.
  //******************************************************
  
  public void undoKeyPress ( char chPressedCharacter,
                             boolean bBadKeyPress )
  {
    keyItem theKey;
    
    theKey = findKey ( chPressedCharacter );
    if ( null != theKey )
    {
      // Tell the key that we are undoing the effects of this keyPress.
      // bBadKeyPress tells whether this was a good or bad keyPress.
      theKey.undoKeyPress ( chPressedCharacter, bBadKeyPress );
    }
  }
  
  public void setBadCharacter ( char chBadCharacter )
  {
    // A miss is recorded only when the bad character changes, so repeating the same wrong
    // character counts once until a different one is set.
    if ( chBadCharacter != this.chBadCharacter )
    {
      this.chBadCharacter = chBadCharacter;
      // Need to cause a redraw of the mini-keyboard.
      bMiniRedraw = true;
  
      // Add this miss to the key miss data.
      addKeyMiss ( chBadCharacter );
    }
  }
  
  public boolean getBigHands()
  {
    return bShowBigHands;
  }
  
  public void showBigHands ( boolean bShowBigHands )
  {
    this.bShowBigHands = bShowBigHands;

    // Remember that we should display both hands on the large keyboard.
    bShowLeftBigHands = true;
    bShowRightBigHands = true;
    
    // Remember that we should do a major keyboard redraw.
    bFullRedraw = true;
  }
  
  public void selectHands ( boolean bLeftHand, boolean bRightHand )
  {
    // Remember whether each hand should be displayed on the large keyboard.
    bShowLeftBigHands = bLeftHand;
    bShowRightBigHands = bRightHand;
    
    // Remember that we should do a major keyboard redraw.
    bFullRedraw = true;
  }
  
  public boolean getMiniHands()
  {
    return bShowMiniHands;
  }
  
  public void showMiniHands ( boolean bShowMiniHands )
  {
    this.bShowMiniHands = bShowMiniHands;
    // Remember that we should do a major keyboard redraw.
    bFullRedraw = true;
  }
  
  public void showBigLearntKeys ( boolean bShowBigLearntKeys )
  {
    // No redraw flag is set, so the change appears on the next redraw requested elsewhere.
    this.bShowBigLearntKeys = bShowBigLearntKeys;
  }
  
  //******************************************************
  // Find the key under the mouse, select the hands for it
  // and return its character.
  //******************************************************
  
  public char getKeyByMousePosition ( int iXPos, int iYPos )
  {
    keyItem aKey;
    ArrayList alRow;

    // This makes the point relative to the scaled keyboard origin, then unscales it to compare
    // with the key positions.
    iXPos = (int)((iXPos - iKBDXPos) / fScaleFactor);
    iYPos = (int)((iYPos - iKBDYPos) / fScaleFactor);
    
    // Loop through each row of the keyboard, from left to right, top to bottom.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        // The hit test is half-open: left and top edges are inside, right and bottom edges are
        // not, so a point on a shared edge matches only one key.
        if ( iXPos >= aKey.iXPos &&
             iXPos <  aKey.iXPos + aKey.iWidth &&
             iYPos >= aKey.iYPos &&
             iYPos < aKey.iYPos + aKey.iHeight )
        {
          // Besides returning a character, this moves the hands used for the big-hand drawing.
          // Hand side 1 is left, 2 is right, and anything else keeps both hands home.
          if ( 1 == aKey.iHandSide )
          {
            // The mouse is over a LEFT hand key. Work out which hand goes with this key.
            leftKey = aKey;
            rightKey = rightHomeKey;
          }
          else if ( 2 == aKey.iHandSide )
          {
            // The mouse is over a RIGHT hand key. Work out which hand goes with this key.
            leftKey = leftHomeKey;
            rightKey = aKey;
          }
          else
          {
            // The mouse is over a DONTCARE hand key. Just assume both keys are home keys.
            leftKey = leftHomeKey;
            rightKey = rightHomeKey;
          }

          // This falls back to the home key, which itself stays null when the layout does not
          // support hands.
          if ( leftKey == null )
          {
            leftKey = leftHomeKey;
          }
          if ( rightKey == null )
          {
            rightKey = rightHomeKey;
          }
          
          // Only keys with a one-character name return a character.
          if ( 1 == aKey.kiNormalKey.sKeyName.length() )
          {
            return (aKey.kiNormalKey.sKeyName.charAt(0));
          }
          else
          {
            return ( '\0' );
          }
        }
      }
    }
        
    // No key under the mouse.
    return ( '\0' );
  }
   
  public char getCurrentKey()
  {
    return chCurrentKey;
  }
  
  //*************************************************************
  // Set the current character that the student should type.
  // Determine which keys and hands are needed to type this key.
  //*************************************************************
  
  private void setDisplayKey ( char chCurrentKey )
  {
    keyItem aKey;
    ArrayList alRow;

    this.chCurrentKey = chCurrentKey;

    // Loop through each row of the keyboard.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        // Check whether this key produces the current character in any of its states.
        if ( 1 == aKey.kiNormalKey.sKeyName.length() &&
             (chCurrentKey == aKey.kiNormalKey.sKeyName.charAt(0) ||
             (null != aKey.kiShiftedKey && chCurrentKey == aKey.kiShiftedKey.sKeyName.charAt(0)) ||
             (null != aKey.kiCtrledKey && chCurrentKey == aKey.kiCtrledKey.sKeyName.charAt(0)) ||
             (null != aKey.kiAltedKey && chCurrentKey == aKey.kiAltedKey.sKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sAAKeyName && chCurrentKey == aKey.kiNormalKey.sAAKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sAASKeyName && chCurrentKey == aKey.kiNormalKey.sAASKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sSAAKeyName && chCurrentKey == aKey.kiNormalKey.sSAAKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sSAASKeyName && chCurrentKey == aKey.kiNormalKey.sSAASKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sGAKeyName && chCurrentKey == aKey.kiNormalKey.sGAKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sGASKeyName && chCurrentKey == aKey.kiNormalKey.sGASKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sSGAKeyName && chCurrentKey == aKey.kiNormalKey.sSGAKeyName.charAt(0)) ||
             (null != aKey.kiNormalKey.sSGASKeyName && chCurrentKey == aKey.kiNormalKey.sSGASKeyName.charAt(0))) )
         {
          // This runs only for the first key, in row order, whose one-character normal name or one
          // of its shifted, Ctrl, Alt or dead-key variants equals the character. Keys with longer
          // names never match. Which modifier goes to the other hand depends on which of these
          // states matched.
          if ( 1 == aKey.iHandSide )
          {
            // The current KEY is a LEFT hand key. Work out which hand goes with this key.
            leftKey = aKey;
            if ( null != aKey.kiShiftedKey &&
                 chCurrentKey == (aKey.kiShiftedKey.sKeyName.charAt(0)) )
            {
              // Remember the key that has to be pressed to get the current SHIFTED character.
              // It will be displayed on the keyboard.
              rightKey = rightShift;
            }
            else if ( null != aKey.kiCtrledKey &&
                      chCurrentKey == (aKey.kiCtrledKey.sKeyName.charAt(0)) )
            {
              rightKey = rightCtrl;
            }
            else if ( null != aKey.kiAltedKey &&
                      chCurrentKey == (aKey.kiAltedKey.sKeyName.charAt(0)) )
            {
              rightKey = rightAlt;
            }
            else
            {
              rightKey = rightHomeKey;
            }
          }
          else if ( 2 == aKey.iHandSide )
          {
            // The current KEY is a RIGHT hand key. Work out which hand goes with this key.
            rightKey = aKey;
            if ( null != aKey.kiShiftedKey &&
                 chCurrentKey == (aKey.kiShiftedKey.sKeyName.charAt(0)) )
            {
              // Remember the key that has to be pressed to get the current SHIFTED character.
              // It will be displayed on the keyboard.
              leftKey = leftShift;
            }
            else if ( null != aKey.kiCtrledKey &&
                      chCurrentKey == (aKey.kiCtrledKey.sKeyName.charAt(0)) )
            {
              leftKey = leftCtrl;
            }
            else if ( null != aKey.kiAltedKey &&
                      chCurrentKey == (aKey.kiAltedKey.sKeyName.charAt(0)) )
            {
              leftKey = leftAlt;
            }
            else
            {
              leftKey = leftHomeKey;
            }
          }
          else
          {
            // The current KEY is a DONTCARE hand key. Just assume both keys are home keys.
            leftKey = leftHomeKey;
            rightKey = rightHomeKey;
          }
          
          return;
        }
      }
    }
    
    // We have been asked to show a character that we cannot find. Show both keys as home keys.
    leftKey = leftHomeKey;
    rightKey = rightHomeKey;
  }

  //******************************************************
  // Determines which key should be highlighted on the keyboard.
  // Determines which two keys (finger keyItem) should have images
  // shown for them on the keyboard. This is called to show where
  // the finger has to move to to type the next character in the
  // current student exercise.
  //******************************************************
  
  public void setStudentKey ( char chCurrentKey )
  {
    // Need to cause a partial redraw of the major keyboard.
    bPartRedraw = true;
    
    // Show the key as current and select the right and left hands.
    setDisplayKey ( chCurrentKey );
  }
   
  public void setExampleKey ( char chCurrentKey )
  {
    // Need to cause a redraw of the major keyboard.
    bFullRedraw = true;
    // Show the key as current and select the right and left hands.
    setDisplayKey ( chCurrentKey );
  }

  //******************************************************
  // Tell the keyboard handler the fonts to use for the
  // standard, option and mini keyboards.
  //******************************************************
  
  public void setFont ( FontInfo fiDevice, FontInfo fiMiniDevice )
  {
    fiLittleKbd = fiMiniDevice;

    fiNormalKbd = fiDevice;

    // The option keyboard uses the same FontInfo as the standard keyboard.
    fiOptionKbd = fiDevice;

    bMiniRedraw = true;
    bFullRedraw = true;
  }

  public float getScaleFactor ( )
  {
    return fScaleFactor;
  }
  
  //******************************************************
  // Scale the keyboard image and font sizes.
  //******************************************************
  
  public void setScaleFactor ( Graphics gScreen,
                               float fScaleFactor )
  {
    this.fScaleFactor = fScaleFactor;
    
    // Each value is recomputed from its unscaled base, so repeated calls do not compound. Example:
    // a base x of 151 with a factor of 0.5 gives 75, because the fraction is truncated.
    iKBDXPos = iKBDBaseXPos;
    iKBDXPos = (int)(iKBDXPos * fScaleFactor);
    iKBDYPos = iKBDBaseYPos;
    iKBDYPos = (int)(iKBDYPos * fScaleFactor);

    iKBDMiniXPos = iKBDBaseMiniXPos;
    iKBDMiniXPos = (int)(iKBDMiniXPos * fScaleFactor);
    iKBDMiniYPos = iKBDBaseMiniYPos;
    iKBDMiniYPos = (int)(iKBDMiniYPos * fScaleFactor);

    iKBDLHandXPos = iKBDBaseLHandXPos;
    iKBDLHandXPos = (int)(iKBDLHandXPos * fScaleFactor);
    iKBDRHandXPos = iKBDBaseRHandXPos;
    iKBDRHandXPos = (int)(iKBDRHandXPos * fScaleFactor);
    iKBDHandYPos = iKBDBaseHandYPos;
    iKBDHandYPos = (int)(iKBDHandYPos * fScaleFactor);

    iKBDWidth = iKBDBaseWidth;
    iKBDWidth = (int)(iKBDWidth * fScaleFactor);
    iKBDHeight = iKBDBaseHeight;
    iKBDHeight = (int)(iKBDHeight * fScaleFactor);

    iFullKBDWidth = parseKey.iTotalWidth;
    iFullKBDWidth = (int)(iFullKBDWidth * fScaleFactor);
    iFullKBDHeight = parseKey.iTotalHeight;
    iFullKBDHeight = (int)(iFullKBDHeight * fScaleFactor);
    
    // The cached images were built at the old size. Dropping them makes drawMiniKeyboard and
    // drawOptionKeyboard rebuild them at the new size on their next call.
    if ( null != gMiniKeyboard )
    {
      gMiniKeyboard.dispose();
      gMiniKeyboard = null;
    }
    iMiniKeyboard = null;

    if ( null != gOptionKeyboard )
    {
      gOptionKeyboard.dispose();
      gOptionKeyboard = null;
    }

    iOptionKeyboard = null;

    // setFont must have been called first, or these font fields are still null.
    fiLittleKbd.scaleFont ( gScreen, fScaleFactor );

    fiOptionKbd.scaleFont ( gScreen, fScaleFactor );
    
    fiNormalKbd.scaleFont ( gScreen, fScaleFactor );
    
    // Cause full keyboard repaint.
    bMiniRedraw = true;
    bFullRedraw = true;
  }
   
  //******************************************************
  // Get a pointer to the key corresponding to the character that the user typed.
  //******************************************************
  
  public keyItem getKeyObject ( char chNewChar )
  {
    keyItem aKey;
    ArrayList alRow;
    
    // Loop through each row of the keyboard, from left to right, top to bottom.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        if ( aKey.isKeyName ( chNewChar, false, false, false ) ||
             aKey.isKeyName ( chNewChar, true, false, false ) ||
             aKey.isKeyName ( chNewChar, false, true, false ) ||
             aKey.isKeyName ( chNewChar, false, false, true ) )
        {
          // Return the matching key object.
          return aKey;
        }
      }
    }
    
    // No matching key.
    return null;
  }

  //******************************************************
  // Get a pointer to the modifier key on the side opposite to the given key.
  //******************************************************
  
  public keyItem getShiftKeyObject ( keyItem kiKey )
  {
    keyItem aKey;
    ArrayList alRow;
    
    // A null key gives null. A key whose hand side is neither 1 nor 2 never matches, so it also
    // gives null.
    if ( kiKey == null )
    {
      return null;
    }
    
    // Loop through each row of the keyboard, from left to right, top to bottom.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);
        
        // Return the keyItem for the side opposite to the side that the user must use.
        if ( aKey.isShiftKey &&
             1 == aKey.iHandSide &&
             2 == kiKey.iHandSide )
        {
          return aKey;
        }
        if ( aKey.isShiftKey &&
             2 == aKey.iHandSide &&
             1 == kiKey.iHandSide )
        {
          return aKey;
        }
        if ( aKey.isCtrlKey &&
             1 == aKey.iHandSide &&
             2 == kiKey.iHandSide )
        {
          return aKey;
        }
        if ( aKey.isCtrlKey &&
             2 == aKey.iHandSide &&
             1 == kiKey.iHandSide )
        {
          return aKey;
        }
        if ( aKey.isAltKey &&
             1 == aKey.iHandSide &&
             2 == kiKey.iHandSide )
        {
          return aKey;
        }
        if ( aKey.isAltKey &&
             2 == aKey.iHandSide &&
             1 == kiKey.iHandSide )
        {
          return aKey;
        }
      }
    }
    
    // No matching key.
    return null;
  }

  //******************************************************
  // Get a pointer to the list of keys that tells us which keys
  // are on the keyboard and their relative positions.
  //******************************************************
  
  public ArrayList getKeyboardList ( )
  {
    return alKeyboard;
  }

  //******************************************************
  // Draw a single key on the keyboard.
  //******************************************************
  
  private void drawKey ( Graphics gScreen,
                         FontInfo fiCurrent,
                         keyItem aKey,
                         boolean bGoodKey,
                         boolean bShifted, 
                         boolean bCtrled, 
                         boolean bAlted, 
                         int iXOffset, 
                         int iYOffset,
                         float fScale,
                         char chCurrentChar )
  {
    String sCurrentChar;
    
    // Scale the key position and size for the keyboard being drawn.
    int iXScale = aKey.iXPos;
    // Example: a key at x = 100 and width 40 on the mini-keyboard (fScale 0.4) with fScaleFactor
    // 1.0 is drawn at x = 40 with width 16.
    iXScale = (int)(iXScale * (fScale * fScaleFactor));
    int iYScale = aKey.iYPos;
    iYScale = (int)(iYScale * (fScale * fScaleFactor));
    int iWScale = aKey.iWidth;
    iWScale = (int)(iWScale * (fScale * fScaleFactor));
    int iHScale = aKey.iHeight;
    iHScale = (int)(iHScale * (fScale * fScaleFactor));

    // Use the images for a learnt key or for a key that is not yet known.
    gScreen.drawImage(aKey.getImage(bGoodKey, bShifted, bCtrled, bAlted), 
                      iXScale+iXOffset,
                      iYScale+iYOffset,
                      iWScale,
                      iHScale,
                      null);
 
    // For keys without a name, leave the key without any drawn character.
    if ( null == aKey.kiNormalKey.sKeyName )
    {
      return;
    }

    // Add the key label if it is one character long
    // or if this is the full-size keyboard.
    if ( 1 == aKey.kiNormalKey.sKeyDisplayName.length() ||
         fScale == 1.0f )
    {
      int iLength = aKey.kiNormalKey.sKeyDisplayName.length();

      // Leave spaces at the bottom and right of the key image.
      // The spaces look better.
      int iWOffset = iWScale/2 - 2;
      // Example: a 40 by 40 scaled key gives a text offset of 18 across and 28 down, before the
      // adjustments below.
      int iHOffset = iHScale*3/4 - 2;

      // Position the text according to the keyboard size.
      if ( fScale != 1.0f )
      {
        // This is a scaled-down keyboard. Move the text for smaller keys.
        if ( 40 > aKey.iHeight )
        {
          // This compares the unscaled key height.
          iHOffset += 3;
        }
      }
      else
      {
        // This is a large keyboard.
        // Move the text for 1-length/longer keys.
        if ( 1 != iLength )
        {
          iWOffset -= 7;
        }
        else
        {
          iWOffset -= 1;
        }
        // This is an exact float comparison. It only holds when the stored factor is exactly 0.7f.
        if ( 0.7f == fScaleFactor )
        {
          // Small keyboard and small fonts.
          iHOffset -= 1;
        }
        else
        {
          // Big keyboard and big fonts.
          if ( 40 < aKey.iHeight )
          {
            iHOffset -= 8;
          }
          else
          {
            iHOffset -= 3;
          }
        }
      }

      if ( fiCurrent.bShowBackground )
      {
        gScreen.getFontMetrics();
        gScreen.setColor(fiCurrent.cBackground);
        // The baseline minus leading and ascent gives the top of the text cell, so the filled box
        // sits behind the label.
        gScreen.fillRect(iXScale+iXOffset+iWOffset-5, iYScale+iYOffset+iHOffset-fiCurrent.iLeading-fiCurrent.iAscent, 
                         fiCurrent.iMaxAdvance, fiCurrent.iHeight);

        gScreen.setColor(fiCurrent.cForeground);
      }

      // For a dead-key character, draw the character itself.
      if ((aKey.kiNormalKey.saadeadkey != null && (chCurrentChar==  aKey.kiNormalKey.sSAAKeyName.charAt(0) ||
      							   	   			   chCurrentChar==  aKey.kiNormalKey.sSAASKeyName.charAt(0))) ||
      		(aKey.kiNormalKey.sgadeadkey != null && (chCurrentChar==  aKey.kiNormalKey.sSGAKeyName.charAt(0) ||
   							   	   			   chCurrentChar==  aKey.kiNormalKey.sSGASKeyName.charAt(0))) ||
      		(aKey.kiNormalKey.aadeadkey != null && (chCurrentChar==  aKey.kiNormalKey.sAAKeyName.charAt(0) ||
      							   	   			   chCurrentChar==  aKey.kiNormalKey.sAASKeyName.charAt(0))) ||
      		(aKey.kiNormalKey.gadeadkey != null && (chCurrentChar==  aKey.kiNormalKey.sGAKeyName.charAt(0) ||
      							   	   			   chCurrentChar==  aKey.kiNormalKey.sGASKeyName.charAt(0))) )      	
      {
      	// This branch runs when the current character is one of this key's dead-key variants: the
      	// variant is drawn instead of the key's label. Any variant whose dead-key field is set
      	// must also have both of its name strings set, because charAt is called on them.
      	sCurrentChar = Character.toString(chCurrentChar);
      	gScreen.drawString(sCurrentChar,
                         iXScale+iXOffset+iWOffset,
                         iYScale+iYOffset+iHOffset);
      }
      else
      {
	      // Shifted takes precedence over Ctrl, and Ctrl over Alt. Each of these flags is only
	      // true for the key whose matching state holds the current key.
	      gScreen.drawString(bShifted ? aKey.kiShiftedKey.sKeyDisplayName :
	    	  							bCtrled ? aKey.kiCtrledKey.sKeyDisplayName :
	    	  							   bAlted ? aKey.kiAltedKey.sKeyDisplayName : aKey.kiNormalKey.sKeyDisplayName,
	                         iXScale+iXOffset+iWOffset,
	                         iYScale+iYOffset+iHOffset);
      }
    }
  }

  //******************************************************
  // Draw the complete keyboard.
  //******************************************************
  
  private keyItem drawKeyboard ( Graphics gScreen,
                                 FontInfo fiCurrent,
                                 char chCurrentChar,
                                 float fScale,
                                 boolean bAllRedraw )
  {
    keyItem aKey;
    ArrayList alRow;
    keyItem currentKey = null;
    
    int iXOffset = 0;
    int iYOffset = 0;
    // The full-size keyboard is drawn straight onto the screen, so it needs the indent and the
    // keyboard position. The mini-keyboard is drawn into its own image with only a small border
    // offset. The option keyboard (0.7) draws at its image origin, and drawOptionKeyboard places
    // it.
    if ( 1.0f == fScale )
    {
      iXOffset = BaseObject.iXIndent + iKBDXPos;
      iYOffset = BaseObject.iYIndent + iKBDYPos;
    }
    else if ( 0.4f == fScale )
    {
      // Move the mini-keyboard image slightly so we can see the border.
      iXOffset = 3;
      iXOffset = (int)(iXOffset * fScaleFactor);
      iYOffset = 3;
      iYOffset = (int)(iYOffset * fScaleFactor);
    }
    

    keyItem keyShifted = null;
    keyItem keyCtrled = null;
    keyItem keyAlted = null;

    boolean bFlashLeftShift = false;
    boolean bFlashRightShift = false;
    boolean bFlashLeftCtrl = false;
    boolean bFlashRightCtrl = false;
    boolean bFlashLeftAlt = false;
    boolean bFlashRightAlt = false;
    
    // Loop through each row of the keyboard.
    for ( int rowIndex = 0; rowIndex < alKeyboard.size(); rowIndex++ )
    {
      // Get the row.
      alRow = (ArrayList)alKeyboard.get(rowIndex);
      
      // Loop through every key on the current row and draw it.
      for ( int colIndex = 0; colIndex < alRow.size(); colIndex++ )
      {
        // Get the key.
        aKey = (keyItem)alRow.get(colIndex);

        // bGoodKey picks the key's highlighted or learnt image instead of its plain one. Whatever
        // it becomes, the key is drawn below only on a full redraw or when it carries the previous
        // or current character. A partial redraw therefore repaints just those keys, and the two
        // Shift keys are always left to the code after the loop.
        boolean bGoodKey = false;
        if ( bColourFullKeyboard )
        {
          // Colour every key except Space and Newline.
          if ( ! aKey.isEnterKey &&
               ! aKey.isSpaceBar )
          {
            bGoodKey = true;
          }
          else
          {
            bGoodKey = false;
          }
        }
        else if ( 1.0f == fScale )
        {
          // This is the full-size keyboard. Space and Newline are shown as
          // good keys unless they are the current character.
          if ( ( aKey.isKeyName ( ' ', false, false, false ) ||
                 aKey.isKeyName ( '\n', false, false, false ) ) )
          {
            // The space bar and Enter key show the good image except when they carry the current
            // character, so for them the highlight is inverted.
            bGoodKey = ! aKey.isKeyName ( chCurrentChar, false, false, false );
            // Remember that this is the current key. We can use this later to work out
            // which hand/finger is most appropriate to show typing the next character.
            if ( ! bGoodKey )
            {
              currentKey = aKey;
            }
          }
          else
          {
            // See if this is the key that should be highlighted as the current one
            // for the displayed character.
            if ( aKey.isKeyName ( chCurrentChar, false, false, false ) ||
                 ( bShowBigHands && aKey.isKeyName ( chCurrentKey, false, false, false ) ) )
            {
              // Remember that this is the current key. We can use this later to work out
              // which hand/finger is most appropriate to show typing the next character.
              currentKey = aKey;
              bGoodKey = true;
            }
            else if ( bShowBigLearntKeys &&
                      sLearntKeys != null &&
                      aKey.kiNormalKey != null &&
                      1 == aKey.kiNormalKey.sKeyDisplayName.length() &&
                      sLearntKeys.indexOf(aKey.kiNormalKey.sKeyDisplayName.charAt(0)) >= 0 )
            {
              // We are showing which keys are known. This is a known key.
              currentKey = aKey;
              bGoodKey = true;
            }
            else if ( aKey.isKeyName ( chCurrentChar, true, false, false ) ||
                      aKey.isKeyName ( chCurrentChar, false, true, false ) ||
                      aKey.isKeyName ( chCurrentChar, false, false, true ) ||
                      ( bShowBigHands && aKey.isKeyName ( chCurrentKey, true, false, false ) ) ||
                      ( bShowBigHands && aKey.isKeyName ( chCurrentKey, false, true, false ) ) ||
                      ( bShowBigHands && aKey.isKeyName ( chCurrentKey, false, false, true ) ) )
            {
              // This is the SHIFTED, CTRLED or ALTED version of this character.
              currentKey = aKey;
              // keyShifted, keyCtrled and keyAlted follow chCurrentKey, not chCurrentChar.
              if ( aKey.isKeyName ( chCurrentKey, true, false, false ) )
              {
                keyShifted = aKey;
              }
              else if ( aKey.isKeyName ( chCurrentKey, false, true, false ) )
              {
                keyCtrled = aKey;
              }
              else if ( aKey.isKeyName ( chCurrentKey, false, false, true ) )
              {
                keyAlted = aKey;
              }
              bGoodKey = true;
            }
          }
        }
        // This is the mini-keyboard. Flash the missed character.
        else if ( 0.4f == fScale &&
                  '\0' != chBadCharacter )
        {
          // && binds tighter than ||, so this reads (space and space bar) or (newline and Enter).
          // For these two keys the flash is inverted compared with ordinary keys.
          if ( ' ' == chBadCharacter &&
               aKey.isSpaceBar ||
               '\n' == chBadCharacter &&
               aKey.isEnterKey )
          {
            // This is the SPACE or ENTER keyItem that we should highlight as mistakes for SPACE or ENTER.
            if ( bFlashState )
            {
              bGoodKey = aKey.isKeyName ( chBadCharacter, false, false, false );
            }
            else
            {
              bGoodKey = ! aKey.isKeyName ( chBadCharacter, false, false, false );
            }
          }
          else if ( aKey.isKeyName ( chBadCharacter, false, false, false ) )
          {
            // This is the NORMAL version of the keyItem that we should highlight as a mistake.
            bGoodKey = bFlashState;
          }
          else if ( aKey.isKeyName ( chBadCharacter, true, false, false ) )
          {
            // This is the SHIFTED version of the key that we should highlight.
            // Remember which SHIFT goes with this key. We use this later to decide whether to flash it.
            bFlashLeftShift = (2 == aKey.iHandSide);
            // The modifier that flashes is on the opposite side. A left-hand key (1) flashes the
            // right Shift, and a right-hand key (2) flashes the left Shift.
            bFlashRightShift = (1 == aKey.iHandSide);
            bGoodKey = bFlashState;
          }
          else if ( aKey.isKeyName ( chBadCharacter, false, true, false ) )
            {
            // This is the CTRLED version of the key that we should highlight.
            // Remember which CTRL goes with this key. We use this later to decide whether to flash it.
            bFlashLeftCtrl = (2 == aKey.iHandSide);
            bFlashRightCtrl = (1 == aKey.iHandSide);
            bGoodKey = bFlashState;
            }
          else if ( aKey.isKeyName ( chBadCharacter, false, false, true ) )
          {
            // This is the ALTED version of the key that we should highlight.
            // Remember which ALT goes with this key. We use this later to decide whether to flash it.
            bFlashLeftAlt = (2 == aKey.iHandSide);
            bFlashRightAlt = (1 == aKey.iHandSide);
            bGoodKey = bFlashState;
          }
          else
          {
            bGoodKey = aKey.kiNormalKey.bIsLearnt;
          }
        }
        else
        {
          bGoodKey = aKey.kiNormalKey.bIsLearnt;
        }
           
        // The SHIFT keys are drawn separately below. Other keys are drawn on a full
        // redraw, or when they show the previous or current character, so that the
        // keyboard drawing does not flicker so much.
        if ( leftShift != aKey &&
             rightShift != aKey &&
             ( bAllRedraw ||
               aKey.isKeyName ( chPreviousKey, false, false, false ) ||
               aKey.isKeyName ( chPreviousKey, true, false, false ) ||
               aKey.isKeyName ( chPreviousKey, false, true, false ) ||
               aKey.isKeyName ( chPreviousKey, false, false, true ) ||
               aKey.isKeyName ( chCurrentKey, false, false, false ) ||
               aKey.isKeyName ( chCurrentKey, true, false, false ) ||
               aKey.isKeyName ( chCurrentKey, false, true, false ) ||
               aKey.isKeyName ( chCurrentKey, false, false, true ) ) )
          {
          // Draw the key at the appropriate scale.
          drawKey ( gScreen, fiCurrent, aKey, bGoodKey, (aKey == keyShifted), (aKey == keyCtrled), (aKey == keyAlted), iXOffset, iYOffset, fScale, chCurrentChar );
        }
      }
    }
    
    // Only the full-size keyboard does partial redraws, so only it updates chPreviousKey. Mini and
    // option drawings must not move it, or the next partial redraw would leave the old highlight
    // on screen.
    if ( 1.0f == fScale )
    {
      // This is the full size keyboard. Save the last key shown.
      chPreviousKey = chCurrentKey;
    }
    
    if ( leftShift != null )
    {
      // Show the Shift key according to the character that we should display.
      boolean bShow = false;
      // Flashing and the known state only apply on the mini-keyboard. Elsewhere the key starts as
      // not learnt.
      if ( 0.4f == fScale )
      {
        if ( '\0' != chBadCharacter &&
             bFlashLeftShift )
        {
          // The shift key was missed and is flashed with the normal character.
          bShow = bFlashState;
        }
        else
        {
          // iShiftKeysKnown only holds 0 or LEARNT_SHIFT, so this is true once any learnt
          // character needs Shift.
          bShow = (iShiftKeysKnown == keyItem.LEARNT_SHIFT);
        }
      }
      if ( keyShifted != null )
      {
        // The Shift on the other hand lights up: a right-hand key (2) lights the left Shift. This
        // overrides the flash and known state above. keyShifted is only set while drawing the
        // full-size keyboard, so on that keyboard Shift otherwise shows as not learnt.
        bShow = (2 == keyShifted.iHandSide);
      }
      
      drawKey ( gScreen, fiCurrent, leftShift, bShow, false, false, false, iXOffset, iYOffset, fScale, chCurrentChar  );
    }
    
    if ( rightShift != null )
    {
      // Show the Shift key according to the character that we should display.
      boolean bShow = false;
      if ( 0.4f == fScale )
      {
        if ( '\0' != chBadCharacter &&
             bFlashRightShift )
        {
          bShow = bFlashState;
        }
        else
        {
          bShow = (iShiftKeysKnown == keyItem.LEARNT_SHIFT);
        }
      }
      if ( keyShifted != null )
      {
        bShow = (1 == keyShifted.iHandSide);
      }
      
      drawKey ( gScreen, fiCurrent, rightShift, bShow, false, false, false, iXOffset, iYOffset, fScale, chCurrentChar  );
    }
    
    if ( leftCtrl != null )
    {
      // Show the Ctrl key according to the character that we should display.
      boolean bShow = false;
      if ( 0.4f == fScale )
      {
        if ( '\0' != chBadCharacter &&
             bFlashLeftCtrl )
        {
          // The ctrl key was missed and is flashed with the normal character.
          bShow = bFlashState;
        }
        else
        {
          // iCtrlKeysKnown only holds 0 or LEARNT_CTRL.
          bShow = (iCtrlKeysKnown == keyItem.LEARNT_CTRL);
        }
      }
      if ( keyCtrled != null )
      {
        bShow = (2 == keyCtrled.iHandSide);
      }
      
      drawKey ( gScreen, fiCurrent, leftCtrl, bShow, false, false, false, iXOffset, iYOffset, fScale, chCurrentChar  );
    }
    
    if ( rightCtrl != null )
    {
      // Show the Ctrl key according to the character that we should display.
      boolean bShow = false;
      if ( 0.4f == fScale )
      {
        if ( '\0' != chBadCharacter &&
             bFlashRightCtrl )
        {
          bShow = bFlashState;
        }
        else
        {
          bShow = (iCtrlKeysKnown == keyItem.LEARNT_CTRL);
        }
      }
      if ( keyCtrled != null )
      {
        bShow = (1 == keyCtrled.iHandSide);
      }
      
      drawKey ( gScreen, fiCurrent, rightCtrl, bShow, false, false, false, iXOffset, iYOffset, fScale, chCurrentChar  );
    }
    
    if ( leftAlt != null )
    {
      // Show the ALT key according to the character that we should display.
      boolean bShow = false;
      if ( 0.4f == fScale )
      {
        if ( '\0' != chBadCharacter &&
             bFlashLeftAlt )
        {
          // The alt key was missed and is flashed with the normal character.
          bShow = bFlashState;
        }
        else
        {
          // iAltKeysKnown only holds 0 or LEARNT_ALT.
          bShow = (iAltKeysKnown == keyItem.LEARNT_ALT);
        }
      }
      if ( keyAlted != null )
      {
        bShow = (2 == keyAlted.iHandSide);
      }
      
      drawKey ( gScreen, fiCurrent, leftAlt, bShow, false, false, false, iXOffset, iYOffset, fScale, chCurrentChar  );
    }
    
    if ( rightAlt != null )
    {
      // Show the ALT key according to the character that we should display.
      boolean bShow = false;
      if ( 0.4f == fScale )
      {
        if ( '\0' != chBadCharacter &&
             bFlashRightAlt )
        {
          bShow = bFlashState;
        }
        else
        {
          bShow = (iAltKeysKnown == keyItem.LEARNT_ALT);
        }
      }
      if ( keyAlted != null )
      {
        bShow = (1 == keyAlted.iHandSide);
      }
      
      drawKey ( gScreen, fiCurrent, rightAlt, bShow, false, false, false, iXOffset, iYOffset, fScale, chCurrentChar  );
    }
    
    // Return a pointer to the current key so the user can see the finger for this keyItem.
    return currentKey;
  }

  //******************************************************************
  // Draw the mini-keyboard in the application screen.
  //******************************************************************
  
  public void drawMiniKeyboard ( JPanel pParent,
                                 Graphics gScreen,
                                 char chCurrentChar,
                                 boolean bRecreateImage )
  {
    // The image is rebuilt only when asked or when it is missing. The cached copy is still drawn
    // on every call.
    if ( bRecreateImage ||
         null == iMiniKeyboard ||
         null == gMiniKeyboard )
    {
      if ( null == iMiniKeyboard ||
           null == gMiniKeyboard )
      {
        if ( null != gMiniKeyboard )
        {
          gMiniKeyboard.dispose();
          gMiniKeyboard = null;
        }
        // iKBDWidth and iKBDHeight stay 0 until setScaleFactor has run, and BufferedImage rejects
        // a width or height of 0.
        iMiniKeyboard = new BufferedImage(iKBDWidth,
                                          iKBDHeight,
                                          BufferedImage.TYPE_INT_ARGB);
        gMiniKeyboard = iMiniKeyboard.getGraphics();
      }

      // Set the font and the text colour.
      gMiniKeyboard.setFont(fiLittleKbd.fFont);
      // Paint the panel background.
      Color cBackColour = new Color(iKBDPadRed, iKBDPadGreen, iKBDPadBlue);

      gMiniKeyboard.setColor(cBackColour);
      // The pad colour is filled over the whole image before the keys are drawn on it.
      gMiniKeyboard.fillRoundRect(0, 0, iKBDWidth, iKBDHeight,20,20);

      gMiniKeyboard.setColor(fiLittleKbd.cForeground);
      drawKeyboard ( gMiniKeyboard, fiLittleKbd, chCurrentChar, 0.4f, true );
    }
    
    if ( iMiniKeyboard != null )
    {
      // Indent the mini-keyboard drawing
      gScreen.drawImage ( iMiniKeyboard,
                          BaseObject.iXIndent + iKBDMiniXPos,
                          BaseObject.iYIndent + iKBDMiniYPos,
                          null );
    }
  }

  //******************************************************************
  // Draw the keyboard for the lesson options panel.
  //******************************************************************
  
  public void drawOptionKeyboard ( JPanel pParent,
                                   Graphics gScreen,
                                   char chCurrentChar )
  {
    if ( null == iOptionKeyboard ||
         null == gOptionKeyboard )
    {
      if ( null != gOptionKeyboard )
      {
        gOptionKeyboard.dispose();
        gOptionKeyboard = null;
      }

      // pParent must be displayable, because Component.createImage returns null otherwise. The
      // image takes the panel size at creation and keeps it until setScaleFactor drops it.
      iOptionKeyboard = pParent.createImage(pParent.getWidth(),
                                            pParent.getHeight());
      gOptionKeyboard = iOptionKeyboard.getGraphics();
    }

    // Set the font and the text colour.
    gOptionKeyboard.setFont(fiOptionKbd.fFont);
    gOptionKeyboard.setColor(fiOptionKbd.cForeground);
    // The option image is redrawn on every call over its previous content.
    drawKeyboard ( gOptionKeyboard, fiOptionKbd, chCurrentChar, 0.7f, true );
    
    // Place the option keyboard drawing.
    gScreen.drawImage(iOptionKeyboard,
                      iKBDXAdjustment + iKBDXPos,
                      iKBDYAdjustment + iKBDYPos,
                      null);
  }

  //******************************************************************
  // Draw a large keyboard in the application screen.
  //******************************************************************
  
  public void drawFullSizeKeyboard ( JPanel pParent,
                                     Graphics gScreen,
                                     char chCurrentChar,
                                     boolean bFullDraw )
  {
    if ( bFullDraw )
    {
      // Draw a light coloured background.
      gScreen.setColor(Color.white);
  
      int iBorderAdjust = 10;
      // Example: with a factor of 0.5 the white border is 5 pixels on each side.
      iBorderAdjust = (int)(iBorderAdjust * fScaleFactor);

      // Extend the background by a small border around the keyboard.
      gScreen.fillRoundRect(BaseObject.iXIndent + iKBDXPos - iBorderAdjust,
                            BaseObject.iYIndent + iKBDYPos - iBorderAdjust,
                            iFullKBDWidth + 2*iBorderAdjust,
                            iFullKBDHeight + 2*iBorderAdjust,
                            20,
                            20);
    }
    
    // Set the font and the text colour.
    gScreen.setFont(fiNormalKbd.fFont);
    gScreen.setColor(fiNormalKbd.cForeground);

    // Big hands are only drawn on a full draw. A partial redraw with big hands on falls through to
    // the mini-hand branch or the plain branch.
    if ( bKBDSupportsHands &&
         bShowBigHands &&
         bFullDraw )
    {
      // Show large hands on the keyboard when asked to.
      drawKeyboard ( gScreen, fiNormalKbd, chCurrentChar, 1.0f, true );

      // Draw the LEFT hand on the large keyboard when requested.
      // The hand image is moved to point at the correct key.
      if ( leftHomeKey != null &&
           leftKey != null &&
           bShowLeftBigHands )
      {
        // Position is the home key plus the target key's hand offset, computed in unscaled units
        // and then scaled. Example: home x 200 and offset 30 give 185, which is 92 at a factor of
        // 0.5.
        int iLeftXScale = leftHomeKey.iXPos + leftKey.iHandDX - 45;
        iLeftXScale = (int)(iLeftXScale * fScaleFactor);
        int iLeftYScale = leftHomeKey.iYPos + leftKey.iHandDY + 1;
        iLeftYScale = (int)(iLeftYScale * fScaleFactor);
        Image iLeftHand = leftKey.getHandImage();
        if ( iLeftHand != null )
        {
          int iWidth = iLeftHand.getWidth(null);
          iWidth = (int)(iWidth * fScaleFactor);
          int iHeight = iLeftHand.getHeight(null);
          iHeight = (int)(iHeight * fScaleFactor);
          gScreen.drawImage(iLeftHand,
                            BaseObject.iXIndent + iLeftXScale + iKBDXPos,
                            BaseObject.iYIndent + iLeftYScale + iKBDYPos,
                            iWidth,
                            iHeight,
                            null);
        }
        else
        {
          TQDebug.TQLogger.warning( "No left hand image." );
        }
      }
      
      // Draw the RIGHT hand on the large keyboard when requested.
      // The hand image is moved to point at the correct key.
      if ( rightHomeKey != null &&
           rightKey != null &&
           bShowRightBigHands )
      {
        int iRightXScale = rightHomeKey.iXPos + rightKey.iHandDX - 30;
        iRightXScale = (int)(iRightXScale * fScaleFactor);
        int iRightYScale = rightHomeKey.iYPos + rightKey.iHandDY + 1;
        iRightYScale = (int)(iRightYScale * fScaleFactor);
        Image iRightHand = rightKey.getHandImage();
        if ( iRightHand != null )
        {
          int iWidth = iRightHand.getWidth(null);
          iWidth = (int)(iWidth * fScaleFactor);
          int iHeight = iRightHand.getHeight(null);
          iHeight = (int)(iHeight * fScaleFactor);
          gScreen.drawImage(iRightHand,
                            BaseObject.iXIndent + iRightXScale + iKBDXPos,
                            BaseObject.iYIndent + iRightYScale + iKBDYPos,
                            iWidth,
                            iHeight,
                            null);
        }
        else
        {
          TQDebug.TQLogger.warning( "No right hand image." );
        }
      }
    }
    else if ( bShowMiniHands )
    {
      // Show the LEFT and RIGHT fingers when requested.

      // Draw the full keyboard at full size. Capture the current keyItem
      // so we can add the appropriate fingers.
      keyItem currentKey = drawKeyboard ( gScreen, fiNormalKbd, chCurrentChar, 1.0f, bFullDraw );
      
      keyImage kiLeftMiniHand;
      keyImage kiRightMiniHand;
      
      // currentKey is null when drawKeyboard highlighted no key, and then neither hand shows a
      // finger.
      if ( null != currentKey )
      {
        if ( currentKey.isKeyName ( chCurrentChar, true, false, false ) ||
             currentKey.isKeyName ( chCurrentChar, false, true, false ) ||
             currentKey.isKeyName ( chCurrentChar, false, false, true ) )
        {
          // We are showing the SHIFTED, CTRLED or ALTED character. Show the finger
          // for the current key on its own hand and image 1 on the other hand.
          if ( 1 == currentKey.iHandSide )
          {
            // The mini-hand lists are indexed by finger, and index 0 shows no finger. loadImages
            // must have supplied both lists before this branch runs.
            kiLeftMiniHand = (keyImage)alLeftMiniHands.get ( currentKey.iFinger );
          }
          else
          {
            kiLeftMiniHand = (keyImage)alLeftMiniHands.get ( 1 );
          }
          if ( 2 == currentKey.iHandSide )
          {
            kiRightMiniHand = (keyImage)alRightMiniHands.get ( currentKey.iFinger );
          }
          else
          {
            kiRightMiniHand = (keyImage)alRightMiniHands.get ( 1 );
          }
        }
        else
        {
          // Show the LEFT finger image for the current keyItem.
          kiLeftMiniHand = (keyImage)alLeftMiniHands.get ( 1 == currentKey.iHandSide ? currentKey.iFinger : 0 );

          // Dead-key characters use their own right hand images.
          if ((currentKey.kiNormalKey.saadeadkey != null && (chCurrentChar == currentKey.kiNormalKey.sSAAKeyName.charAt(0) ||
                   			 chCurrentChar == currentKey.kiNormalKey.sSAASKeyName.charAt(0))) ||
    		  (currentKey.kiNormalKey.sgadeadkey != null && (chCurrentChar == currentKey.kiNormalKey.sSGAKeyName.charAt(0) ||
                   			 chCurrentChar == currentKey.kiNormalKey.sSGASKeyName.charAt(0))) ||
    		  (currentKey.kiNormalKey.aadeadkey != null && (chCurrentChar == currentKey.kiNormalKey.sAAKeyName.charAt(0) ||
                   			 chCurrentChar == currentKey.kiNormalKey.sAASKeyName.charAt(0))) ||
    		  (currentKey.kiNormalKey.gadeadkey != null && (chCurrentChar == currentKey.kiNormalKey.sGAKeyName.charAt(0) ||
                   			 chCurrentChar == currentKey.kiNormalKey.sGASKeyName.charAt(0))) )
          {
        	  // A right-hand dead-key character uses image iFinger + 4, so the right list must
        	  // hold entries that far.
        	  if ( 1 == currentKey.iHandSide )
                  kiRightMiniHand = (keyImage)alRightMiniHands.get (  1 );
        	  else
                  kiRightMiniHand = (keyImage)alRightMiniHands.get (  currentKey.iFinger + 4  );
          }
        	  else
        		  kiRightMiniHand = (keyImage)alRightMiniHands.get ( 2 == currentKey.iHandSide ? currentKey.iFinger : 0 );
        }
      }
      else
      {
        // Show no fingers.
        kiLeftMiniHand = (keyImage)alLeftMiniHands.get ( 0 );
        kiRightMiniHand = (keyImage)alRightMiniHands.get ( 0 );
      }
      
      // Draw in the image for the LEFT hand mini-picture.
      int iWidth = kiLeftMiniHand.getImage().getWidth(null);
      iWidth = (int)(iWidth * fScaleFactor);
      int iHeight = kiLeftMiniHand.getImage().getHeight(null);
      iHeight = (int)(iHeight * fScaleFactor);
      gScreen.drawImage ( kiLeftMiniHand.getImage(),
                          BaseObject.iXIndent + iKBDLHandXPos,
                          BaseObject.iYIndent + iKBDHandYPos,
                          iWidth,
                          iHeight,
                          null );

      // Draw in the image for the RIGHT hand mini-picture.
      iWidth = kiRightMiniHand.getImage().getWidth(null);
      iWidth = (int)(iWidth * fScaleFactor);
      iHeight = kiRightMiniHand.getImage().getHeight(null);
      iHeight = (int)(iHeight * fScaleFactor);
      gScreen.drawImage ( kiRightMiniHand.getImage(),
                          BaseObject.iXIndent + iKBDRHandXPos,
                          BaseObject.iYIndent + iKBDHandYPos,
                          iWidth,
                          iHeight,
                          null );
    }
    else
    {
      // Draw the full keyboard at full size.
      drawKeyboard ( gScreen, fiNormalKbd, chCurrentChar, 1.0f, bFullDraw );
    }
  }
}
