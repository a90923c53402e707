/*
 * Builds the workflow manager that the other tests share and checks every template in its catalog.
 * manager runs WorkflowManagerCreationFunction.compute on a fresh, empty Eclipse context. The test
 * turns each template into a pipeline and compares the job count with the task count. It checks
 * that each mapping's source variable exists and its target is marked as mapped, and that each
 * task other than the starter appears as a tag.
 */
package com.calvetro.rnapipelines.workflow.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.junit.jupiter.api.Test;

import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.manager.WorkflowCatalog;
import com.calvetro.workflow.template.WorkflowTemplate;

public class TemplatesTest {

	public static IWorkflowManager manager() {
		return (IWorkflowManager) new WorkflowManagerCreationFunction().compute(EclipseContextFactory.create(), IWorkflowManager.class.getName());
	}

	@Test
	void everyTemplateIsRegisteredOnceAndBecomesAPipelineWithSoundMappings() {
		WorkflowCatalog catalog = manager().getWorkflowCatalog();
		Set<String> ids = new HashSet<String>();
		int count = 0;
		for (WorkflowTemplate template : catalog.getTemplates()) {
			count++;
			String id = template.getMetadata().getTemplateId();
			ids.add(id);
			Workflow pipeline = catalog.createPiplineFromTemplate(id, "demo");
			assertEquals(template.getTasks().size(), pipeline.getJobs().size(), id);
			// Each mapping is four strings: source job id, source variable, target job id, target
			// variable.
			for (String[] mapping : template.getMappings()) {
				WorkflowJob source = pipeline.getJobById(mapping[0]);
				WorkflowJob target = pipeline.getJobById(mapping[2]);
				assertNotNull(source.getVariable(mapping[1]), id + " maps " + String.join(",", mapping));
				assertTrue(target.getVariable(mapping[3]).hasMapping(), id + " maps " + String.join(",", mapping));
			}
			for (String task : template.getTasks())
				assertTrue(task.equals(template.getStarterTaskId()) || template.getMetadata().hasTag(task), id + " lacks the tag " + task);
		}
		// Ids are counted and collected in one loop, so equal sizes mean no id repeats, and 132
		// pins the number of templates.
		assertEquals(count, ids.size());
		assertEquals(132, count);
	}
}
