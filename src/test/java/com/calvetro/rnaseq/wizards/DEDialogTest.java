/*
 * Opens a DEDialog without blocking over a mutable list of group pairs, and edits that list
 * directly to drive validate and okPressed. A pair passes only when both groups are set and
 * differ, and the list may hold no pair twice. okPressed on an invalid list leaves the dialog
 * open, and on a valid one closes it with OK.
 */
package com.calvetro.rnaseq.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.configuration.Pair;

class DEDialogTest {

	@Test
	void comparisonsMustBeSetDistinctAndNotRepeated() {
		Shell shell = new Shell(Display.getDefault());
		ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
		DEDialog dialog = new DEDialog(shell, pairs, new String[] { "ctrl", "treat", "ctrl" });
		dialog.setBlockOnOpen(false);
		try {
			dialog.open();
			assertTrue(dialog.validate());
			pairs.add(new Pair<String, String>("ctrl", null));
			assertFalse(dialog.validate());
			pairs.get(0).second = "ctrl";
			assertFalse(dialog.validate());
			pairs.get(0).second = "treat";
			pairs.add(new Pair<String, String>("ctrl", "treat"));
			assertFalse(dialog.validate());
			dialog.okPressed();
			assertTrue(dialog.getShell() != null && !dialog.getShell().isDisposed());

			// treat/ctrl counts as distinct from ctrl/treat, so the list becomes valid, and the
			// dialog closes with OK keeping both pairs.
			pairs.get(1).first = "treat";
			pairs.get(1).second = "ctrl";
			dialog.okPressed();
			assertEquals(Window.OK, dialog.getReturnCode());
			assertEquals(2, dialog.getGroupPairs().size());
		} finally {
			dialog.close();
			shell.dispose();
		}
	}
}
