// Stand-in for the workbench's file name helpers.
package com.calvetro.utils;

public class FilenameUtils {

	/** The last extension with its dot, or null when the name has none. */
	public static String getExtension(String path) {
		return getExtension(path, true);
	}

	public static String getExtension(String name, boolean withDot) {
		String base = name.substring(name.lastIndexOf('/') + 1);
		int dot = base.lastIndexOf('.');
		if (dot < 0)
			return null;
		return withDot ? base.substring(dot) : base.substring(dot + 1);
	}

	/** The file name without its folder and, when asked, without its last extension. */
	public static String getBasename(String path, boolean stripExtension) {
		String base = path.substring(path.lastIndexOf('/') + 1);
		int dot = base.lastIndexOf('.');
		return stripExtension && dot > 0 ? base.substring(0, dot) : base;
	}
}
