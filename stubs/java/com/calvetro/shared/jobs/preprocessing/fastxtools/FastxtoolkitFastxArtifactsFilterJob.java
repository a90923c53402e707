// Stand-in for the workbench's shared jobs: FASTX Artifacts Filter. Removes artifact reads.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxArtifactsFilterJob extends FilesToolJob {

	public static final String JOB_ID = "FastxArtifactsFilter";

	public FastxtoolkitFastxArtifactsFilterJob() {
		super(JOB_ID, "FASTX Artifacts Filter", "Removes artifact reads.", "fastx_artifacts_filter {options} -i {in} -o {out}", ".fastq");
	}
}
