// Stand-in for the workbench's shared jobs: the common part of the read mappers. Each library's
// reads (a column of INPUT_FASTQ_FILES) are mapped to <library>.bam in the job folder; the index is
// INPUT_REF_INDEX, or is built first from INPUT_REF_FASTA.
package com.calvetro.shared.jobs.mapping;

import com.calvetro.shared.jobs.SharedJob;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FileListVariable;

public abstract class MapperJob extends SharedJob {

	public static final String INPUT_FASTQ_FILES = "INPUT_FASTQ_FILES";
	public static final String OUTPUT_BAM_FILES = "OUTPUT_BAM_FILES";
	public static final String OUTPUT_LIBRARY_NAMES = "OUTPUT_LIBRARY_NAMES";
	public static final String INPUT_REF_INDEX = "INPUT_REF_INDEX";
	public static final String INPUT_REF_FASTA = "INPUT_REF_FASTA";
	public static final String INPUT_REF_PREFIX = "INPUT_REF_PREFIX";
	public static final String INPUT_GTF_FILE = "INPUT_GTF_FILE";
	public static final String OPTION_RM = "OPTION_RM";

	protected MapperJob(String jobId, String jobName, String desc, boolean withRM) {
		super(jobId, jobName, desc);
		declare(INPUT_FASTQ_FILES, VariableType.FileList, VariableRole.Input, "Input Reads", "").isRequired = true;
		declare(OUTPUT_LIBRARY_NAMES, VariableType.Strings, VariableRole.Internal, "Library names", "");
		declare(INPUT_REF_INDEX, VariableType.String, VariableRole.Input, "Reference index", "").setHelpMsg("Path and prefix of an existing index.");
		declare(INPUT_REF_FASTA, VariableType.File, VariableRole.Input, "Reference FASTA", "")
				.setHelpMsg("Genome FASTA file to build the index from, when no index is given.");
		declare(INPUT_REF_PREFIX, VariableType.String, VariableRole.Input, "Index prefix", "")
				.setHelpMsg("Name of the index built from the FASTA file. Default: the FASTA file's name.");
		if (withRM)
			declare(OPTION_RM, VariableType.Checked, VariableRole.Option, "Keep only uniquely mapped reads", "").setDefaultValue("false");
	}

	/** Adds the outputs and builds the job; called after the mapper's own options. */
	protected void finish() {
		jobDesc.addVariable(WorkflowJob.createJobOutputFolderVar());
		declare(OUTPUT_BAM_FILES, VariableType.Files, VariableRole.Output, "BAM Files", "").addAcceptedFileFormat("BAM");
		initJobFromDesc(jobDesc);
	}

	/** Runs the mapper on both mates, or on R1 alone, and sorts its SAM output into ${_bam}. */
	protected static String pairedOrSingle(String command, String pairedReads, String singleReads) {
		return "if [ -n \"$_inputFile2\" ]; then " + command + pairedReads + "; else " + command + singleReads
				+ "; fi | samtools sort -o \"$_bam\" -\n";
	}

	/** Bash that builds the index ${_index} from ${_fasta}. */
	protected abstract String indexCommand();

	/** Bash that maps ${_inputFile1} (and ${_inputFile2} when set) with ${_index} to ${_bam}. */
	protected abstract String mapCommand(String options);

	@Override
	public boolean isValid() {
		boolean valid = super.isValid();
		if (getValue(INPUT_REF_INDEX).isEmpty() && getValue(INPUT_REF_FASTA).isEmpty() && !getVariable(INPUT_REF_INDEX).hasMapping()) {
			getVariable(INPUT_REF_INDEX).setExternalErrMsg("Give an existing index or a FASTA file to build one.");
			return false;
		}
		return valid;
	}

	@Override
	protected void generateCommand(StringBuilder command) {
		String options = getOptionParamatersStrAs$();
		command.append("outputFolder=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "\"\n");
		command.append("_index=\"" + getVariable(INPUT_REF_INDEX).$() + "\"\n");
		command.append(BashHelper.IF("[ -z \"$_index\" ]",
				"_fasta=\"" + getVariable(INPUT_REF_FASTA).$() + "\"\n"
						+ "_prefix=\"" + getVariable(INPUT_REF_PREFIX).$() + "\"\n"
						+ "[ -z \"$_prefix\" ] && _prefix=\"$(basename \"${_fasta%.*}\")\"\n"
						+ "_index=\"${outputFolder}/index/${_prefix}\"\n"
						+ "mkdir -p \"${outputFolder}/index\"\n"
						+ BashHelper.command_withTrack("${_fasta}", indexCommand(), "Building the " + jobName + " index")));
		String filter = getValue(OPTION_RM).equals("true")
				? "samtools view -b -q 10 \"$_bam\" > \"$_bam.unique\" && mv \"$_bam.unique\" \"$_bam\"\n"
				: "";
		command.append(BashHelper.Batcher_noLog((FileListVariable) getVariable(INPUT_FASTQ_FILES), "", "",
				"_lib=\"" + getVariable(OUTPUT_LIBRARY_NAMES).$("$_i") + "\"\n"
						+ "[ -z \"$_lib\" ] && _lib=\"$(basename \"${_inputFile1}\")\" && _lib=\"${_lib%%.*}\"\n"
						+ "_bam=\"${outputFolder}/${_lib}.bam\"\n"
						+ BashHelper.command_withTrack("${_inputFile1}", mapCommand(options) + filter, jobName + " ${_lib}")
						+ BashHelper.arrayAdd(getVariable(OUTPUT_BAM_FILES), "$_bam") + "\n",
				"", true));
	}
}
