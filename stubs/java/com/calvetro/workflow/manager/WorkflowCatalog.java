// Stand-in for the absent workflow framework of the workbench: the template catalog, which makes
// pipelines from templates and knows each starter's configuration class and wizard.
package com.calvetro.workflow.manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.workflow.template.WorkflowTemplate;
import com.calvetro.workflow.wizards.WorkflowWizard;

public class WorkflowCatalog {

	protected IWorkflowManager workflowManager;
	JobsCatalog jobsCatalog;
	final Map<String, WorkflowTemplate> templates = new LinkedHashMap<String, WorkflowTemplate>();
	final Map<Class<?>, Class<?>> configurations = new HashMap<Class<?>, Class<?>>();
	final Map<Class<?>, Class<? extends WorkflowWizard>> wizards = new HashMap<Class<?>, Class<? extends WorkflowWizard>>();

	public WorkflowCatalog() {
	}

	public void initCatalog() {
	}

	protected void setConfigurationImlp() {
	}

	public void addtemplateWorkflow(WorkflowTemplate template) {
		templates.put(template.getMetadata().getTemplateId(), template);
	}

	protected void addConfigurationImlp(Class<? extends WorkflowStartupJob> starter, Class<?> configuration) {
		configurations.put(starter, configuration);
	}

	protected void addConfigurationImlp(Class<? extends WorkflowStartupJob> starter, Class<?> configuration, Class<? extends WorkflowWizard> wizard) {
		configurations.put(starter, configuration);
		wizards.put(configuration, wizard);
	}

	protected void addConfigurationImlpWizard(Class<?> configuration, Class<? extends WorkflowWizard> wizard) {
		wizards.put(configuration, wizard);
	}

	/** The id of a pipeline follows its name and template. */
	public static void fixGeneratedID(Workflow workflow) {
		workflow.setWorkflowId(workflow.getWorkflowName().replaceAll("[^A-Za-z0-9_-]", "_") + "_" + workflow.getMetadata().getTemplateId());
	}

	public Workflow getTemplateByID(String templateId) {
		return templates.get(templateId);
	}

	/** A new pipeline with one job per task of the template, its starter and its mappings. */
	public Workflow createPiplineFromTemplate(String templateId, String workflowName) {
		WorkflowTemplate template = templates.get(templateId);
		if (template == null)
			return null;
		Workflow pipeline = new Workflow();
		template.copyInto(pipeline);
		pipeline.setWorkflowName(workflowName == null || workflowName.isEmpty() ? template.getDefaultWorkflowName() : workflowName);
		for (String task : template.getTasks()) {
			WorkflowJob job = jobsCatalog.createJob(task, template.isPairedFiles());
			if (job == null)
				throw new IllegalStateException("No job is registered under the id " + task);
			pipeline.addJob(task, job);
		}
		for (String[] mapping : template.getMappings())
			pipeline.connect(mapping[0], mapping[1], mapping[2], mapping[3]);
		fixGeneratedID(pipeline);
		return pipeline;
	}

	// Engine side, for the workbench's views.

	public Collection<WorkflowTemplate> getTemplates() {
		return templates.values();
	}

	public Class<?> getConfigurationClass(Class<?> starter) {
		return configurations.get(starter);
	}

	public Class<? extends WorkflowWizard> getWizardClass(Class<?> configuration) {
		return wizards.get(configuration);
	}
}
