// Stand-in for the absent workflow framework of the workbench: what the workbench needs of any
// pipeline configuration to submit it.
package com.calvetro.workflow.configuration;

import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.Workflow;

public interface IPipelineConfiguration {

	IValidationResult validate();

	Workflow getPipeline();
}
