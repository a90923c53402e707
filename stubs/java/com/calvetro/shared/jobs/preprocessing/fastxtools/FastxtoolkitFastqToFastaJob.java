// Stand-in for the workbench's shared jobs: FASTQ to FASTA. Converts FASTQ files to FASTA.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastqToFastaJob extends FilesToolJob {

	public static final String JOB_ID = "FastqToFasta";

	public FastxtoolkitFastqToFastaJob() {
		super(JOB_ID, "FASTQ to FASTA", "Converts FASTQ files to FASTA.", "fastq_to_fasta {options} -i {in} -o {out}", ".fasta");
	}
}
