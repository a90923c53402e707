// Stand-in for the workbench's shared jobs: adapter trimming and length filtering with cutadapt.
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class PreProcessingCUTADAPTJob extends ReadsToolJob {

	public static final String JOB_ID = "CUTADAPT";

	public PreProcessingCUTADAPTJob() {
		super(JOB_ID, "CUTADAPT", "cutadapt removes adapter sequences and filters reads by length and quality.");
		declare("INPUT_5_ADAPTERS", VariableType.String, VariableRole.Option, "5' adapter", "-g");
		declare("INPUT_3_ADAPTERS", VariableType.String, VariableRole.Option, "3' adapter", "-a");
		declare("INPUT_5_3_ADAPTERS", VariableType.String, VariableRole.Option, "5' or 3' adapter", "-b");
		declare("auto", VariableType.Int, VariableRole.Option, "Minimum read length", "-m");
		declare("auto", VariableType.Int, VariableRole.Option, "Maximum read length", "-M");
		declare("OPTION_PR_FILTER", VariableType.Int, VariableRole.Option, "Quality cutoff", "-q");
		finish();
	}

	@Override
	protected String toolCommand(String options) {
		return "cutadapt " + options + "-o \"$_out1\" ${_out2:+-p \"$_out2\"} \"$_inputFile1\" ${_inputFile2:+\"$_inputFile2\"}\n";
	}
}
