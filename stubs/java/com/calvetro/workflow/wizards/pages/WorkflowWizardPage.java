// Stand-in for the absent workflow framework of the workbench: a wizard page over the wizard's
// configuration. Its content is built by onCreatePageControl; each time it is shown, onPageDisplay
// runs and validate decides whether the wizard may go on.
package com.calvetro.workflow.wizards.pages;

import javax.inject.Inject;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.calvetro.workflow.configuration.WorkflowConfiguration;

public class WorkflowWizardPage extends WizardPage {

	@Inject
	protected WorkflowConfiguration wfConfig;

	public WorkflowWizardPage(String pageName) {
		super(pageName);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		onCreatePageControl(container);
		setControl(container);
	}

	protected void onCreatePageControl(Composite container) {
	}

	protected void validate() {
		setPageComplete(true);
	}

	public void onPageDisplay() {
	}

	protected void layoutPage() {
		if (getControl() != null)
			((Composite) getControl()).layout(true, true);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			onPageDisplay();
			validate();
		}
		super.setVisible(visible);
	}
}
