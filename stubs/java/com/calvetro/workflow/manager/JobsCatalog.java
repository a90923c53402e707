// Stand-in for the absent workflow framework of the workbench: the jobs a workbench can make by id,
// and the tool boxes of the Step by Step mode.
package com.calvetro.workflow.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.ui.menus.JobsToolBox;

public class JobsCatalog {

	protected static Map<String, JobsToolBox> toolboxPerApp = new LinkedHashMap<String, JobsToolBox>();
	protected static String defaultToolBoxId;
	protected List<JobCatalogItem> jobsItems = new ArrayList<JobCatalogItem>();
	final ClassLoader classLoader;

	public static class JobCatalogItem {
		final String displayName;
		final String jobId;
		final String jobClassName;

		public JobCatalogItem(JobsCatalog catalog, String displayName, String jobId, String jobClassName) {
			this.displayName = displayName;
			this.jobId = jobId;
			this.jobClassName = jobClassName;
		}
	}

	public JobsCatalog(ClassLoader classLoader) {
		this.classLoader = classLoader;
		initCatalog();
	}

	protected void initCatalog() {
	}

	public void addJobCatalogItem(JobCatalogItem item) {
		jobsItems.add(item);
	}

	/** A new job of the given id, or null when no job is registered under it. */
	public WorkflowJob createJob(String jobId, boolean pairedFiles) {
		for (JobCatalogItem item : jobsItems)
			if (item.jobId.equals(jobId))
				return createJobOfClass(item.jobClassName, classLoader, pairedFiles);
		return null;
	}

	/** Makes a job by class name, through its (boolean paired) constructor when it has one. */
	public static WorkflowJob createJobOfClass(String className, ClassLoader loader, boolean pairedFiles) {
		try {
			Class<?> jobClass = Class.forName(className, true, loader);
			try {
				return (WorkflowJob) jobClass.getConstructor(boolean.class).newInstance(pairedFiles);
			} catch (NoSuchMethodException ex) {
				return (WorkflowJob) jobClass.getConstructor().newInstance();
			}
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("Can not make the job " + className, ex);
		}
	}

	public static JobsToolBox getToolBox(String toolboxId) {
		return toolboxPerApp.get(toolboxId == null || toolboxId.isEmpty() ? defaultToolBoxId : toolboxId);
	}
}
