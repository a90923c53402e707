// Stand-in for the absent workflow framework of the workbench: picks one template of the catalog,
// narrowed by tags the template must have or must not have, and by read layout.
package com.calvetro.workflow.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.template.WorkflowTemplate;

public class PipelineSelectorDialog extends Dialog {

	final IWorkflowManager workflowManager;
	final List<String> requiredTags = new ArrayList<String>();
	final List<String> excludedTags = new ArrayList<String>();
	TableViewer viewer;
	Workflow selectedWorkflow;

	public PipelineSelectorDialog(Shell parentShell, IWorkflowManager workflowManager) {
		super(parentShell);
		this.workflowManager = workflowManager;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** Only templates with the tag are listed. */
	public void setFilter(String tag) {
		setFilter(tag, false);
	}

	/** With exclude, templates with the tag are left out instead. */
	public void setFilter(String tag, boolean exclude) {
		(exclude ? excludedTags : requiredTags).add(tag);
	}

	public void setFilterPE() {
		requiredTags.add("pairend");
	}

	public void setFilterSE() {
		requiredTags.add("singleend");
	}

	/** The templates that pass the filters. */
	public List<WorkflowTemplate> getTemplates() {
		List<WorkflowTemplate> templates = new ArrayList<WorkflowTemplate>();
		for (WorkflowTemplate template : workflowManager.getWorkflowCatalog().getTemplates()) {
			boolean keep = true;
			for (String tag : requiredTags)
				keep &= template.getMetadata().hasTag(tag);
			for (String tag : excludedTags)
				keep &= !template.getMetadata().hasTag(tag);
			if (keep)
				templates.add(template);
		}
		return templates;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Select a Pipeline");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		viewer = new TableViewer(area, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		String[] titles = { "Name", "Description", "Id" };
		int[] widths = { 260, 520, 90 };
		for (int i = 0; i < titles.length; i++) {
			final int column = i;
			TableViewerColumn col = new TableViewerColumn(viewer, SWT.NONE);
			col.getColumn().setText(titles[i]);
			col.getColumn().setWidth(widths[i]);
			col.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					WorkflowTemplate template = (WorkflowTemplate) element;
					return column == 0 ? template.getMetadata().getName()
							: column == 1 ? template.getMetadata().getDesc() : template.getMetadata().getTemplateId();
				}
			});
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(getTemplates());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		viewer.getTable().setLayoutData(data);
		return area;
	}

	@Override
	protected void okPressed() {
		selectedWorkflow = (Workflow) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		super.okPressed();
	}

	/** The chosen template, or null when none was chosen. */
	public Workflow getSelectedWorkflow() {
		return selectedWorkflow;
	}
}
