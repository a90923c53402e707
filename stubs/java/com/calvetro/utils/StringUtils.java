// Stand-in for the workbench's string helpers.
package com.calvetro.utils;

public class StringUtils {

	/** The length of the part both texts start with. */
	public static int longestCommonSubStrLen(String a, String b) {
		int n = 0;
		while (n < a.length() && n < b.length() && a.charAt(n) == b.charAt(n))
			n++;
		return n;
	}
}
