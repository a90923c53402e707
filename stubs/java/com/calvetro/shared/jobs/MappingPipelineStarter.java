// Stand-in for the workbench's shared jobs: the starter of preprocessing and mapping pipelines.
package com.calvetro.shared.jobs;

public class MappingPipelineStarter extends PipelineStarter {

	public static String JOB_ID = "Mapping_Workflow_Options";

	public MappingPipelineStarter() {
		this(true);
	}

	public MappingPipelineStarter(boolean forPairEnd) {
		super(JOB_ID, "Mapping Configuration", forPairEnd);
	}
}
