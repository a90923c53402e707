/*
 * Command handler that brings the experiment configuration view forward in the current window. It
 * looks the part up by id in the window's model, and creates and shows it when it is absent. It
 * then activates it.
 */
package com.calvetro.rnaseq.handlers;

import com.calvetro.rnaseq.RNASeqUI;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class ShowExperimentConfigurationViewHandler {
	@Execute
	public void execute(EPartService partService, EModelService eModelService, MWindow window) {
		MPart part = (MPart) eModelService.find(RNASeqUI.EXPERIMENT_CONFIGURATION_VIEW_ID, window);
		if (part == null) {
			part = partService.createPart(RNASeqUI.EXPERIMENT_CONFIGURATION_VIEW_ID);
			if (part != null) {
				partService.showPart(part, EPartService.PartState.VISIBLE);
			}
		}
		// Reached only when createPart returned null, leaving nothing to activate.
		if (part == null) {
			return;
		}
		partService.showPart(part, EPartService.PartState.ACTIVATE);
	}

	/**
	 * The command is enabled at all times.
	 */
	@CanExecute
	public boolean canExecute() {
		return true;
	}
}
