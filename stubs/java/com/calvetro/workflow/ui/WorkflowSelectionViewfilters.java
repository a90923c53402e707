// Stand-in for the absent workflow framework of the workbench: the filters of the Pipeline Mode
// table, which an application binds to its own implementation.
package com.calvetro.workflow.ui;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import com.calvetro.workflow.template.WorkflowTemplate;

public interface WorkflowSelectionViewfilters {

	/** Builds the filter row; the listener runs whenever a filter changes. */
	void createFilters(Composite parent, Runnable listener);

	void addSelectionTableViewerColumns(TableViewer tableViewer);

	String getColumnText(WorkflowTemplate wf, int columnIndex);

	boolean select(WorkflowTemplate wf);
}
