// Stand-in for the absent workflow framework of the workbench: a pipeline's jobs as tabs, each with
// its form.
package com.calvetro.workflow.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.configuration.IPipelineConfiguration;
import com.calvetro.workflow.manager.IWorkflowManager;

public class WorkflowTabsComposite extends Composite {

	public WorkflowTabsComposite(IWorkflowManager workflowManager, IPipelineConfiguration configuration, Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		CTabFolder folder = new CTabFolder(this, SWT.TOP | SWT.BORDER);
		for (WorkflowJob job : configuration.getPipeline().orderedJobs()) {
			CTabItem item = new CTabItem(folder, SWT.NONE);
			item.setText(job.getFriendlyName() + " [" + job.getJobDescID() + "]");
			ScrolledComposite scroll = new ScrolledComposite(folder, SWT.V_SCROLL | SWT.H_SCROLL);
			WorkflowJobPlainComposite form = new WorkflowJobPlainComposite(workflowManager, job, scroll, SWT.NONE);
			scroll.setContent(form);
			scroll.setExpandHorizontal(true);
			scroll.setExpandVertical(true);
			scroll.setMinSize(form.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			item.setControl(scroll);
		}
		if (folder.getItemCount() > 0)
			folder.setSelection(0);
	}
}
