/*
 * Adds RNA-seq filters and a differential-expression column to the workflow selection view.
 * addCommonsFilters lays out the read-layout, preprocessing, mapping and DE filter groups in one
 * horizontal row, separated by blanks. The DE check boxes turn their labels into workflow tags,
 * move those tags between a FiltersGroup's hasTags and doesNotContainsTags sets, and then notify
 * listeners. getColumnText derives the DE column text from a template's metadata tags.
 */
package com.calvetro.rnapipelines.workflow.manager;

import com.calvetro.workflow.template.WorkflowTemplate;
import com.calvetro.workflow.ui.BasicWorkflowSelectionViewfilters;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Lets the e4 injector create instances on demand; WorkflowManagerCreationFunction binds this
 * class as the WorkflowSelectionViewfilters implementation.
 */
@Creatable
public class RNASeqWorkflowFilters extends BasicWorkflowSelectionViewfilters{

	/**
	 * Key under which the DE filter's FiltersGroup is stored in filtersGroups and looked up again
	 * by the check-box listener.
	 */
	static final String FILTERS_GROUP_RNA_PROTOCOL_KEY="FILTERS_GROUP_RNA_PROTOCOL_KEY";

	
	private static String TAG_COUNTING="counting";
	private static String TAG_QUANTIFICATION="quantification";
	/**
	 * Button labels; the listener compares the clicked label against these constants to choose the
	 * tag it filters on.
	 */
	private static String RNA_DE_TC="Quantification : Cuffdiff";
	private static String RNA_DE_BED_DESEQ="Mapping && Counting : DESeq";
	private static String RNA_DE_BED_EDGER="Mapping && Counting : EdgeR";

	
	public RNASeqWorkflowFilters() {
			System.err.println("RNASeqWorkflowFilters");
	}
	@Override
	protected void addCommonsFilters(Group xrow) {
		Composite row= new Composite(xrow, SWT.NONE);
		RowLayout layout= new RowLayout(SWT.HORIZONTAL);
		layout.fill=true;
		layout.justify=true;
		layout.marginHeight=5;
		layout.marginWidth=5;
		row.setLayout(layout);
		
		addReadLayoutFilter(row);
		addBlank(row);
		addPreprocessingToolsFilter(row);
		addBlank(row);
		addMappingToolsFilter(row);
		addBlank(row);
		addVProtocolFilter(row);
	}	
	
	private void addVProtocolFilter(Composite row) {
		
		// Registered before any button exists, so the listener's lookup by this key can find the
		// group when a box is clicked.
		filtersGroups.put(FILTERS_GROUP_RNA_PROTOCOL_KEY, new FiltersGroup(this));
		Group xGroup = new Group(row, SWT.NONE);
		xGroup.setLayout(new RowLayout(SWT.VERTICAL));
		xGroup.setText("Differential Expression");
		SelectionListener toolsSelectionAdapter= new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button source=(Button) e.widget;
				String tag=source.getText();
				// map the button label to the workflow tag it filters on
				if (tag.equals(RNA_DE_TC))
					tag="Cuffdiff";
				if (tag.equals(RNA_DE_BED_DESEQ))
					tag="deseq";
				if (tag.equals(RNA_DE_BED_EDGER))
					tag="edgeR";
				// Checking adds the tag to hasTags and drops it from doesNotContainsTags, and
				// unchecking does the reverse. For example, checking then unchecking the DESeq box
				// leaves "deseq" in doesNotContainsTags, not in neither set.
				if (source.getSelection())
				{
					((FiltersGroup)filtersGroups.get(FILTERS_GROUP_RNA_PROTOCOL_KEY)).hasTags.add(tag);
					((FiltersGroup)filtersGroups.get(FILTERS_GROUP_RNA_PROTOCOL_KEY)).doesNotContainsTags.remove(tag);
				}else
				{
					((FiltersGroup)filtersGroups.get(FILTERS_GROUP_RNA_PROTOCOL_KEY)).hasTags.remove(tag);
					((FiltersGroup)filtersGroups.get(FILTERS_GROUP_RNA_PROTOCOL_KEY)).doesNotContainsTags.add(tag);
				}
				// Runs after both sets are updated, so listeners see the new filter state.
				notifyListner();
			}
		};
		Button check1Step = new Button(xGroup, SWT.CHECK);
		check1Step.setText(RNA_DE_TC);
		check1Step.setSelection(false);
		check1Step.addSelectionListener(toolsSelectionAdapter);
		// Each box is kept in the inherited selectedBtns list, and all three start unchecked.
		selectedBtns.add(check1Step);
		check1Step = new Button(xGroup, SWT.CHECK);
		check1Step.setText(RNA_DE_BED_DESEQ);
		check1Step.setSelection(false);
		check1Step.addSelectionListener(toolsSelectionAdapter);
		selectedBtns.add(check1Step);
		check1Step = new Button(xGroup, SWT.CHECK);
		check1Step.setText(RNA_DE_BED_EDGER);
		check1Step.setSelection(false);
		check1Step.addSelectionListener(toolsSelectionAdapter);
		selectedBtns.add(check1Step);
	}

	@Override
	public void addSelectionTableViewerColumns(TableViewer tableViewer)
	{
		// Appends one centered, resizable, non-movable read-only column that is 100 pixels wide.
		TableViewerColumn tvcolumn = new TableViewerColumn(	tableViewer, SWT.READ_ONLY);
		TableColumn tblclmn = tvcolumn.getColumn();
		tblclmn.setText("Diff. Expression");
		tblclmn.setWidth(100);
		tblclmn.setResizable(true);
		tblclmn.setMoveable(false);
		tblclmn.setAlignment(SWT.CENTER);
	}
	
	@Override
	public String getColumnText(WorkflowTemplate wf, int ci) {
		// Only column index 4 gets text; any other index reaches the final empty string.
		switch (ci) {
		case 4:
			// Tags are checked in a fixed order and the first match wins: DE tools, then
			// Cufflinks, then the counters. A template tagged both Corset and deseq shows "DESeq",
			// while one tagged Corset alone shows "Counting-only [Corset]".
			if (wf.getMetadata().hasTag("deseq"))
				return "DESeq";
			if (wf.getMetadata().hasTag("Cuffdiff"))
				return "Cuffdiff";
			if (wf.getMetadata().hasTag("edgeR"))
				return "EdgeR";
			if (wf.getMetadata().hasTag("Cufflinks"))
				return "CuffLink-only";
			if (wf.getMetadata().hasTag("Corset"))
				return "Counting-only [Corset]";
			if (wf.getMetadata().hasTag("htseq"))
				return "Counting-only [Htseq]";
		// With no matching tag, case 4 falls through to here and the method returns an empty
		// string.
		default:
			break;
		}
		return "";
	}
	
}
