// Stand-in for the workbench's shared jobs: FASTX Statistics. Computes quality statistics of the reads.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxStatisticsJob extends FilesToolJob {

	public static final String JOB_ID = "FastxStatistics";

	public FastxtoolkitFastxStatisticsJob() {
		super(JOB_ID, "FASTX Statistics", "Computes quality statistics of the reads.", "fastx_quality_stats {options} -i {in} -o {out}", ".txt");
	}
}
