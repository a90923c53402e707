// Stand-in for the workbench host: the application's name and version, from the settings.
package com.calvetro.commons;

import com.calvetro.utils.PreferenceManager;

public class GRPOApplication {

	public String getAppName() {
		return PreferenceManager.getInstance().get("app_name", "Workbench");
	}

	public String getVersion() {
		return PreferenceManager.getInstance().get("app_version", "");
	}
}
