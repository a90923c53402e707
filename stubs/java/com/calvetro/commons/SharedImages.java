// Stand-in for the workbench host's shared icons: blank images.
package com.calvetro.commons;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SharedImages {

	public static Image REFRESH = blank();
	public static Image ADD_ITEM = blank();
	public static Image SELECT_ALL = blank();
	public static Image SELECT_NONE = blank();
	public static Image REMOVE_ITEM = blank();
	public static Image REMOVE_ALL = blank();
	public static Image ERROR = blank();

	private static Image blank() {
		return new Image(Display.getDefault(), 16, 16);
	}
}
