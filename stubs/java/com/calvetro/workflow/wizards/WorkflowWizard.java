// Stand-in for the absent workflow framework of the workbench: the wizard that configures a pipeline.
// It is made by injection with its configuration, so its injected pages share it. Finish checks and
// feeds the configuration (onPerformFinish), then submits the pipeline.
package com.calvetro.workflow.wizards;

import javax.inject.Inject;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;

import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.configuration.WorkflowConfiguration;
import com.calvetro.workflow.manager.IWorkflowManager;

public class WorkflowWizard extends Wizard {

	@Inject
	protected WorkflowConfiguration wfConfig;
	@Inject
	protected IWorkflowManager workflowManager;
	ValidationResult submission;

	public WorkflowWizard(String title) {
		setWindowTitle(title);
	}

	/** Checks, then feeds the configuration; true when both pass. */
	protected boolean onPerformFinish() {
		IValidationResult result = wfConfig.validate();
		if (result.isOK())
			result = wfConfig.feedWorkflow();
		if (!result.isOK() && getContainer() != null)
			((WizardPage) getContainer().getCurrentPage()).setErrorMessage(result.getMessage());
		return result.isOK();
	}

	@Override
	public boolean performFinish() {
		if (!onPerformFinish())
			return false;
		submission = workflowManager.submitPipeline(wfConfig);
		if (!submission.isValid && getContainer() != null)
			((WizardPage) getContainer().getCurrentPage()).setErrorMessage(submission.errMsg);
		return submission.isValid;
	}

	/** The server's answer to the last submission, or null before one. */
	public ValidationResult getSubmission() {
		return submission;
	}
}
