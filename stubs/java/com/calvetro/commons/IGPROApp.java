// Stand-in for the workbench host: ids of the host's application model.
package com.calvetro.commons;

public interface IGPROApp {

	String UI_DIRECTORY_MENU_ID = "com.calvetro.ui.menu.directory";

	static String getIconURI(String bundleSymbolicName, String bundleRelativePath) {
		return "platform:/plugin/" + bundleSymbolicName + "/" + bundleRelativePath;
	}
}
