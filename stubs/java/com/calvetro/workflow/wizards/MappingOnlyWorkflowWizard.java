// Stand-in for the absent workflow framework of the workbench: the wizard of preprocessing and
// mapping pipelines (input reads, reference, then each job's parameters).
package com.calvetro.workflow.wizards;

import javax.inject.Inject;

import com.calvetro.workflow.wizards.pages.MappingReferencePage;
import com.calvetro.workflow.wizards.pages.PipelineInputPage;
import com.calvetro.workflow.wizards.pages.WelcomePage;

public class MappingOnlyWorkflowWizard extends WorkflowWizard {

	@Inject
	protected WelcomePage firstPage;
	@Inject
	protected PipelineInputPage inputPage;
	@Inject
	protected MappingReferencePage mapperRefPage;

	public MappingOnlyWorkflowWizard() {
		super("Mapping Workflow Configuration");
	}

	@Override
	public void addPages() {
		addPage(firstPage);
		addPage(inputPage);
		addPage(mapperRefPage);
	}
}
