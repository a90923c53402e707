// Stand-in for the absent workflow framework of the workbench: the first page of a pipeline wizard,
// with the pipeline's name and description.
package com.calvetro.workflow.wizards.pages;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

@Creatable
public class WelcomePage extends WorkflowWizardPage {

	public WelcomePage() {
		super("Welcome");
		setTitle("Welcome");
		setDescription("The pipeline you are about to configure.");
	}

	@Override
	protected void onCreatePageControl(Composite container) {
		container.setLayout(new GridLayout(1, false));
		Label name = new Label(container, SWT.WRAP);
		name.setText((wfConfig.getPipeline().getMetadata().getName() + " (" + wfConfig.getPipeline().getWorkflowName() + ")").replace("&", "&&"));
		Label desc = new Label(container, SWT.WRAP);
		desc.setText(wfConfig.getPipeline().getMetadata().getDesc().replace("&", "&&"));
		desc.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}
}
