/*
 * Wizard page where the user lists differential expression comparisons as pairs of
 * experiment-group conditions. Each pair is a row of a two-column table whose cells are edited
 * with read-only combo boxes filled with the configured groups. A vertical toolbar adds, selects
 * and removes rows through one shared listener that switches on each tool item's integer data.
 * onCreatePageControl must run before onPageDisplay, which loads the groups and the comparison
 * list from the DE configuration. Each change calls validate, which marks the page complete and
 * passes the list to the configuration only when all checks pass.
 */
package com.calvetro.rnaseq.wizards;

import com.calvetro.commons.SharedImages;
import com.calvetro.rnapipelines.configuration.DEExperimentConfiguration;
import com.calvetro.rnapipelines.configuration.Pair;
import com.calvetro.workflow.groups.ExperimentGroup;
import com.calvetro.workflow.wizards.pages.WorkflowWizardPage;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.core.runtime.Assert;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

@Creatable
public class DETestConfigurationPage extends WorkflowWizardPage 
{
	
	/**
	 * Action codes stored as data on the toolbar items and switched on by the selection listener.
	 */
	public final static int TABLE_EVENT_addItem = 0;
	public final static int TABLE_EVENT_deleteSelection = 1;
	public final static int TABLE_EVENT_deleteALL = 2;
	public final static int TABLE_EVENT_clearSelection = 3;
	public final static int TABLE_EVENT_selectAll = 4;
	public final static int TABLE_EVENT_moveUp = 5;
	public final static int TABLE_EVENT_MoveDown = 6;
	
	
	final static String TITLE = "Differential Expression [DE] Tests ";
	final static String INFO_TEXT = "In a control/treatmean example : the input should be [ control,treatmeant ] \nto compare treatmeant condition vs control condition.\nYou need at least to set one comparison"; 
	
	/**
	 * Typed view of wfConfig, set in onCreatePageControl after the type check; it supplies the
	 * groups and receives valid comparison lists.
	 */
	DEExperimentConfiguration deWfConfig;

	private TableViewer tableViewer;
	
	
	/**
	 * Editing support for one table column: clmIndex 0 edits the pair's first condition and 1
	 * edits its second; any other index reads null and writes nothing.
	 */
	public final class GroupListEditingSupport extends EditingSupport {
		
		private ComboBoxViewerCellEditor cellEditor = null;
		int clmIndex;
		
		public GroupListEditingSupport(ColumnViewer viewer, int clmIndex) {
			super(viewer);
			this.clmIndex = clmIndex;
			// READ_ONLY limits the combo to the listed entries, so no free text can be typed.
			cellEditor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);
			cellEditor.setLabelProvider(new LabelProvider());
			cellEditor.setContentProvider(new ArrayContentProvider());
		}
		
		@Override
		protected boolean canEdit(Object element) {
			return true;
		}
		
		@Override
		protected CellEditor getCellEditor(Object element) {
			return cellEditor;
		}
		
		@Override
		protected Object getValue(Object element) {
			
			Pair<String, String> test = (Pair<String, String>)element;
			
			if(this.clmIndex == 0)
				return test.first;
			
			if(this.clmIndex == 1)
				return test.second;

			return null;
		}
		
		@Override
		protected void setValue(Object element, Object value) {
			
			Pair<String, String> test = (Pair<String, String>)element;
			// The chosen value is stored as its toString text, and a cleared choice stores null.
			if(this.clmIndex == 0)
				test.first = value == null ? null : value.toString();
			if(this.clmIndex == 1)
				test.second = value == null ? null : value.toString();
			
			// Repaints the row and reruns validate, so the page's complete state follows each edit
			// at once.
			tableViewer.update(element, null);
			validate();
		}
		
		/**
		 * Must be called after groups is reassigned, because setInput passes the current array to
		 * the combo; onPageDisplay does this for both columns.
		 */
		public void updateGroups()
		{
			cellEditor.setInput(groups);
		}
	}
	
	
	/**
	 * Comparison rows being edited; they stay null until onPageDisplay loads them, and validate
	 * does nothing while they are null.
	 */
	ArrayList<Pair<String,String>> ourDETest = null;
	ExperimentGroup [] groups = null;
	private GroupListEditingSupport clm1GroupListEditingSupport;
	private GroupListEditingSupport clm2GroupListEditingSupport;
	private SelectionListener selectionListener;
	private ControlDecoration controlDecoration;
	
	
	public DETestConfigurationPage() {
		super(TITLE);
		setTitle(TITLE);
		setDescription("Set differential expression comparisons to perform.");
	}
	
	
	/**
	 * New rows start with both conditions null and show "Select Condition", so validate reports
	 * "Please set comparison conditions" until both cells are chosen.
	 */
	protected void addNewItem() {
		Pair<String,String> pair = new Pair<String, String>(null,null);
		ourDETest.add(pair);
		// The viewer gets an array copy of the list, so later list changes show only after
		// setInput is called again.
		tableViewer.setInput(ourDETest.toArray());
		validate();
	}
	
	private void createTestsTable(Composite parent)
	{
		TableLayout tableLayout = new TableLayout();
		// Equal weights split the table width evenly between the two condition columns.
		tableLayout.addColumnData(new ColumnWeightData(1));
		tableLayout.addColumnData(new ColumnWeightData(1));
		
		Table exampleTable = new Table(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		exampleTable.setLinesVisible(true);
		exampleTable.setHeaderVisible(true);
		exampleTable.setLayout(tableLayout);
		tableViewer = new TableViewer(exampleTable);
		
		
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		layoutData.widthHint = 500;
		layoutData.heightHint = 200;
		tableViewer.getControl().setLayoutData(layoutData);
		
		TableViewerColumn labelColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		labelColumn.getColumn().setText("Condition");
		TableViewerColumn valueColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		valueColumn.getColumn().setText("Condition");
		
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new ITableLabelProvider() {

			@Override
			public void removeListener(ILabelProviderListener arg0) {}

			@Override
			public boolean isLabelProperty(Object arg0, String arg1) { return false;}

			@Override
			public void dispose() {}

			@Override
			public void addListener(ILabelProviderListener arg0) {}

			@Override
			public String getColumnText(Object element, int clmIndx) {
				// Column 0 shows first and column 1 shows second; a null condition shows the
				// "Select Condition" placeholder.
				String text = "";
				Pair<String,String> test = (Pair<String, String>)element;
				switch(clmIndx)
				{
					case 0: 
						text = test.first; 
						break;
					case 1: 
						text = test.second; 
						break;
				}
				
				return (text == null) ? "Select Condition" : text;
			}

			@Override
			public Image getColumnImage(Object arg0, int arg1) {
				return null;
			}
		});
		
		clm1GroupListEditingSupport = new GroupListEditingSupport(labelColumn.getViewer(),0);
		labelColumn.setEditingSupport(clm1GroupListEditingSupport);
		
		clm2GroupListEditingSupport = new GroupListEditingSupport(valueColumn.getViewer(),1);
		valueColumn.setEditingSupport(clm2GroupListEditingSupport);
		
		// The decoration sits left of the table and stays hidden until validate finds an error.
		controlDecoration = new ControlDecoration(tableViewer.getControl(), SWT.LEFT | SWT.CENTER);
		controlDecoration.setDescriptionText("");
		controlDecoration.hide();
	}
	
	
	/**
	 * Each push item gets its action code as data plus the shared selectionListener, which must
	 * already be assigned when this runs.
	 */
	private void createToolbar(ToolBar toolBar)
	{
		ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
		item = new ToolItem(toolBar, SWT.PUSH);
		item.setToolTipText("Add Item");
		item.setImage(SharedImages.ADD_ITEM);
		item.setData(TABLE_EVENT_addItem);
		item.addSelectionListener(selectionListener);

		item = new ToolItem(toolBar, SWT.SEPARATOR);
		item = new ToolItem(toolBar, SWT.PUSH);
		item.setToolTipText("Select All");
		item.setData(TABLE_EVENT_selectAll);
		item.setImage(SharedImages.SELECT_ALL);
		item.addSelectionListener(selectionListener);
		
		item = new ToolItem(toolBar, SWT.PUSH);
		item.setToolTipText("Clear Selection");
		item.setData(TABLE_EVENT_clearSelection);
		item.setImage(SharedImages.SELECT_NONE);
		item.addSelectionListener(selectionListener);
		
		item = new ToolItem(toolBar, SWT.PUSH);
		item.setToolTipText("Remove Selection");
		item.setData(TABLE_EVENT_deleteSelection);
		item.setImage(SharedImages.REMOVE_ITEM);
		item.addSelectionListener(selectionListener);

		item = new ToolItem(toolBar, SWT.SEPARATOR);
		item = new ToolItem(toolBar, SWT.PUSH);
		item.setToolTipText("Remove All");
		item.setData(TABLE_EVENT_deleteALL);
		item.setImage(SharedImages.REMOVE_ALL);
		item.addSelectionListener(selectionListener);
		
		item = new ToolItem(toolBar, SWT.SEPARATOR);
		
	}
	
	
	protected void deleteAll() 
	{
		ourDETest.clear();
		tableViewer.setInput(ourDETest);
		validate();
	}
	
	
	protected void deleteSelection() 
	{
		// Pairs are collected by index first and removed afterwards, so removals cannot shift the
		// indices still to be read; selecting rows 1 and 3 of four removes the second and fourth
		// pairs.
		int[] indices = tableViewer.getTable().getSelectionIndices();
		// With nothing selected, the list and the page state stay unchanged.
		if (indices.length > 0) 
		{
			ArrayList<Object> toRemove = new ArrayList<>();
			
			for (int index : indices)
				toRemove.add(ourDETest.get(index));
			
			for (Object obj : toRemove)
				ourDETest.remove(obj);
			
			tableViewer.setInput(ourDETest);
			validate();
		}
	}
	
	
	@Override
	protected void onCreatePageControl(Composite container) 
	{
		// Throws if the wizard's configuration is not a DE configuration, so the cast below always
		// succeeds.
		Assert.isLegal(wfConfig instanceof DEExperimentConfiguration);
		deWfConfig = (DEExperimentConfiguration)wfConfig;
	   //********** Information Label
		Label infoLabel = new Label(container,SWT.WRAP);
		infoLabel.setText(INFO_TEXT);
		infoLabel.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
	   //********** Configuration parent Control
		Composite controlContainer = new Composite(container, SWT.NONE);
		// Two columns: the comparison table on the left and the vertical toolbar on the right.
		controlContainer.setLayout(new GridLayout(2, false));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		layoutData.horizontalIndent = 25;
		layoutData.widthHint = 500;
		layoutData.heightHint = 300;
		controlContainer.setLayoutData(layoutData);
		
		//********* Comparison Table
		
		createTestsTable(controlContainer);
		
		//********* Selection listener regester - handel tool button a ction
		selectionListener = new SelectionListener() 
		{
			// The listener is built after the table and before createToolbar attaches it to the
			// tool items; both default and normal selection come through here.
			void handleEvent(SelectionEvent e) 
			{
				// Widgets whose data is not an Integer are ignored.
				if(	e.widget.getData() instanceof java.lang.Integer)
				{
					switch((Integer)e.widget.getData())		
					{
						case TABLE_EVENT_addItem:
							addNewItem();
							break;
						case TABLE_EVENT_deleteALL:
							deleteAll();
							break;
						case TABLE_EVENT_deleteSelection:
							deleteSelection();
							break;
						case TABLE_EVENT_clearSelection:
							tableViewer.getTable().deselectAll();
							break;
						case TABLE_EVENT_selectAll:
							tableViewer.getTable().selectAll();
							break;
						case TABLE_EVENT_moveUp:
							break;
						case TABLE_EVENT_MoveDown:
							break;
						default:
							System.out.print("default");
					}
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				handleEvent(e);
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleEvent(e);
			}
		};
		
		//************* Tolbar - Controller of the comparison table
		ToolBar toolBar = new ToolBar(controlContainer, SWT.SHADOW_OUT|SWT.VERTICAL);
		// The toolbar takes only the width it needs and stretches to the full height.
		layoutData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		toolBar.setLayoutData(layoutData);
		createToolbar(toolBar);
		
	}
	
	@Override
	public void onPageDisplay() 
	{
		// Drops the old rows before the group lists and comparisons are reloaded from the
		// configuration, which happens each time the page is shown.
		tableViewer.setInput(null);
		groups = deWfConfig.getGroups();
		
		ourDETest = deWfConfig.getDifferentialExpressionTests();
		clm1GroupListEditingSupport.updateGroups();
		clm2GroupListEditingSupport.updateGroups();
		tableViewer.setInput(ourDETest.toArray());
		validate();
	}
	
	
	protected void validate() 
	{
		if(ourDETest == null)
			return;
		
		controlDecoration.setDescriptionText("");
		
		// The page starts out incomplete with no error shown, and only a pass with no errors makes
		// it complete again.
		setPageComplete(false);
		controlDecoration.hide();
		
		boolean isValid = true;
		
		// An empty list fails at once with its own message.
		if(ourDETest.size() == 0)
		{
			controlDecoration.setDescriptionText("You need to set at least one comparison");
			isValid = false;
		}
		else
		{
			HashSet<String> desMap = new HashSet<String>();
			// The loop stops at the first pair with a missing or repeated condition, so only that
			// first problem is reported.
			for (@SuppressWarnings("rawtypes")
			Pair pair : ourDETest) 
			{
				if(pair.first == null ||  pair.second == null)
				{
					controlDecoration.setDescriptionText("Please set comparison conditions");
					isValid = false;
					break;
				}
				if(pair.first.equals(pair.second))
				{
					controlDecoration.setDescriptionText("Conditions per comparison must be different");
					isValid = false;
					break;
				}
				// The key joins both conditions with a newline, and order matters: [A,B] and [B,A]
				// give two keys, while two [A,B] rows give one key, so a set size of 1 against a
				// list size of 2 flags a duplicate.
				desMap.add(pair.first+"\n"+pair.second);
			}
			// The duplicate check runs only if every pair passed the per-pair checks.
			if(isValid && desMap.size() != ourDETest.size())
			{
				controlDecoration.setDescriptionText("Please remove duplicated comparison.");
				isValid = false;
			}
		}

		if(isValid)
		{
			setPageComplete(true);
			// The configuration receives the list only when it is valid.
			deWfConfig.setDifferentialExpressionTests(ourDETest);
		}
		else
		{
			// On failure the decoration shows the error icon, and its description holds the
			// message set above.
			controlDecoration.setImage(SharedImages.ERROR);
			controlDecoration.show();
		}
	}
}
