// Stand-in for the workbench's shared jobs: FASTQ Quality Chart. Charts the quality scores of the reads.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastqQualityChartJob extends FilesToolJob {

	public static final String JOB_ID = "FastqQualityChart";

	public FastxtoolkitFastqQualityChartJob() {
		super(JOB_ID, "FASTQ Quality Chart", "Charts the quality scores of the reads.", "fastx_quality_stats -i {in} -o {out}.stats && fastq_quality_boxplot_graph.sh {options} -i {out}.stats -o {out}", ".png");
	}
}
