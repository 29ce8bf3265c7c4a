package tq.inpdev;

/**
 * keyInfo is a class used to store information
 * about a single key within a keyboard.
 */
public class keyInfo {

// Data objects

	// Key names

	public String sKeyName;
	public String sTypeName;
	public String sKeyDisplayName;

	public String sAGKeyName;
	public String sGAKeyName;
	public String sGASKeyName;
	public String sAAKeyName;
	public String sAASKeyName;
	public String sSGAKeyName;
	public String sSGASKeyName;
	public String sSAAKeyName;
	public String sSAASKeyName;

	// Deadkey names
	
	public String gadeadkey;
	public String sgadeadkey;
	public String aadeadkey;
	public String saadeadkey;

	// State information

	public boolean bIsLearnt;
	public boolean bWasPressed;

	public int iMissCount;
	public int iPressCount;

	public long lPressTime;

// Reset state information of the key

	public void reset()  {
		// Clears only the learning flags, counters and press time; key and deadkey names are kept.
		bIsLearnt = false;
		bWasPressed = false;
		iMissCount = 0;
		iPressCount = 0;
		lPressTime = 0;
	}
}
