// Stand-in for the absent workflow framework of the workbench: Pipeline Mode. Every template of the
// catalog in a table, narrowed by the filters bound to WorkflowSelectionViewfilters (which add their
// row and columns). "Configure" makes the pipeline, its configuration and wizard, and submits it.
package com.calvetro.workflow.ui;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.configuration.WorkflowConfiguration;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.manager.WorkflowCatalog;
import com.calvetro.workflow.template.WorkflowTemplate;
import com.calvetro.workflow.wizards.WorkflowWizard;

public class AllPipelinesView {

	@Inject
	IWorkflowManager workflowManager;
	@Inject
	IEclipseContext context;
	WorkflowSelectionViewfilters filters;
	TableViewer viewer;

	@PostConstruct
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		filters = ContextInjectionFactory.make(WorkflowSelectionViewfilters.class, context);
		filters.createFilters(parent, () -> viewer.refresh());
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		String[] titles = { "Name", "Description", "Read Layout", "Id" };
		int[] widths = { 260, 560, 90, 80 };
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE);
			column.setText(titles[i]);
			column.setWidth(widths[i]);
		}
		filters.addSelectionTableViewerColumns(viewer);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new Labels());
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {
				return filters.select((WorkflowTemplate) element);
			}
		});
		viewer.setInput(workflowManager.getWorkflowCatalog().getTemplates());
		Button configure = new Button(parent, SWT.PUSH);
		configure.setText("Configure");
		configure.addListener(SWT.Selection, e -> configure());
		viewer.addDoubleClickListener(e -> configure());
	}

	class Labels extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			WorkflowTemplate template = (WorkflowTemplate) element;
			switch (columnIndex) {
			case 0:
				return template.getMetadata().getName();
			case 1:
				return template.getMetadata().getDesc();
			case 2:
				return template.isPairedFiles() ? "Paired-End" : "Single-End";
			case 3:
				return template.getMetadata().getTemplateId();
			default:
				return filters.getColumnText(template, columnIndex);
			}
		}
	}

	/** Opens the wizard of the chosen template's starter; its Finish submits the pipeline. */
	void configure() {
		WorkflowTemplate template = (WorkflowTemplate) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		if (template == null)
			return;
		try {
			WorkflowCatalog catalog = workflowManager.getWorkflowCatalog();
			Workflow pipeline = catalog.createPiplineFromTemplate(template.getMetadata().getTemplateId(), template.getDefaultWorkflowName());
			Class<?> configurationClass = catalog.getConfigurationClass(pipeline.getStartupJob().getClass());
			WorkflowConfiguration configuration = (WorkflowConfiguration) configurationClass.getConstructor(IWorkflowManager.class).newInstance(workflowManager);
			configuration.setPipeline(pipeline);
			IEclipseContext wizardContext = context.createChild();
			wizardContext.set(WorkflowConfiguration.class, configuration);
			WorkflowWizard wizard = ContextInjectionFactory.make(catalog.getWizardClass(configurationClass), wizardContext);
			// Modeless, so that files can be dragged from the Directory view onto its pages.
			WizardDialog dialog = new WizardDialog(viewer.getControl().getShell(), wizard) {
				{
					setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
				}
			};
			if (dialog.open() == Window.OK)
				MessageDialog.openInformation(viewer.getControl().getShell(), "Submission Successful.",
						"The pipeline has been submitted to the server: " + wizard.getSubmission().errMsg);
			wizardContext.dispose();
		} catch (ReflectiveOperationException ex) {
			MessageDialog.openError(viewer.getControl().getShell(), "Configure", String.valueOf(ex));
		}
	}
}
