// Stand-in for the workbench's shared jobs: FASTX Renamer. Renames the reads.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxRenamerJob extends FilesToolJob {

	public static final String JOB_ID = "FastxRenamer";

	public FastxtoolkitFastxRenamerJob() {
		super(JOB_ID, "FASTX Renamer", "Renames the reads.", "fastx_renamer {options} -i {in} -o {out}", ".fastq");
	}
}
