/*
 * Opens createRNADialog without blocking and drives it by firing selection events at buttons found
 * by their label. The test checks the current screen, the options that earlier choices disable,
 * and the state of Next and Finish. The job list is read after Finish.
 */
package com.calvetro.rnapipelines.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The analysis dialog's screens, the options earlier choices disable, and Finish. */
class CreateRNADialogTest {

	/**
	 * Searches breadth-first: pop takes from the head and children are added at the tail. It
	 * returns the first undisposed Button with that text and fails if there is none.
	 */
	static Button button(Shell shell, String text) {
		Deque<Control> controls = new ArrayDeque<Control>(Arrays.asList(shell.getChildren()));
		while (!controls.isEmpty()) {
			Control control = controls.pop();
			if (control instanceof Button && text.equals(((Button) control).getText()) && !control.isDisposed())
				return (Button) control;
			if (control instanceof Composite)
				controls.addAll(Arrays.asList(((Composite) control).getChildren()));
		}
		throw new AssertionError("no button " + text);
	}

	static void press(Button button) {
		// A radio button has its selection set before the event, because notifyListeners does not
		// change the selection itself.
		if (button.getStyle() == (button.getStyle() | SWT.RADIO))
			button.setSelection(true);
		button.notifyListeners(SWT.Selection, null);
	}

	@Test
	void choicesDisableLaterOptionsAndFinishReturnsTheJobs() {
		Shell parent = new Shell(Display.getDefault());
		createRNADialog dialog = new createRNADialog(parent);
		// A non-blocking open returns at once, so the test can press buttons. The finally block
		// closes the dialog.
		dialog.setBlockOnOpen(false);
		try {
			dialog.open();
			Shell shell = dialog.getShell();
			assertEquals(createRNADialog.screenIds.Preprocessing, dialog.currentScreen);
			press(button(shell, "Next"));
			assertEquals(createRNADialog.screenIds.Mapping, dialog.currentScreen);
			// Choosing Tophat2 disables Corset on post-processing, and DESeq and EdgeR on the
			// differential expression screen.
			press(button(shell, "Tophat2"));
			press(button(shell, "Next"));
			assertEquals(Arrays.asList("Corset"), dialog.screens.get(createRNADialog.screenIds.PostProcessing).disabledOptions);
			assertFalse(button(shell, "Corset").isEnabled());
			press(button(shell, "Next"));
			assertEquals(createRNADialog.screenIds.DiffExp, dialog.currentScreen);
			assertEquals(Arrays.asList("DESeq", "EdgeR"), dialog.screens.get(createRNADialog.screenIds.DiffExp).disabledOptions);
			// Next is disabled on the last screen.
			assertFalse(button(shell, "Next").isEnabled());

			press(button(shell, "Back"));
			assertEquals(createRNADialog.screenIds.PostProcessing, dialog.currentScreen);
			assertTrue(button(shell, "Next").isEnabled());
			// Finish is disabled until the last screen.
			assertFalse(button(shell, "Finish").isEnabled());
			press(button(shell, "Next"));
			press(button(shell, "Finish"));
			assertEquals(Window.OK, dialog.getReturnCode());
			// The jobs follow the screen order, with the chosen option of each screen.
			assertEquals(Arrays.asList("FASTQC", "CUTADAPT", "PRINSEQ", "Tophat", "Cufflinks", "Cuffmerge", "Cuffdiff"), dialog.getJobs());
		} finally {
			dialog.close();
			parent.dispose();
		}
	}
}
