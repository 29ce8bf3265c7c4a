/*
 * Holds one mapping node: its string in sValue, letter entries in alLetters, and, for
 * single-character nodes, longer nodes starting with that character in alChars. getAudioFileName
 * falls back to the first letter entry and caches it in sAudio. addChars validates both nodes
 * before attaching, so alChars only ever gets nodes that extend this one's character.
 */
package tq.inpdev;

import java.util.ArrayList;

public class mapItem
{
    public String sValue;
    public ArrayList alLetters;
    public int iMaxLetterWidth;
    public ArrayList alChars;
    public String sAudio;
    public boolean bLookAhead;

    public mapItem()
    {
        super();
        alLetters = new ArrayList(1);
    }

    /**
     * The fallback is cached in sAudio on the first call, so later changes to alLetters do not
     * alter the result. With an empty list and no sAudio, the method returns null.
     */
    public String getAudioFileName()
    {
        if (sAudio == null && alLetters.size() != 0)
        {
            sAudio = (String) alLetters.get(0);
        }
        return sAudio;
    }

    /**
     * This node's sValue must be exactly one character, and newItem's sValue must be at least two
     * characters starting with it. For example, "c" accepts "ch" but rejects "h" or "dh". A
     * violation throws before anything is added.
     */
    public void addChars(mapItem newItem)
    {
        if (sValue == null || 1 != sValue.length())
        {
            throw new RuntimeException("Malformed char node, " +
                                       "sValue = " + sValue + 
                                       ", should have a length of one character.");
        }
        if (newItem.sValue == null || 2 > newItem.sValue.length())
        {
            throw new RuntimeException("Malformed chars node, " +
                                       "sValue = " + newItem.sValue + 
                                       ", should be at least two characters long.");
        }
        if (sValue.charAt(0) != newItem.sValue.charAt(0))
        {
            throw new RuntimeException("Malformed chars node, " +
                                       "sValue = " + newItem.sValue + 
                                       ", should have started with the same " +
                                       "character as the char node string " +
                                       "sValue = " + sValue);
        }
        
        // Created lazily, so nodes that never receive longer entries keep alChars null.
        if (alChars == null)
        {
            alChars = new ArrayList(1);
        }
        if (alChars != null)
        {
            alChars.add(newItem);
        }
        else
        {
            throw new RuntimeException("Unable to create alChars array list for mappings.");
        }
    }
}
