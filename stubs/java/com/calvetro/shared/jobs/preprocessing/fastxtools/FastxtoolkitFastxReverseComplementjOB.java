// Stand-in for the workbench's shared jobs: FASTX Reverse Complement. Writes the reverse complement of each read.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxReverseComplementjOB extends FilesToolJob {

	public static final String JOB_ID = "FastxReverseComplement";

	public FastxtoolkitFastxReverseComplementjOB() {
		super(JOB_ID, "FASTX Reverse Complement", "Writes the reverse complement of each read.", "fastx_reverse_complement {options} -i {in} -o {out}", ".fastq");
	}
}
