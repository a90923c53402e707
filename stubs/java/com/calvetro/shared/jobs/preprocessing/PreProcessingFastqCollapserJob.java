// Stand-in for the workbench's shared jobs: Fastq Collapser. Collapses identical reads into one.
package com.calvetro.shared.jobs.preprocessing;

public class PreProcessingFastqCollapserJob extends FilesToolJob {

	public static final String JOB_ID = "FastqCollapser";

	public PreProcessingFastqCollapserJob() {
		super(JOB_ID, "Fastq Collapser", "Collapses identical reads into one.", "fastx_collapser {options} -i {in} -o {out}", ".fasta");
	}
}
