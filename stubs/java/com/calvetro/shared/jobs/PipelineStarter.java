// Stand-in for the workbench's shared jobs: the inputs of a shared pipeline (read files, one row
// per library, and the library names), handed on as OUTPUT_FILES.
package com.calvetro.shared.jobs;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.variables.FileListVariable;

abstract class PipelineStarter extends WorkflowStartupJob {

	PipelineStarter(String jobId, String jobName, boolean forPairEnd) {
		super(jobId, jobName);
		jobDesc.setDesc("Input files of the pipeline.");
		VariableDescriptor var = VariableDescriptor.createDescriptorFor("INPUT_FILES", VariableType.FileList, VariableRole.Input);
		var.isRequired = true;
		var.setVariableName("FASTQ");
		var.addAcceptedFileFormat("FASTQ", forPairEnd, false);
		jobDesc.addVariable(var);
		var = VariableDescriptor.createDescriptorFor("INPUT_LIBRARY_NAMES", VariableType.Strings, VariableRole.Internal);
		var.setVariableName("Library names");
		jobDesc.addVariable(var);
		var = VariableDescriptor.createDescriptorFor("OUTPUT_FILES", VariableType.FileList, VariableRole.Output);
		var.setVariableName("Input Files");
		jobDesc.addVariable(var);
		jobDesc.addVariable(WorkflowJob.createInputOutputFolderVar());
		initJobFromDesc(jobDesc);
		((FileListVariable) getVariable("INPUT_FILES")).setIsPairedFiles(forPairEnd);
		addVariableMap("OUTPUT_FILES", getVariable("INPUT_FILES"));
	}
}
