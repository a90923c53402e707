// Stand-in for the workbench's shared jobs: FASTX Collapser. Collapses identical reads into one.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxCollapserJob extends FilesToolJob {

	public static final String JOB_ID = "FastxCollapser";

	public FastxtoolkitFastxCollapserJob() {
		super(JOB_ID, "FASTX Collapser", "Collapses identical reads into one.", "fastx_collapser {options} -i {in} -o {out}", ".fasta");
	}
}
