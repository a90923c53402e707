// Stand-in for the workbench's shared jobs: what the shared jobs have in common: their descriptor and
// a way to declare a variable in one call.
package com.calvetro.shared.jobs;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public abstract class SharedJob extends WorkflowJob {

	protected SharedJob(String jobId, String jobName, String desc) {
		this.jobName = jobName;
		jobDesc = new JobDescriptor(jobId);
		jobDesc.setDesc(desc);
	}

	/** Declares a variable with its display name and command switch ("" for none). */
	protected VariableDescriptor declare(String id, VariableType type, VariableRole role, String name, String commandSwitch) {
		VariableDescriptor var = VariableDescriptor.createDescriptorFor(id, type, role);
		var.setVariableName(name);
		var.setCommandParamater(commandSwitch);
		jobDesc.addVariable(var);
		return var;
	}
}
