// Stand-in for the workbench's shared jobs: HISAT2 spliced read mapping.
package com.calvetro.shared.jobs.mapping;

public class MappingHisat2Job extends MapperJob {

	public static final String JOB_ID = "hisat2";

	public MappingHisat2Job() {
		super(JOB_ID, "Hisat2", "HISAT2 maps RNA-seq reads to a genome, across splice junctions.", true);
		finish();
	}

	@Override
	protected String indexCommand() {
		return "hisat2-build \"$_fasta\" \"$_index\"";
	}

	@Override
	protected String mapCommand(String options) {
		return pairedOrSingle("hisat2 " + options + "-x \"$_index\" ", "-1 \"$_inputFile1\" -2 \"$_inputFile2\"", "-U \"$_inputFile1\"");
	}
}
