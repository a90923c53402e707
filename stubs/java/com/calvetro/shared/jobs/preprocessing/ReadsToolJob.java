// Stand-in for the workbench's shared jobs: the common part of the preprocessing tools. Each library's
// reads (a column of INPUT_FILES: R1, and R2 when paired) are processed into the job folder, and the
// results are handed on as OUTPUT_FILES in the same layout.
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.shared.jobs.SharedJob;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FileListVariable;

public abstract class ReadsToolJob extends SharedJob {

	public static final String INPUT_FILES = "INPUT_FILES";
	public static final String OUTPUT_FILES = "OUTPUT_FILES";

	protected ReadsToolJob(String jobId, String jobName, String desc) {
		super(jobId, jobName, desc);
		declare(INPUT_FILES, VariableType.FileList, VariableRole.Input, "Input Reads", "").isRequired = true;
	}

	/** Adds the outputs and builds the job; called after the tool's own options. */
	protected void finish() {
		jobDesc.addVariable(WorkflowJob.createJobOutputFolderVar());
		declare(OUTPUT_FILES, VariableType.FileList, VariableRole.Output, "Output Reads", "");
		initJobFromDesc(jobDesc);
	}

	/**
	 * Bash that processes ${_inputFile1} (and ${_inputFile2} when set) into ${_out1} (and ${_out2});
	 * it may point ${_out1} and ${_out2} at the files the tool wrote.
	 */
	protected abstract String toolCommand(String options);

	@Override
	protected void generateCommand(StringBuilder command) {
		String output = getVariable(OUTPUT_FILES).getBashVarName();
		command.append("outputFolder=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "\"\n");
		command.append(BashHelper.Batcher_noLog((FileListVariable) getVariable(INPUT_FILES), "", "",
				"_out1=\"${outputFolder}/$(basename \"$_inputFile1\")\"\n"
						+ "_out2=\"${_inputFile2:+${outputFolder}/$(basename \"$_inputFile2\")}\"\n"
						+ BashHelper.command_withTrack("${_inputFile1}", toolCommand(getOptionParamatersStrAs$()), jobName)
						+ output + "[0,$_i]=\"$_out1\"\n"
						+ "[ -n \"$_out2\" ] && " + output + "[1,$_i]=\"$_out2\"\n",
				"", true));
	}
}
