// Stand-in for the workbench's shared jobs: a tool run once per input file. The command pattern's
// {options}, {in} and {out} are replaced by the tool's options, the input file and the output file
// (the input's name with the output extension, in the job folder).
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FilesVariable;

public abstract class FilesToolJob extends WorkflowJob {

	public static final String INPUT_FILES = "INPUT_FILES";
	public static final String OPTION_EXTRA = "OPTION_EXTRA";
	public static final String OUTPUT_FILES = "OUTPUT_FILES";
	final String commandPattern;
	final String outputExtension;

	protected FilesToolJob(String jobId, String jobName, String desc, String commandPattern, String outputExtension) {
		this.jobName = jobName;
		this.commandPattern = commandPattern;
		this.outputExtension = outputExtension;
		jobDesc = new JobDescriptor(jobId);
		jobDesc.setDesc(desc);
		VariableDescriptor var = VariableDescriptor.createDescriptorFor(INPUT_FILES, VariableType.Files, VariableRole.Input);
		var.isRequired = true;
		var.setVariableName("Input Files");
		jobDesc.addVariable(var);
		var = VariableDescriptor.createDescriptorFor(OPTION_EXTRA, VariableType.String, VariableRole.Option);
		var.setVariableName("Options");
		var.setHelpMsg("Options passed to the tool as written.");
		jobDesc.addVariable(var);
		jobDesc.addVariable(WorkflowJob.createJobOutputFolderVar());
		var = VariableDescriptor.createDescriptorFor(OUTPUT_FILES, VariableType.Files, VariableRole.Output);
		var.setVariableName("Output Files");
		jobDesc.addVariable(var);
		initJobFromDesc(jobDesc);
	}

	@Override
	protected void generateCommand(StringBuilder command) {
		command.append("outputFolder=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "\"\n");
		String tool = commandPattern.replace("{options}", "${" + getVariable(OPTION_EXTRA).getBashVarName() + "}")
				.replace("{in}", "\"$_inputFile\"").replace("{out}", "\"$_out\"");
		command.append(BashHelper.Batcher((FilesVariable) getVariable(INPUT_FILES),
				"_out=\"${outputFolder}/${inputFileBaseName}" + outputExtension + "\"", tool,
				BashHelper.arrayAdd(getVariable(OUTPUT_FILES), "$_out")));
	}
}
