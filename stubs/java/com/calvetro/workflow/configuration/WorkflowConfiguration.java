// Stand-in for the absent workflow framework of the workbench: the base of the configurations that
// the wizards edit. A configuration is made with the workflow manager, is given the pipeline made
// from the chosen template, checks itself and feeds its values into the pipeline's jobs.
package com.calvetro.workflow.configuration;

import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.manager.IWorkflowManager;

public abstract class WorkflowConfiguration implements IPipelineConfiguration {

	protected final IWorkflowManager workflowManager;
	protected Workflow pipeline;

	protected WorkflowConfiguration(IWorkflowManager workflowManager) {
		this.workflowManager = workflowManager;
	}

	@Override
	public IValidationResult validate() {
		if (pipeline == null)
			return new ValidationResult(1, -1, "No pipeline is selected.");
		return new ValidationResult();
	}

	public IValidationResult feedWorkflow() {
		return validate();
	}

	/** Runs when the pipeline is attached. */
	protected void onSettingWorkflow() {
	}

	@Override
	public Workflow getPipeline() {
		return pipeline;
	}

	public void setPipeline(Workflow pipeline) {
		this.pipeline = pipeline;
		onSettingWorkflow();
	}

	public IWorkflowManager getWorkflowManager() {
		return workflowManager;
	}
}
