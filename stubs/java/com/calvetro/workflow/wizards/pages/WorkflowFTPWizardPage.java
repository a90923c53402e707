// Stand-in for the absent workflow framework of the workbench: a wizard page that takes files from
// the user's server account.
package com.calvetro.workflow.wizards.pages;

import javax.inject.Inject;

import com.calvetro.workflow.manager.IWorkflowManager;

public class WorkflowFTPWizardPage extends WorkflowWizardPage {

	@Inject
	protected IWorkflowManager workflowManager;

	public WorkflowFTPWizardPage(String pageName) {
		super(pageName);
	}
}
