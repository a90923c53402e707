// Stand-in for the workbench's shared jobs: read trimming with Trimmomatic.
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class PreProcessingTrimmomaticJob extends ReadsToolJob {

	public static final String JOB_ID = "trimmomatic";
	static final String OPTION_STEPS = "OPTION_STEPS";

	public PreProcessingTrimmomaticJob() {
		super(JOB_ID, "Trimmomatic", "Trimmomatic trims adapters and low quality bases.");
		declare(OPTION_STEPS, VariableType.String, VariableRole.Option, "Trimming steps", "").setDefaultValue("SLIDINGWINDOW:4:20 MINLEN:36");
		finish();
	}

	@Override
	protected String toolCommand(String options) {
		String steps = getVariable(OPTION_STEPS).$();
		return "if [ -n \"$_inputFile2\" ]; then trimmomatic PE \"$_inputFile1\" \"$_inputFile2\" \"$_out1\" \"$_out1.unpaired\" \"$_out2\" \"$_out2.unpaired\" "
				+ steps + "; else trimmomatic SE \"$_inputFile1\" \"$_out1\" " + steps + "; fi\n";
	}
}
