// Stand-in for the workbench's workspace helpers.
package com.calvetro.utils;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WorkspaceUtils {

	/** The active window of the workbench, or its first one. */
	public static Shell getShell() {
		Display display = Display.getDefault();
		Shell shell = display.getActiveShell();
		if (shell == null && display.getShells().length > 0)
			shell = display.getShells()[0];
		return shell;
	}
}
