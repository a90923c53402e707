// Stand-in for the workbench's shared jobs: Fastq Intersect. Keeps the reads whose mate is present in the other file of the pair.
package com.calvetro.shared.jobs.preprocessing;

public class PreProcessingFastqIntersectJob extends FilesToolJob {

	public static final String JOB_ID = "FastqIntersect";

	public PreProcessingFastqIntersectJob() {
		super(JOB_ID, "Fastq Intersect", "Keeps the reads whose mate is present in the other file of the pair.", "fastq_intersect {options} -i {in} -o {out}", ".fastq");
	}
}
