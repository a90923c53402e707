// Stand-in for the workbench's shared jobs: read filtering with PRINSEQ.
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class PreProcessingPRINSEQJob extends ReadsToolJob {

	public static final String JOB_ID = "PRINSEQ";

	public PreProcessingPRINSEQJob() {
		super(JOB_ID, "PRINSEQ", "PRINSEQ filters reads by length and mean quality.");
		declare("auto", VariableType.Int, VariableRole.Option, "Minimum read length", "-min_len");
		declare("auto", VariableType.Int, VariableRole.Option, "Maximum read length", "-max_len");
		declare("OPTION_PR_FILTER", VariableType.Int, VariableRole.Option, "Minimum mean quality", "-min_qual_mean");
		finish();
	}

	@Override
	protected String toolCommand(String options) {
		return "prinseq-lite.pl " + options + "-fastq \"$_inputFile1\" ${_inputFile2:+-fastq2 \"$_inputFile2\"} -out_good \"${_out1%.*}_good\" -out_bad null\n"
				+ "if [ -n \"$_inputFile2\" ]; then _out2=\"${_out1%.*}_good_2.fastq\"; _out1=\"${_out1%.*}_good_1.fastq\"; else _out1=\"${_out1%.*}_good.fastq\"; fi\n";
	}
}
