// Stand-in for the workbench's shared jobs: a tool run once per input file. The command pattern's
// {options}, {in} and {out} are replaced by the tool's options, the input file and the output file
// (the input's name with the output extension, in the job folder).
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.shared.jobs.SharedJob;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FilesVariable;

public abstract class FilesToolJob extends SharedJob {

	public static final String INPUT_FILES = "INPUT_FILES";
	public static final String OPTION_EXTRA = "OPTION_EXTRA";
	public static final String OUTPUT_FILES = "OUTPUT_FILES";
	final String commandPattern;
	final String outputExtension;

	protected FilesToolJob(String jobId, String jobName, String desc, String commandPattern, String outputExtension) {
		super(jobId, jobName, desc);
		this.commandPattern = commandPattern;
		this.outputExtension = outputExtension;
		declare(INPUT_FILES, VariableType.Files, VariableRole.Input, "Input Files", "").isRequired = true;
		declare(OPTION_EXTRA, VariableType.String, VariableRole.Option, "Options", "").setHelpMsg("Options passed to the tool as written.");
		jobDesc.addVariable(WorkflowJob.createJobOutputFolderVar());
		declare(OUTPUT_FILES, VariableType.Files, VariableRole.Output, "Output Files", "");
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
