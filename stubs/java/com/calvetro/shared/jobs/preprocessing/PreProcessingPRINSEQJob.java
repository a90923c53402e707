// Stand-in for the workbench's shared jobs: read filtering with PRINSEQ.
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class PreProcessingPRINSEQJob extends ReadsToolJob {

	public static final String JOB_ID = "PRINSEQ";

	public PreProcessingPRINSEQJob() {
		super(JOB_ID, "PRINSEQ", "PRINSEQ filters reads by length and mean quality.");
		VariableDescriptor var = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
		var.setVariableName("Minimum read length");
		var.setCommandParamater("-min_len");
		jobDesc.addVariable(var);
		var = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
		var.setVariableName("Maximum read length");
		var.setCommandParamater("-max_len");
		jobDesc.addVariable(var);
		var = VariableDescriptor.createDescriptorFor("OPTION_PR_FILTER", VariableType.Int, VariableRole.Option);
		var.setVariableName("Minimum mean quality");
		var.setCommandParamater("-min_qual_mean");
		jobDesc.addVariable(var);
		finish();
	}

	@Override
	protected String toolCommand(String options) {
		return "prinseq-lite.pl " + options + "-fastq \"$_inputFile1\" ${_inputFile2:+-fastq2 \"$_inputFile2\"} -out_good \"${_out1%.*}_good\" -out_bad null\n"
				+ "if [ -n \"$_inputFile2\" ]; then _out2=\"${_out1%.*}_good_2.fastq\"; _out1=\"${_out1%.*}_good_1.fastq\"; else _out1=\"${_out1%.*}_good.fastq\"; fi\n";
	}
}
