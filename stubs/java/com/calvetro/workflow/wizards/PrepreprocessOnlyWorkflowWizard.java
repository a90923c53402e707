// Stand-in for the absent workflow framework of the workbench: the wizard of preprocessing-only
// pipelines (input reads and each job's parameters).
package com.calvetro.workflow.wizards;

import javax.inject.Inject;

import com.calvetro.workflow.wizards.pages.PipelineInputPage;
import com.calvetro.workflow.wizards.pages.WelcomePage;

public class PrepreprocessOnlyWorkflowWizard extends WorkflowWizard {

	@Inject
	protected WelcomePage firstPage;
	@Inject
	protected PipelineInputPage inputPage;

	public PrepreprocessOnlyWorkflowWizard() {
		super("Preprocessing Workflow Configuration");
	}

	@Override
	public void addPages() {
		addPage(firstPage);
		addPage(inputPage);
	}
}
