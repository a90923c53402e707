// Stand-in for the workbench's shared jobs: FASTX Nucleotide Distribution. Charts the nucleotide distribution of the reads.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxNucleotideDistJob extends FilesToolJob {

	public static final String JOB_ID = "FastxNucleotideDist";

	public FastxtoolkitFastxNucleotideDistJob() {
		super(JOB_ID, "FASTX Nucleotide Distribution", "Charts the nucleotide distribution of the reads.", "fastx_quality_stats -i {in} -o {out}.stats && fastx_nucleotide_distribution_graph.sh {options} -i {out}.stats -o {out}", ".png");
	}
}
