// Stand-in for the workbench host: the handlers of the host's own commands.
package com.calvetro.commons;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class HostHandlers {

	/** Shows Step by Step with the tool box of the ToolboxId parameter (or the default one). */
	public static class ShowJobsView {
		@Execute
		public void execute(EPartService partService, @Optional @Named(Workbench.TOOLBOX_PARAMETER) String toolboxId) {
			MPart part = partService.createPart(Workbench.JOBS_VIEW_ID);
			if (toolboxId != null)
				part.getPersistedState().put(Workbench.TOOLBOX_PARAMETER, toolboxId);
			partService.showPart(part, EPartService.PartState.ACTIVATE);
		}
	}

	/** Shows Pipeline Mode. */
	public static class ShowAllPipelines {
		@Execute
		public void execute(EPartService partService) {
			partService.showPart(partService.createPart(Workbench.PIPELINES_VIEW_ID), EPartService.PartState.ACTIVATE);
		}
	}

	public static class RefreshDirectory {
		@Execute
		public void execute(DirectoryView directory) {
			directory.refresh();
		}
	}
}
