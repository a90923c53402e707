// Stand-in for the absent workflow framework of the workbench: a pipeline of jobs joined by
// variable mappings, which writes one script.
package com.calvetro.workflow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calvetro.workflow.variables.Variable;

public class Workflow {

	protected WorkflowMetadata metadata = new WorkflowMetadata();
	protected String workflowName = "";
	protected String workflowId = "";
	final Map<String, WorkflowJob> jobs = new LinkedHashMap<String, WorkflowJob>();
	WorkflowStartupJob startupJob;
	/** Each mapping is {source task, source variable, target task, target variable}. */
	final List<String[]> mappings = new ArrayList<String[]>();
	String firstErrorMsg = "";

	public void setWorkflowName(String name) {
		this.workflowName = name;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public WorkflowMetadata getMetadata() {
		return metadata;
	}

	/** The job whose descriptor id is the type; WORKFLOW_OPTIONS_JOBID gives the startup job. */
	public WorkflowJob getJobByType(String jobTypeId) {
		if (WorkflowConstants.WORKFLOW_OPTIONS_JOBID.equals(jobTypeId))
			return startupJob;
		for (WorkflowJob job : jobs.values())
			if (job.getJobDescID().equals(jobTypeId))
				return job;
		return null;
	}

	public WorkflowJob getJobById(String jobId) {
		return jobs.get(jobId);
	}

	public WorkflowStartupJob getStartupJob() {
		return startupJob;
	}

	/** Checks every job, whose forms then show its messages; the first invalid job's message is kept. */
	public boolean isValid() {
		firstErrorMsg = "";
		for (WorkflowJob job : orderedJobs()) {
			job.autoConnentData();
			boolean valid = job.isValid();
			job.relayout();
			if (!valid) {
				firstErrorMsg = job.getFriendlyName() + " (" + job.getJobDescID() + ") - " + job.getFirstErrorMsg();
				return false;
			}
		}
		return true;
	}

	// Engine side.

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	public void addJob(String taskId, WorkflowJob job) {
		jobs.put(taskId, job);
		if (job instanceof WorkflowStartupJob && startupJob == null)
			startupJob = (WorkflowStartupJob) job;
	}

	public Map<String, WorkflowJob> getJobs() {
		return jobs;
	}

	/** Joins the target variable to the source variable; false when either is not declared. */
	public boolean connect(String srcTask, String srcVar, String dstTask, String dstVar) {
		WorkflowJob src = jobs.get(srcTask);
		WorkflowJob dst = jobs.get(dstTask);
		Variable source = src == null || srcVar == null ? null : src.getVariable(srcVar);
		Variable target = dst == null || dstVar == null ? null : dst.getVariable(dstVar);
		if (source == null || target == null)
			return false;
		target.setMapping(source);
		mappings.add(new String[] { srcTask, srcVar, dstTask, dstVar });
		return true;
	}

	public String getFirstErrorMsg() {
		return firstErrorMsg;
	}

	/** Jobs in an order where each comes after the jobs it takes values from. */
	public List<WorkflowJob> orderedJobs() {
		List<String> order = new ArrayList<String>();
		for (String task : jobs.keySet())
			visit(task, order, new ArrayList<String>());
		List<WorkflowJob> ordered = new ArrayList<WorkflowJob>();
		for (String task : order)
			ordered.add(jobs.get(task));
		return ordered;
	}

	private void visit(String task, List<String> order, List<String> path) {
		if (order.contains(task) || path.contains(task))
			return;
		path.add(task);
		for (String[] mapping : mappings)
			if (mapping[2].equals(task))
				visit(mapping[0], order, path);
		order.add(task);
	}

	/** The whole pipeline's script, or null when a job is not valid. */
	public String getScript() {
		String folder = startupJob == null ? "" : startupJob.getValue("INPUT_OUTPUT_FOLDER");
		for (WorkflowJob job : jobs.values())
			if (job != startupJob && job.getValue("INPUT_OUTPUT_FOLDER").isEmpty())
				job.setValue("INPUT_OUTPUT_FOLDER", folder);
		if (!isValid())
			return null;
		StringBuilder script = new StringBuilder(Tracking.preamble());
		script.append("# pipeline ").append(workflowName).append(" (").append(workflowId).append(")\n");
		for (WorkflowJob job : orderedJobs()) {
			String command = job.getJobCommand();
			if (command == null) {
				firstErrorMsg = job.getFriendlyName() + " - " + job.getFirstErrorMsg();
				return null;
			}
			script.append(job.folderSetup()).append(command).append("cd \"${HOME}\"\n");
		}
		return script.toString();
	}
}
