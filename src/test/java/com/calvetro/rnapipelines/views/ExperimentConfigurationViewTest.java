package com.calvetro.rnapipelines.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.workflow.manager.TemplatesTest;

/** A dropped index file gives the index prefix and the mapper it was built for. */
class ExperimentConfigurationViewTest {

	static final String INDEX_HELP = "Make sure that the index is in the same format used by the mapper that is selected in the protocol.";

	static Text findText(Control root, String toolTip) {
		Deque<Control> controls = new ArrayDeque<Control>(Arrays.asList(root));
		while (!controls.isEmpty()) {
			Control control = controls.pop();
			if (control instanceof Text && toolTip.equals(control.getToolTipText()))
				return (Text) control;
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
			index.setText("/data/ref/genome.rev.1.bt2");
			assertEquals("/data/ref/genome", view.experimentConfiguration.getReferenceIndex());
			assertEquals("/data/ref/genome", index.getText());
			index.setText("/data/ref/genome.rev.1.ht2");
			assertEquals("/data/ref/genome", view.experimentConfiguration.getReferenceIndex());
			index.setText("/data/ref/genome.fa.bwt");
			assertEquals("/data/ref/genome.fa", view.experimentConfiguration.getReferenceIndex());
		} finally {
			shell.dispose();
		}
	}
}
