// Stand-in for the workbench's shared jobs: FASTA Formatter. Changes the width of FASTA sequence lines.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastaFormatterJob extends FilesToolJob {

	public static final String JOB_ID = "FastaFormatter";

	public FastxtoolkitFastaFormatterJob() {
		super(JOB_ID, "FASTA Formatter", "Changes the width of FASTA sequence lines.", "fasta_formatter {options} -i {in} -o {out}", ".fasta");
	}
}
