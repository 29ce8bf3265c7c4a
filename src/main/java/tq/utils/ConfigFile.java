package tq.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A settings file of key=value lines.
 */
public class ConfigFile {

// Data objects

	private Properties	pSettings = new Properties();

// Constructor

	public ConfigFile(String sFileName) throws IOException {
		FileInputStream fisSettings = new FileInputStream(sFileName);
		try { pSettings.load(fisSettings); }
		finally { fisSettings.close(); }
	}

// Query a setting, null when the key is absent

	public String getString(String sKey) { return pSettings.getProperty(sKey); }
}
