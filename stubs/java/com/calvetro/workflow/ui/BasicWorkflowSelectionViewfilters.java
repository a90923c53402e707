// Stand-in for the absent workflow framework of the workbench: the base filters of the Pipeline Mode
// table (read layout, preprocessing tools, mapping tools). Each group of check boxes keeps the tags
// it asks for; a template stays when it has one of a group's hasTags, if any, and none of its
// doesNotContainsTags.
package com.calvetro.workflow.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import com.calvetro.workflow.template.WorkflowTemplate;

public class BasicWorkflowSelectionViewfilters implements WorkflowSelectionViewfilters {

	public static class FiltersGroup {
		public final Set<String> hasTags = new HashSet<String>();
		public final Set<String> doesNotContainsTags = new HashSet<String>();

		public FiltersGroup(BasicWorkflowSelectionViewfilters owner) {
		}
	}

	protected Map<String, Object> filtersGroups = new LinkedHashMap<String, Object>();
	protected List<Button> selectedBtns = new ArrayList<Button>();
	Runnable listener;

	public BasicWorkflowSelectionViewfilters() {
	}

	@Override
	public void createFilters(Composite parent, Runnable listener) {
		this.listener = listener;
		Group row = new Group(parent, SWT.NONE);
		row.setText("Filters");
		row.setLayout(new RowLayout(SWT.HORIZONTAL));
		addCommonsFilters(row);
	}

	protected void addCommonsFilters(Group row) {
		addReadLayoutFilter(row);
		addPreprocessingToolsFilter(row);
		addMappingToolsFilter(row);
	}

	protected void addReadLayoutFilter(Composite row) {
		addTagsFilter(row, "Read Layout", new String[] { "Single-End", "Paired-End" }, new String[] { "singleend", "pairend" });
	}

	protected void addPreprocessingToolsFilter(Composite row) {
		addTagsFilter(row, "Preprocessing", new String[] { "CUTADAPT", "PRINSEQ", "Trimmomatic" }, new String[] { "CUTADAPT", "PRINSEQ", "trimmomatic" });
	}

	protected void addMappingToolsFilter(Composite row) {
		addTagsFilter(row, "Mapping", new String[] { "Bowtie2", "Tophat2", "Bwa", "STAR", "Hisat2" }, new String[] { "Bowtie2", "Tophat", "bwa", "STAR", "hisat2" });
	}

	private void addTagsFilter(Composite row, String title, String[] labels, String[] tags) {
		FiltersGroup filter = new FiltersGroup(this);
		filtersGroups.put(title, filter);
		Group group = new Group(row, SWT.NONE);
		group.setText(title);
		group.setLayout(new RowLayout(SWT.VERTICAL));
		for (int i = 0; i < labels.length; i++) {
			final String tag = tags[i];
			Button check = new Button(group, SWT.CHECK);
			check.setText(labels[i]);
			check.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (check.getSelection())
						filter.hasTags.add(tag);
					else
						filter.hasTags.remove(tag);
					notifyListner();
				}
			});
			selectedBtns.add(check);
		}
	}

	protected void addBlank(Composite row) {
		new Label(row, SWT.NONE).setText("  ");
	}

	protected void notifyListner() {
		if (listener != null)
			listener.run();
	}

	@Override
	public void addSelectionTableViewerColumns(TableViewer tableViewer) {
	}

	@Override
	public String getColumnText(WorkflowTemplate wf, int columnIndex) {
		return "";
	}

	@Override
	public boolean select(WorkflowTemplate wf) {
		for (Object value : filtersGroups.values()) {
			FiltersGroup filter = (FiltersGroup) value;
			boolean hasOne = filter.hasTags.isEmpty();
			for (String tag : filter.hasTags)
				hasOne |= wf.getMetadata().hasTag(tag);
			for (String tag : filter.doesNotContainsTags)
				if (wf.getMetadata().hasTag(tag))
					return false;
			if (!hasOne)
				return false;
		}
		return true;
	}
}
