// Stand-in for the absent workflow framework of the workbench: a tool of a tool box, which makes its
// job by class or class name.
package com.calvetro.workflow.ui.menus;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.manager.JobsCatalog;

public class JobsToolBoxJobItemTool extends JobsToolBoxItem {

	final String jobClassName;
	final ClassLoader loader;

	public JobsToolBoxJobItemTool(String label, Class<? extends WorkflowJob> jobClass) {
		super(label);
		this.jobClassName = jobClass.getName();
		this.loader = jobClass.getClassLoader();
	}

	public JobsToolBoxJobItemTool(String label, String jobClassName) {
		super(label);
		this.jobClassName = jobClassName;
		this.loader = JobsToolBoxJobItemTool.class.getClassLoader();
	}

	/** A new job of this tool, set up for single-end reads. */
	public WorkflowJob createJob() {
		return JobsCatalog.createJobOfClass(jobClassName, loader, false);
	}
}
