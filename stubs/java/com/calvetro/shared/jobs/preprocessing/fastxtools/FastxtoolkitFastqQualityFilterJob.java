// Stand-in for the workbench's shared jobs: FASTQ Quality Filter. Filters reads by quality.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastqQualityFilterJob extends FilesToolJob {

	public static final String JOB_ID = "FastqQualityFilter";

	public FastxtoolkitFastqQualityFilterJob() {
		super(JOB_ID, "FASTQ Quality Filter", "Filters reads by quality.", "fastq_quality_filter {options} -i {in} -o {out}", ".fastq");
	}
}
