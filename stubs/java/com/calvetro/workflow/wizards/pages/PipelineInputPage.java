// Stand-in for the absent workflow framework of the workbench: the page of the framework's own
// wizards that shows each job of the pipeline with its form; the input reads are dropped on the
// first job's field.
package com.calvetro.workflow.wizards.pages;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.calvetro.shared.InputProcessingWorkflowConfiguration;
import com.calvetro.workflow.views.WorkflowTabsComposite;

@Creatable
public class PipelineInputPage extends WorkflowFTPWizardPage {

	public PipelineInputPage() {
		super("Pipeline");
		setTitle("Pipeline Parameters");
		setDescription("Drop the input reads on the configuration job (one library per line, R1,R2 for paired reads) and set each tool's options.");
		setPageComplete(false);
	}

	@Override
	protected void onCreatePageControl(Composite container) {
		container.setLayout(new FillLayout());
		new WorkflowTabsComposite(workflowManager, wfConfig, container, SWT.NONE);
		// The rows given on the configuration job become the configuration's input files.
		wfConfig.getPipeline().getStartupJob().addObserver((job, event) -> {
			String rows = wfConfig.getPipeline().getStartupJob().getValue("INPUT_FILES").replace(',', '\n').trim();
			((InputProcessingWorkflowConfiguration) wfConfig).setAllInputFiles(rows.isEmpty() ? new String[0] : rows.split("\\s+"));
			validate();
		});
	}

	@Override
	protected void validate() {
		setPageComplete(!((InputProcessingWorkflowConfiguration) wfConfig).getInputFiles().isEmpty());
	}
}
