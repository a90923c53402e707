// Stand-in for the absent workflow framework of the workbench: a pipeline's recipe: its starter,
// tasks (by job id) and the mappings between their variables.
package com.calvetro.workflow.template;

import java.util.ArrayList;
import java.util.List;

import com.calvetro.workflow.Workflow;

public class WorkflowTemplate extends Workflow {

	String defaultWorkflowName = "";
	String starterTaskId;
	boolean pairedFiles;
	final List<String> tasks = new ArrayList<String>();
	final List<String[]> templateMappings = new ArrayList<String[]>();

	public WorkflowTemplate() {
	}

	public void setTemplateId(String templateId) {
		metadata.setTemplateId(templateId);
	}

	public void setDefaultWorkflowName(String name) {
		this.defaultWorkflowName = name;
	}

	/** The starter is the first task; the template is tagged pairend or singleend. */
	public void addStarterTask(String starterJobId, boolean isPairedFiles) {
		starterTaskId = starterJobId;
		pairedFiles = isPairedFiles;
		tasks.add(0, starterJobId);
		metadata.addTag(isPairedFiles ? "pairend" : "singleend");
	}

	public String getStarterTaskId() {
		return starterTaskId;
	}

	/** The job id is also the task id; the template is tagged with it. */
	public void addTask(String jobId) {
		tasks.add(jobId);
		metadata.addTag(jobId);
	}

	public void addMapping(String srcTaskId, String srcVarId, String dstTaskId, String dstVarId) {
		templateMappings.add(new String[] { srcTaskId, srcVarId, dstTaskId, dstVarId });
	}

	// Engine side.

	public String getDefaultWorkflowName() {
		return defaultWorkflowName;
	}

	public boolean isPairedFiles() {
		return pairedFiles;
	}

	public List<String> getTasks() {
		return tasks;
	}

	public List<String[]> getMappings() {
		return templateMappings;
	}

	public void copyInto(Workflow pipeline) {
		pipeline.getMetadata().setTemplateId(metadata.getTemplateId());
		pipeline.getMetadata().setName(metadata.getName());
		pipeline.getMetadata().setDesc(metadata.getDesc());
		for (String tag : metadata.getTags())
			pipeline.getMetadata().addTag(tag);
	}
}
