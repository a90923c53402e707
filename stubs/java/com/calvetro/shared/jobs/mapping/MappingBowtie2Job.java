// Stand-in for the workbench's shared jobs: Bowtie2 read mapping.
package com.calvetro.shared.jobs.mapping;

import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class MappingBowtie2Job extends MapperJob {

	public static final String JOB_ID = "Bowtie2";
	public static final String INPUT_MAPPING_ORIENTATION = "INPUT_MAPPING_ORIENTATION";

	public MappingBowtie2Job() {
		super(JOB_ID, "Bowtie2", "Bowtie2 aligns sequencing reads to a reference genome.", true);
		SelectionListVariableDescriptor orientation = VariableDescriptor.SelectionList(INPUT_MAPPING_ORIENTATION, VariableRole.Option);
		orientation.setVariableName("Mates orientation");
		orientation.addOptionValue("fr", "fr", "Mate 1 forward, mate 2 reverse.");
		orientation.addOptionValue("rf", "rf", "Mate 1 reverse, mate 2 forward.");
		orientation.addOptionValue("ff", "ff", "Both forward.");
		orientation.setCommandParamater("");
		jobDesc.addVariable(orientation);
		declare("auto", VariableType.Int, VariableRole.Option, "Maximum fragment length", "-X");
		declare("auto", VariableType.Int, VariableRole.Option, "Minimum fragment length", "-I");
		finish();
	}

	@Override
	protected String indexCommand() {
		return "bowtie2-build \"$_fasta\" \"$_index\"";
	}

	@Override
	protected String mapCommand(String options) {
		String orientation = getVariable(INPUT_MAPPING_ORIENTATION).getBashVarName();
		return pairedOrSingle("bowtie2 " + options + "${" + orientation + ":+--${" + orientation + "}} -x \"$_index\" ",
				"-1 \"$_inputFile1\" -2 \"$_inputFile2\"", "-U \"$_inputFile1\"");
	}
}
