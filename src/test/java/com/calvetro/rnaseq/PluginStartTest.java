/*
 * Builds the host Workbench and walks its application model to check the menus, command, handler,
 * part descriptors and icon the plug-in ends up with. The menu checks are positional: the
 * directory menu comes first, then RNASeq Protocols with Pipeline Mode first and the step-by-step
 * submenu second. Only after open on the default display does the test execute the view command,
 * then it finds the resulting part under the window.
 */
package com.calvetro.rnaseq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.calvetro.commons.IGPROApp;
import com.calvetro.commons.Workbench;
import com.calvetro.rnapipelines.views.ExperimentConfigurationView;

/** The workbench loads the plug-in's files into its model; the plug-in's command opens its view. */
class PluginStartTest {

	@Test
	void thePluginAddsItsMenusCommandAndViewToTheWorkbench() throws Exception {
		Workbench workbench = new Workbench();
		List<?> menus = workbench.window.getMainMenu().getChildren();
		assertEquals(IGPROApp.UI_DIRECTORY_MENU_ID, ((MMenu) menus.get(0)).getElementId());
		MMenu protocols = (MMenu) menus.get(1);
		assertEquals("RNASeq Protocols", protocols.getLabel());
		MHandledMenuItem pipelineMode = (MHandledMenuItem) protocols.getChildren().get(0);
		assertEquals("Pipeline Mode", pipelineMode.getLabel());
		assertEquals(Workbench.PIPELINES_VIEW_COMMAND, pipelineMode.getCommand().getElementId());
		MMenu stepByStep = (MMenu) protocols.getChildren().get(1);
		// Mapping/counting goes through the generic jobs-view command and is told apart only by
		// the value of its first parameter.
		MHandledMenuItem mappingCounting = (MHandledMenuItem) stepByStep.getChildren().get(1);
		assertEquals(Workbench.JOBS_VIEW_COMMAND, mappingCounting.getCommand().getElementId());
		assertEquals("MAPPING_COUNTING_PRTOCOL", mappingCounting.getParameters().get(0).getValue());
		assertEquals("Calvetro Workbench 1.0.0", workbench.window.getLabel());

		MCommand command = (MCommand) Workbench.find(RNASeqUI.EXPERIMENT_CONFIGURATION_VIEW_SHOW_COMMAND_ID, workbench.application);
		// A handler refers to its command object, so the handler is matched with == against the
		// MCommand found above. get fails the test if no handler matches.
		MHandler handler = Workbench.findElements(workbench.application, null, MHandler.class).stream()
				.filter(h -> h.getCommand() == command).findFirst().get();
		// Contribution URIs are checked only by their class-name ending, leaving the bundle part
		// of the URI free.
		assertTrue(handler.getContributionURI().endsWith("/com.calvetro.rnaseq.handlers.ShowExperimentConfigurationViewHandler"));
		MPartDescriptor view = (MPartDescriptor) Workbench.find(RNASeqUI.EXPERIMENT_CONFIGURATION_VIEW_ID, workbench.application);
		assertTrue(view.getContributionURI().endsWith("/com.calvetro.rnapipelines.views.ExperimentConfigurationView"));
		MPartDescriptor jobsView = (MPartDescriptor) Workbench.find(Workbench.JOBS_VIEW_ID, workbench.application);
		assertEquals("platform:/plugin/com.calvetro.rnaseq.plugin/icons/16x16.png", jobsView.getIconURI());

		Shell shell = workbench.open(Display.getDefault());
		try {
			assertTrue(workbench.getHandledCommands().contains(command));
			workbench.execute(command, Collections.emptyMap());
			// The part is looked up under the window, where executing the command placed it, and
			// its object is the created view.
			MPart part = (MPart) Workbench.find(RNASeqUI.EXPERIMENT_CONFIGURATION_VIEW_ID, workbench.window);
			assertTrue(part.getObject() instanceof ExperimentConfigurationView);
		} finally {
			shell.dispose();
		}
	}
}
