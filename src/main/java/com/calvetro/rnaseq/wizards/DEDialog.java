/*
 * Lets the user edit a list of differential-expression comparisons, each a pair of condition
 * names, in a two-column table. Each table cell is a read-only combo box offering the deduplicated
 * group names. The table shows and edits the caller's list directly. Every change made through the
 * cell editors or the vertical toolbar (add, remove selected, remove all, select all, clear
 * selection) refreshes the viewer and reruns validate, which shows an error decoration beside the
 * table. OK closes the dialog only when validate passes, and getGroupPairs hands back the same
 * list.
 */
package com.calvetro.rnaseq.wizards;

import com.calvetro.commons.SharedImages;
import com.calvetro.rnapipelines.configuration.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DEDialog extends TitleAreaDialog {

	/**
	 * Codes stored as widget data on each tool item; the shared selection listener switches on
	 * them to choose the action.
	 */
	public static final int TABLE_EVENT_addItem = 0;
	public static final int TABLE_EVENT_deleteSelection = 1;
	public static final int TABLE_EVENT_deleteALL = 2;
	public static final int TABLE_EVENT_clearSelection = 3;
	public static final int TABLE_EVENT_selectAll = 4;
	public static final int TABLE_EVENT_moveUp = 5;
	public static final int TABLE_EVENT_MoveDown = 6;

	/**
	 * Cell editing for one column: clmIndex 0 reads and writes the pair's first element, and 1 the
	 * second; any other index reads null and writes nothing. Each instance keeps one combo editor
	 * for all rows, so its choices must be loaded through updateGroups.
	 */
	public final class GroupListEditingSupport extends EditingSupport {

		private ComboBoxViewerCellEditor cellEditor = null;
		int clmIndex;

		public GroupListEditingSupport(ColumnViewer viewer, int clmIndex) {
			super(viewer);
			this.clmIndex = clmIndex;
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

		@SuppressWarnings("unchecked")
		@Override
		protected Object getValue(Object element) {
			// The viewer's elements are the Pair objects from ourDETest, so this cast holds as
			// long as the input comes from that list.
			Pair<String, String> test = (Pair<String, String>) element;
			if (clmIndex == 0)
				return test.first;
			if (clmIndex == 1)
				return test.second;
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void setValue(Object element, Object value) {
			Pair<String, String> test = (Pair<String, String>) element;
			if (clmIndex == 0)
				test.first = value == null ? null : value.toString();
			if (clmIndex == 1)
				test.second = value == null ? null : value.toString();
			// Refresh the edited row and revalidate so the error decoration follows every edit;
			// for example, picking the same group in both cells marks the table invalid at once.
			tableViewer.update(element, null);
			validate();
		}

		/**
		 * Loads the dialog's group names as the combo's choices; createTestsTable calls it once
		 * for each column after both editors exist.
		 */
		public void updateGroups() {
			cellEditor.setInput(groups);
		}
	}

	/**
	 * Distinct group names in first-seen order, the only values the cell editors offer.
	 */
	List<String> groups;
	private TableViewer tableViewer;
	/**
	 * The caller's list, held by reference: add, remove and cell edits change it in place, and
	 * getGroupPairs returns this same object.
	 */
	ArrayList<Pair<String, String>> ourDETest = null;

	private GroupListEditingSupport clm1GroupListEditingSupport;
	private GroupListEditingSupport clm2GroupListEditingSupport;
	private SelectionListener selectionListener;
	private ControlDecoration controlDecoration;
	
	/**
	 * Copies oupList while dropping repeats and keeping first occurrences, so A, B, A becomes [A,
	 * B].
	 */
	public DEDialog(Shell parentShell, ArrayList<Pair<String, String>> pairs, String[] oupList) {
		super(parentShell);
		groups = new ArrayList<String>();
		for (String group : oupList) {
			if (!groups.contains(group))
				groups.add(group);
		}
		ourDETest = pairs;

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// info label
		Label infoLabel=new Label(container, SWT.WRAP);
		infoLabel.setText(INFO_TEXT);
		infoLabel.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		GridData layoutData = new GridData(SWT.FILL,SWT.FILL, true, false);
		layoutData.horizontalIndent=25;
		infoLabel.setLayoutData(layoutData);
		
		Composite controlContainer = new Composite(container, SWT.NONE);
		controlContainer.setLayout(new GridLayout(2, false));
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalIndent=25;
		layoutData.widthHint=500;
		layoutData.heightHint=300;
		
		controlContainer.setLayoutData(layoutData);

		createTestsTable(controlContainer);

		// The listener must exist before createToolbar, which registers this one instance on every
		// push item. The item's Integer data picks the action, and items without Integer data are
		// ignored.
		selectionListener = new SelectionListener() {
			void handleEvent(SelectionEvent e) {
				if (!(e.widget.getData() instanceof Integer))
					return;
				switch ((Integer) e.widget.getData()) {
				case TABLE_EVENT_addItem:
					addNewItem();
					break;
				case TABLE_EVENT_deleteSelection:
					deleteSelection();
					break;
				case TABLE_EVENT_deleteALL:
					deleteAll();
					break;
				case TABLE_EVENT_clearSelection:
					tableViewer.getTable().deselectAll();
					break;
				case TABLE_EVENT_selectAll:
					tableViewer.getTable().selectAll();
					break;
				case TABLE_EVENT_moveUp:
					// TODO not implemented yet!
					break;
				case TABLE_EVENT_MoveDown:
					// TODO not implemented yet!
					break;
				default:
					System.out.print("default");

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

		ToolBar toolBar = new ToolBar(controlContainer, SWT.FLAT | SWT.VERTICAL);
		layoutData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		toolBar.setLayoutData(layoutData);
		createToolbar(toolBar);
		return container;
	}

	/**
	 * Builds a two-column table with equal column weights and attaches the combo editing support.
	 * The decoration has to be created before the final validate call, which shows or hides it.
	 * The input is a new array made from the list, so each change to ourDETest is followed by a
	 * new setInput.
	 */
	private void createTestsTable(Composite parent) {
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(1));
		tableLayout.addColumnData(new ColumnWeightData(1));

		Table exampleTable = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		exampleTable.setLinesVisible(true);
		exampleTable.setHeaderVisible(true);
		exampleTable.setLayout(tableLayout);

		tableViewer = new TableViewer(exampleTable);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		layoutData.widthHint=500;
		layoutData.heightHint=200;	
		
		tableViewer.getControl().setLayoutData(layoutData);

		TableViewerColumn labelColumn = new TableViewerColumn(tableViewer, SWT.NULL);
		labelColumn.getColumn().setText("Condition");

		TableViewerColumn valueColumn = new TableViewerColumn(tableViewer, SWT.NULL);
		valueColumn.getColumn().setText("Condition");

		tableViewer.setContentProvider(new ArrayContentProvider());

		tableViewer.setLabelProvider(new ITableLabelProvider() {

			@SuppressWarnings("unchecked")
			@Override
			public String getColumnText(Object element, int columnIndex) {
				String text = "";
				Pair<String, String> test = (Pair<String, String>) element;
				switch (columnIndex) {
				case 0:
					text = test.first;
					break;
				case 1:
					text = test.second;
					break;
				default:
					break;

				}

				// Unset cells, such as both cells of a row added by addNewItem, show a prompt
				// instead of an empty string.
				return text == null ? "Select Condition" : text;
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			@Override
			public void addListener(ILabelProviderListener listener) {
			}

			@Override
			public void dispose() {
			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {
			}

		});

		clm1GroupListEditingSupport = new GroupListEditingSupport(labelColumn.getViewer(), 0);
		labelColumn.setEditingSupport(clm1GroupListEditingSupport);

		clm2GroupListEditingSupport = new GroupListEditingSupport(valueColumn.getViewer(), 1);
		valueColumn.setEditingSupport(clm2GroupListEditingSupport);

		// add support for applying decoration on the table
		controlDecoration = new ControlDecoration(tableViewer.getControl(), SWT.LEFT | SWT.CENTER);
		controlDecoration.setDescriptionText("");
		controlDecoration.hide();

		clm1GroupListEditingSupport.updateGroups();
		clm2GroupListEditingSupport.updateGroups();

		tableViewer.setInput(ourDETest.toArray());
		validate();
	}

	private void createToolbar(ToolBar toolBar) {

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

	@Override
	public void create() {
		super.create();
		setTitle("Set Deferential Expression Comparisons");
		setMessage("Please select and set the groups to compare.");
	}

	/**
	 * Checks each pair in order and stops at the first one with a missing or repeated condition,
	 * so only that message is shown; the duplicate check runs only if every pair passed. For
	 * [(A,B),(A,B)] the loop adds one key, and the set size 1 differs from the list size 2, so the
	 * duplicate message is shown. A null list returns false without touching the decoration, and
	 * an empty list is valid.
	 */
	protected boolean validate() {
		if (ourDETest == null)
			return false;
		
		// Clear any earlier error first, so a corrected table hides the decoration.
		controlDecoration.setDescriptionText("");
		controlDecoration.hide();
		boolean isValid=true;
		if(ourDETest.size()==0) return isValid;
		HashSet<String> desMap=new HashSet<>();
		for(Pair<String, String> pair:ourDETest) {
			if(pair.first==null||pair.second==null) {
				controlDecoration.setDescriptionText("Please set comparison conditions");
				isValid=false;
				break;
			}
			if(pair.first.equals(pair.second)) {
				controlDecoration.setDescriptionText("Conditions per comparison must be different");
				isValid=false;
				break;
			}
			// ("control","treated") gives the key "control" and "treated" on two lines. The reverse
			// pair gives another key, so opposite directions do not count as duplicates.
			desMap.add(pair.first+"\n"+pair.second);
		}
		if(isValid && desMap.size()!=ourDETest.size()) {
			controlDecoration.setDescriptionText("Please remove duplicated comparison.");
			isValid=false;
		}

		if(!isValid) {
			controlDecoration.setImage(SharedImages.ERROR);
			controlDecoration.show();
		}
		return isValid;
	}

	/**
	 * Appends a row with both conditions unset, which makes validate fail until the user picks
	 * both.
	 */
	protected void addNewItem() {
		Pair<String, String> pair = new Pair<String, String>(null, null);
		ourDETest.add(pair);
		tableViewer.setInput(ourDETest.toArray());
		validate();
	}

	protected void deleteAll() {
		ourDETest.clear();
		tableViewer.setInput(ourDETest);
		validate();
	}

	/**
	 * Collects the selected elements before removing any, since removing by index would shift the
	 * later indices; the removal itself goes by object through List.remove.
	 */
	protected void deleteSelection() {
		int[] indices = tableViewer.getTable().getSelectionIndices();
		if (indices.length <= 0)
			return;

		ArrayList<Object> toRemove = new ArrayList<>();
		for (int index : indices) {
			toRemove.add(ourDETest.get(index));
		}
		for (Object obj : toRemove) {
			ourDETest.remove(obj);
		}
		tableViewer.setInput(ourDETest);
		validate();
	}

	/**
	 * Clears the message, then closes only when validate passes; otherwise the dialog stays open
	 * with an error message in the title area.
	 */
	@Override
	protected void okPressed() {
		setMessage("");
		if (validate()) {
			super.okPressed();
		}else setMessage("Please revise the input.", IMessageProvider.ERROR);
	}

	/**
	 * Returns the same list given to the constructor, with the user's edits applied.
	 */
	public ArrayList<Pair<String, String>> getGroupPairs() {
		return ourDETest;
	}

	static final String INFO_TEXT="In a control/treatmean example : the input should be [ control,treatmeant ] \nto compare treatmeant condition vs control condition.";
	/**
	 * The dialog opens at 600 by 600 pixels.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(600, 600);
	}
}
