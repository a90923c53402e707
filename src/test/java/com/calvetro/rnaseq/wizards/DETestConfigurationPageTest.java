/*
 * Builds DETestConfigurationPage through an Eclipse context holding a DE configuration with groups
 * ctrl and treat. The test then replaces the page's ourDETest list and calls validate to see
 * whether the page completes. createControl runs before onPageDisplay. Rejected cases are an empty
 * list, a freshly added item, a group compared with itself, and a repeated pair, and a rejected
 * list leaves the configuration's tests empty.
 */
package com.calvetro.rnaseq.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.configuration.DEExperimentConfiguration;
import com.calvetro.rnapipelines.configuration.Pair;
import com.calvetro.rnapipelines.workflow.manager.TemplatesTest;
import com.calvetro.workflow.configuration.WorkflowConfiguration;
import com.calvetro.workflow.groups.ExperimentGroup;

class DETestConfigurationPageTest {

	@Test
	void thePageTakesOnlyACompleteListOfDistinctComparisons() {
		DEExperimentConfiguration configuration = new DEExperimentConfiguration(TemplatesTest.manager());
		configuration.setGroups(new ExperimentGroup[] { new ExperimentGroup("ctrl"), new ExperimentGroup("treat") });
		IEclipseContext context = EclipseContextFactory.create();
		context.set(WorkflowConfiguration.class, configuration);
		DETestConfigurationPage page = ContextInjectionFactory.make(DETestConfigurationPage.class, context);
		Shell shell = new Shell(Display.getDefault());
		try {
			page.createControl(shell);
			page.onPageDisplay();
			assertFalse(page.isPageComplete());

			// The row addNewItem adds does not make the page complete as it stands.
			page.addNewItem();
			assertFalse(page.isPageComplete());

			page.ourDETest = new ArrayList<Pair<String, String>>(Arrays.asList(new Pair<String, String>("ctrl", "ctrl")));
			page.validate();
			assertFalse(page.isPageComplete());

			page.ourDETest = new ArrayList<Pair<String, String>>(Arrays.asList(new Pair<String, String>("ctrl", "treat"), new Pair<String, String>("ctrl", "treat")));
			page.validate();
			assertFalse(page.isPageComplete());
			assertTrue(configuration.getDifferentialExpressionTests().isEmpty());

			// Order counts, so ctrl/treat and treat/ctrl are distinct. validate then hands the
			// list to the configuration, whose second test has ctrl as its second group.
			page.ourDETest = new ArrayList<Pair<String, String>>(Arrays.asList(new Pair<String, String>("ctrl", "treat"), new Pair<String, String>("treat", "ctrl")));
			page.validate();
			assertTrue(page.isPageComplete());
			assertEquals("ctrl", configuration.getDifferentialExpressionTests().get(1).second);
		} finally {
			shell.dispose();
		}
	}
}
