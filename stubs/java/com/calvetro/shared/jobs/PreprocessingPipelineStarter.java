// Stand-in for the workbench's shared jobs: the starter of preprocessing-only pipelines.
package com.calvetro.shared.jobs;

public class PreprocessingPipelineStarter extends PipelineStarter {

	public static String JOB_ID = "Preprocessing_Workflow_Options";

	public PreprocessingPipelineStarter() {
		this(true);
	}

	public PreprocessingPipelineStarter(boolean forPairEnd) {
		super(JOB_ID, "Preprocessing Configuration", forPairEnd);
	}
}
