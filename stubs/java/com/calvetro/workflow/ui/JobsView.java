// Stand-in for the absent workflow framework of the workbench: the Step by Step view. It shows the
// tool box named by the part's ToolboxId as a tree; choosing a tool makes its job and shows its form,
// and Run sends the job to the server.
package com.calvetro.workflow.ui;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.manager.JobsCatalog;
import com.calvetro.workflow.ui.menus.JobsToolBox;
import com.calvetro.workflow.ui.menus.JobsToolBoxItem;
import com.calvetro.workflow.ui.menus.JobsToolBoxItemList;
import com.calvetro.workflow.ui.menus.JobsToolBoxJobItemTool;
import com.calvetro.workflow.views.WorkflowJobPlainComposite;

public class JobsView {

	static final String TOOLBOX_PARAMETER = "com.calvetro.workflow.ui.command.show.JobsView.ToolboxId";

	@Inject
	IWorkflowManager workflowManager;
	@Inject
	MPart part;
	Composite form;
	WorkflowJob job;

	@PostConstruct
	public void createPartControl(Composite parent) {
		JobsToolBox toolbox = JobsCatalog.getToolBox(part.getPersistedState().get(TOOLBOX_PARAMETER));
		part.setLabel("Step by Step - " + toolbox.getName());
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		Tree tree = new Tree(sash, SWT.SINGLE | SWT.BORDER);
		for (JobsToolBoxItem item : toolbox.items)
			add(new TreeItem(tree, SWT.NONE), item);
		for (TreeItem item : tree.getItems())
			item.setExpanded(true);
		ScrolledComposite scroll = new ScrolledComposite(sash, SWT.V_SCROLL | SWT.H_SCROLL);
		form = new Composite(scroll, SWT.NONE);
		form.setLayout(new GridLayout(1, false));
		new Label(form, SWT.NONE).setText("Choose a tool of " + toolbox.getName().replace("&", "&&") + ".");
		scroll.setContent(form);
		scroll.setExpandHorizontal(true);
		scroll.setExpandVertical(true);
		sash.setWeights(new int[] { 1, 3 });
		tree.addListener(SWT.Selection, e -> {
			Object data = ((TreeItem) e.item).getData();
			if (data instanceof JobsToolBoxJobItemTool)
				show(((JobsToolBoxJobItemTool) data).createJob(), scroll);
		});
	}

	private void add(TreeItem treeItem, JobsToolBoxItem item) {
		treeItem.setText(item.getName());
		treeItem.setData(item);
		if (item instanceof JobsToolBoxItemList)
			for (JobsToolBoxItem child : ((JobsToolBoxItemList) item).getItems())
				add(new TreeItem(treeItem, SWT.NONE), child);
	}

	private void show(WorkflowJob newJob, ScrolledComposite scroll) {
		job = newJob;
		for (Control child : form.getChildren())
			child.dispose();
		Label title = new Label(form, SWT.WRAP);
		title.setText(job.getFriendlyName());
		new WorkflowJobPlainComposite(workflowManager, job, form, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Button run = new Button(form, SWT.PUSH);
		run.setText("Run");
		run.addListener(SWT.Selection, e -> {
			if (job.runJob())
				MessageDialog.openInformation(form.getShell(), job.getFriendlyName(), "The job has been sent to the server.");
			else
				MessageDialog.openWarning(form.getShell(), job.getFriendlyName(), job.getFirstErrorMsg());
		});
		scroll.setMinSize(form.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		form.layout(true, true);
	}
}
