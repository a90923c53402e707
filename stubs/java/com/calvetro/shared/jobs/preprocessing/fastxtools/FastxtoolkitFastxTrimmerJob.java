// Stand-in for the workbench's shared jobs: FASTX Trimmer. Trims reads to a given length.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxTrimmerJob extends FilesToolJob {

	public static final String JOB_ID = "FastxTrimmer";

	public FastxtoolkitFastxTrimmerJob() {
		super(JOB_ID, "FASTX Trimmer", "Trims reads to a given length.", "fastx_trimmer {options} -i {in} -o {out}", ".fastq");
	}
}
