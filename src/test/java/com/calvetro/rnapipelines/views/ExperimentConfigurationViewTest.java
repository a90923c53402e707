/*
 * Drives the experiment configuration view through real SWT widgets on a throwaway shell, finding
 * fields by their tool-tip text rather than by position. Each test fills the view's
 * workflowManager field before createPartControl builds the widgets. It then types into fields as
 * a user or a drop would, and reads back both the widget and view.experimentConfiguration. The
 * shell is disposed in finally, so a failed assertion does not leave widgets on the shared default
 * display for later tests.
 */
package com.calvetro.rnapipelines.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.workflow.manager.TemplatesTest;

/** A dropped index file gives the index prefix and the mapper it was built for. */
class ExperimentConfigurationViewTest {

	/**
	 * Tool-tip of the reference index field. findControl compares it with equals, so it has to
	 * match the view's text character for character.
	 */
	static final String INDEX_HELP = "Make sure that the index is in the same format used by the mapper that is selected in the protocol.";

	static Text findText(Control root, String toolTip) {
		return findControl(root, Text.class, toolTip);
	}

	/**
	 * Walks the widget tree breadth-first, because pop takes from the head and addAll appends
	 * children at the tail. It returns the first control of the given type whose tool-tip equals
	 * toolTip. A control with no tool-tip returns null from getToolTipText and so never matches.
	 * No match fails the test with an AssertionError naming the tool-tip instead of returning
	 * null.
	 */
	static <T extends Control> T findControl(Control root, Class<T> type, String toolTip) {
		Deque<Control> controls = new ArrayDeque<Control>(Arrays.asList(root));
		while (!controls.isEmpty()) {
			Control control = controls.pop();
			if (type.isInstance(control) && toolTip.equals(control.getToolTipText()))
				return type.cast(control);
			if (control instanceof Composite)
				controls.addAll(Arrays.asList(((Composite) control).getChildren()));
		}
		throw new AssertionError("no field " + toolTip);
	}

	@Test
	void theIndexPrefixIsDetectedFromTheDroppedFile() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ExperimentConfigurationView view = new ExperimentConfigurationView();
			view.workflowManager = TemplatesTest.manager();
			view.createPartControl(shell);
			Text index = findText(shell, INDEX_HELP);
			// setText fires the field's Modify listeners synchronously, so the view has already
			// handled the new text when the asserts run. For example, genome.rev.1.bt2 becomes
			// /data/ref/genome, both in the configuration and written back into the field.
			index.setText("/data/ref/genome.rev.1.bt2");
			assertEquals("/data/ref/genome", view.experimentConfiguration.getReferenceIndex());
			assertEquals("/data/ref/genome", index.getText());
			index.setText("/data/ref/genome.rev.1.ht2");
			assertEquals("/data/ref/genome", view.experimentConfiguration.getReferenceIndex());
			// Only the index ending .bwt is dropped here, so the prefix keeps .fa and becomes
			// /data/ref/genome.fa.
			index.setText("/data/ref/genome.fa.bwt");
			assertEquals("/data/ref/genome.fa", view.experimentConfiguration.getReferenceIndex());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * setSelection alone sends no event in SWT, so the Selection listeners are notified by hand to
	 * run the view's toggle code as a click would.
	 */
	static void choose(Button choice, boolean selected) {
		choice.setSelection(selected);
		choice.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void theIndexChoiceHandsTheShownReferenceToTheConfiguration() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ExperimentConfigurationView view = new ExperimentConfigurationView();
			view.workflowManager = TemplatesTest.manager();
			view.createPartControl(shell);
			// The index is typed before the toggle so the test can check that the existing-index
			// prefix survives switching to build-new and back.
			findText(shell, INDEX_HELP).setText("/data/ref/genome.1.bt2");
			Button choice = findControl(shell, Button.class, "Create new Index from a Fasta File or Use an exisiting index.");
			choose(choice, true);
			findText(shell, "Reference Fasta file to build a new index.").setText("/data/ref/genome.fa");
			findText(shell, "A prefix name for the output index file. Defualt value is the same as the prefix of the input Fasta File Name.").setText("myref");
			// Turning the choice off hands the existing index prefix to the configuration:
			// /data/ref/genome, from genome.1.bt2. Turning it on again hands over the fasta file
			// and prefix that were typed while it was on.
			choose(choice, false);
			assertFalse(view.experimentConfiguration.getReferenceBuildNew());
			assertEquals("/data/ref/genome", view.experimentConfiguration.getReferenceIndex());
			choose(choice, true);
			assertTrue(view.experimentConfiguration.getReferenceBuildNew());
			assertEquals("/data/ref/genome.fa", view.experimentConfiguration.getReferenceIndexFastaFile());
			assertEquals("myref", view.experimentConfiguration.getReferenecePrefix());
		} finally {
			shell.dispose();
		}
	}
}
