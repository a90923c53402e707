// Stand-in for the workbench's shared jobs: adapter trimming and length filtering with cutadapt.
package com.calvetro.shared.jobs.preprocessing;

import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class PreProcessingCUTADAPTJob extends ReadsToolJob {

	public static final String JOB_ID = "CUTADAPT";

	public PreProcessingCUTADAPTJob() {
		super(JOB_ID, "CUTADAPT", "cutadapt removes adapter sequences and filters reads by length and quality.");
		option("INPUT_5_ADAPTERS", VariableType.String, "5' adapter", "-g");
		option("INPUT_3_ADAPTERS", VariableType.String, "3' adapter", "-a");
		option("INPUT_5_3_ADAPTERS", VariableType.String, "5' or 3' adapter", "-b");
		option("auto", VariableType.Int, "Minimum read length", "-m");
		option("auto", VariableType.Int, "Maximum read length", "-M");
		option("OPTION_PR_FILTER", VariableType.Int, "Quality cutoff", "-q");
		finish();
	}

	private void option(String id, VariableType type, String name, String commandSwitch) {
		VariableDescriptor var = VariableDescriptor.createDescriptorFor(id, type, VariableRole.Option);
		var.setVariableName(name);
		var.setCommandParamater(commandSwitch);
		jobDesc.addVariable(var);
	}

	@Override
	protected String toolCommand(String options) {
		return "cutadapt " + options + "-o \"$_out1\" ${_out2:+-p \"$_out2\"} \"$_inputFile1\" ${_inputFile2:+\"$_inputFile2\"}\n";
	}
}
