// Stand-in for the workbench's shared jobs: STAR spliced read mapping.
package com.calvetro.shared.jobs.mapping;

import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class MappingSTARJob extends MapperJob {

	public static final String JOB_ID = "STAR";

	public MappingSTARJob() {
		super(JOB_ID, "STAR", "STAR aligns RNA-seq reads to a genome.", false);
		declare(INPUT_GTF_FILE, VariableType.File, VariableRole.Input, "GTF annotation", "--sjdbGTFfile");
		finish();
	}

	@Override
	protected String indexCommand() {
		return "mkdir -p \"$_index\" && STAR --runMode genomeGenerate --genomeDir \"$_index\" --genomeFastaFiles \"$_fasta\"";
	}

	@Override
	protected String mapCommand(String options) {
		return "STAR " + options + "--genomeDir \"$_index\" --readFilesIn \"$_inputFile1\" ${_inputFile2:+\"$_inputFile2\"}"
				+ " --outSAMtype BAM SortedByCoordinate --outFileNamePrefix \"${outputFolder}/${_lib}_\""
				+ " && mv \"${outputFolder}/${_lib}_Aligned.sortedByCoord.out.bam\" \"$_bam\"\n";
	}
}
