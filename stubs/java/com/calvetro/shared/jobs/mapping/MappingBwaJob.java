// Stand-in for the workbench's shared jobs: BWA-MEM read mapping.
package com.calvetro.shared.jobs.mapping;

public class MappingBwaJob extends MapperJob {

	public static final String JOB_ID = "bwa";

	public MappingBwaJob() {
		super(JOB_ID, "Bwa", "BWA-MEM aligns reads to a reference genome.", true);
		finish();
	}

	@Override
	protected String indexCommand() {
		return "bwa index -p \"$_index\" \"$_fasta\"";
	}

	@Override
	protected String mapCommand(String options) {
		return "bwa mem " + options + "\"$_index\" \"$_inputFile1\" ${_inputFile2:+\"$_inputFile2\"} | samtools sort -o \"$_bam\" -\n";
	}
}
