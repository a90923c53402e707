// Stand-in for the workbench's shared jobs: Fastq Mid Cleaner. Removes reads with unknown (N) bases inside the read.
package com.calvetro.shared.jobs.preprocessing;

public class PreProcessingFastqMidCleanerJob extends FilesToolJob {

	public static final String JOB_ID = "FastqMidCleaner";

	public PreProcessingFastqMidCleanerJob() {
		super(JOB_ID, "Fastq Mid Cleaner", "Removes reads with unknown (N) bases inside the read.", "fastq_mid_cleaner {options} -i {in} -o {out}", ".fastq");
	}
}
