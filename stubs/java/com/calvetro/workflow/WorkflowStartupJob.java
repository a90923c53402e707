// Stand-in for the absent workflow framework of the workbench: the first job of a pipeline, which
// holds the pipeline's inputs.
package com.calvetro.workflow;

import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.variables.Variable;

public class WorkflowStartupJob extends WorkflowJob {

	protected WorkflowStartupJob(String jobId, String jobName) {
		this.jobDesc = new JobDescriptor(jobId);
		this.jobName = jobName;
	}

	protected void workflowStartupJobOnGenerateCommand(StringBuilder builder) {
	}

	@Override
	protected void generateCommand(StringBuilder builder) {
		String folder = getValue("INPUT_OUTPUT_FOLDER");
		if (!folder.isEmpty())
			builder.append("mkdir -p " + Variable.underHome(folder) + "\n");
		workflowStartupJobOnGenerateCommand(builder);
	}
}
