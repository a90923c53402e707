// Stand-in for the workbench's settings store: reads the settings file named by the system property
// "calvetro.settings", else ./settings.properties, else the settings.properties on the class path.
package com.calvetro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PreferenceManager {

	private static PreferenceManager instance;
	final Properties settings = new Properties();

	PreferenceManager() {
		String path = System.getProperty("calvetro.settings", "settings.properties");
		try (InputStream in = new File(path).isFile() ? new FileInputStream(path)
				: PreferenceManager.class.getClassLoader().getResourceAsStream("settings.properties")) {
			if (in != null)
				settings.load(in);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static synchronized PreferenceManager getInstance() {
		if (instance == null)
			instance = new PreferenceManager();
		return instance;
	}

	public String get(String key, String defaultValue) {
		return settings.getProperty(key, defaultValue);
	}
}
