/*
 * Collects keyItem objects in insertion order; getKeys returns the list itself, not a copy.
 */
package tq.inpdev;

import java.util.ArrayList;

public class keyList
{
    private ArrayList alKeys;

    public keyList()
    {
        alKeys = new ArrayList(15);
    }

    public void addKey(keyItem aKey)
    {
        alKeys.add(aKey);
    }

    public ArrayList getKeys()
    {
        return alKeys;
    }
}
