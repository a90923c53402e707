// Stand-in for the absent workflow framework of the workbench: shared ids.
package com.calvetro.workflow;

public class WorkflowConstants {

	/** The type under which a pipeline's startup (options) job is found. */
	public static final String WORKFLOW_OPTIONS_JOBID = "WORKFLOW_OPTIONS_JOB";
}
