// Stand-in for the workbench's shared jobs: FASTX Clipper. Removes adapter sequences.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxClipperJob extends FilesToolJob {

	public static final String JOB_ID = "FastxClipper";

	public FastxtoolkitFastxClipperJob() {
		super(JOB_ID, "FASTX Clipper", "Removes adapter sequences.", "fastx_clipper {options} -i {in} -o {out}", ".fastq");
	}
}
