// Stand-in for the workbench's shared jobs: FASTA Clipping Histogram. Charts the lengths of the reads after clipping.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastaClippingHistogramJob extends FilesToolJob {

	public static final String JOB_ID = "FastaClippingHistogram";

	public FastxtoolkitFastaClippingHistogramJob() {
		super(JOB_ID, "FASTA Clipping Histogram", "Charts the lengths of the reads after clipping.", "fasta_clipping_histogram.pl {options} {in} {out}", ".png");
	}
}
