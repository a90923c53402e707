// Stand-in for the workbench's shared jobs: TopHat2 spliced read mapping (Bowtie2 index).
package com.calvetro.shared.jobs.mapping;

import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class MappingTophatJob extends MapperJob {

	public static final String JOB_ID = "Tophat";

	public MappingTophatJob() {
		super(JOB_ID, "Tophat2", "TopHat2 maps RNA-seq reads across splice junctions.", true);
		declare(INPUT_GTF_FILE, VariableType.File, VariableRole.Input, "GTF annotation", "-G");
		declare("auto", VariableType.Int, VariableRole.Option, "Mate inner distance", "--mate-inner-dist");
		declare("auto", VariableType.Int, VariableRole.Option, "Mate distance standard deviation", "--mate-std-dev");
		finish();
	}

	@Override
	protected String indexCommand() {
		return "bowtie2-build \"$_fasta\" \"$_index\"";
	}

	@Override
	protected String mapCommand(String options) {
		return "tophat2 " + options + "-o \"${outputFolder}/${_lib}\" \"$_index\" \"$_inputFile1\" ${_inputFile2:+\"$_inputFile2\"} && mv \"${outputFolder}/${_lib}/accepted_hits.bam\" \"$_bam\"\n";
	}
}
