// Stand-in for the absent workflow framework of the workbench: the first job of a pipeline, which
// holds the pipeline's inputs.
package com.calvetro.workflow;

import com.calvetro.workflow.descriptors.JobDescriptor;

public class WorkflowStartupJob extends WorkflowJob {

	protected WorkflowStartupJob(String jobId, String jobName) {
		this.jobDesc = new JobDescriptor(jobId);
		this.jobName = jobName;
	}

	protected void workflowStartupJobOnGenerateCommand(StringBuilder builder) {
	}

	@Override
	protected void generateCommand(StringBuilder builder) {
		if (getVariable("INPUT_OUTPUT_FOLDER") != null) {
			String folder = getVariable("INPUT_OUTPUT_FOLDER").$();
			builder.append("[ -n \"" + folder + "\" ] && (cd \"${HOME}\" && mkdir -p \"" + folder + "\")\n");
		}
		workflowStartupJobOnGenerateCommand(builder);
	}
}
