// Stand-in for the workbench's shared jobs: FASTA Nucleotides Changer. Converts between RNA and DNA bases.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastaNucleotidesChangerJob extends FilesToolJob {

	public static final String JOB_ID = "FastaNucleotidesChanger";

	public FastxtoolkitFastaNucleotidesChangerJob() {
		super(JOB_ID, "FASTA Nucleotides Changer", "Converts between RNA and DNA bases.", "fasta_nucleotide_changer {options} -i {in} -o {out}", ".fasta");
	}
}
