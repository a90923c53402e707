/*
 * Lets the user pick a reference index from a genome database, list the matching index and mapper
 * pairs in a table, and launch a build job for one of them. When the dialog area is built, the
 * widgets are created first, then loadData fills the DB combo. Choosing a DB refills the Program
 * and Release combos, and reLoadData then copies every combo's text into the filter fields and
 * hands the release's indexes to the table viewer. The viewer's content provider reads those same
 * filter fields and the search text to turn each index into one row per accepted mapper. The build
 * button passes the first selected row to startBuildRef.
 */
package com.calvetro.rnapipelines.views;

import com.calvetro.pipelinestools.ensembl.db.BuildIndexJob;
import com.calvetro.pipelinestools.ensembl.db.EnsemblDB;
import com.calvetro.pipelinestools.ensembl.db.GenomesDB;
import com.calvetro.pipelinestools.ensembl.db.Index;
import com.calvetro.pipelinestools.ensembl.db.IndexMapper;
import com.calvetro.pipelinestools.ensembl.db.Mapper;
import com.calvetro.pipelinestools.ensembl.db.Release;
import com.calvetro.utils.WorkspaceUtils;
import com.calvetro.workflow.manager.IWorkflowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ReferenceSelectorDialog extends Dialog {

	/**
	 * Created in setupTable; the search listener and reLoadData both use it, so the table must
	 * exist before any filter change or data load.
	 */
	private TableViewer tableViewer;
	private Table table;

	public ReferenceSelectorDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * The workflow manager gives the user whose genome database is listed, and must be set before
	 * the dialog opens.
	 */
	public ReferenceSelectorDialog(Shell parentShell, IWorkflowManager manager) {
		super(parentShell);
		this.manager = manager;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select Reference");
	}
	/**
	 * Width hint for each label in the upper grid.
	 */
	final static int LABEL_WIDTH=100;

	/**
	 * Minimum width of the search field, which spans five grid columns.
	 */
	final static int SEARCH_LABEL_WIDTH=200;
	/**
	 * Width hint for each combo.
	 */
	final static int LIST_WIDTH=150;

	/**
	 * Read once while the upper grid is built, so it must be set before the dialog opens. When
	 * false, mapperList stays null and selectedMapper stays empty, so every program passes the
	 * filter.
	 */
	boolean showMapperList=true;
	Combo dbList;
	Combo indexTypeList;
	Combo releaseList;
	Combo mapperList;
	Composite container;

	IWorkflowManager manager;

	@Override
	protected Point getInitialSize() {
		// Fixed opening size of 1024 by 800 pixels.
		return new Point(1024, 800);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		container = (Composite) super.createDialogArea(parent);

		createPartControl(container);
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// Only Cancel and Ok are shown, and Ok is the default button.
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		createButton(parent, IDialogConstants.OK_ID, "Ok", true);
	}

	/**
	 * One table row: an index paired with one of its mappers, with that mapper's program and
	 * status and the species common name; the mapper and the index's species id are what a build
	 * is asked for.
	 */
	class RefEntry {
		Index indexEntry;
		Mapper mapper;
		
		String species;
		String program;
		IndexMapper.IndexStatus status;
		Index.IndexType type;
	}
	/**
	 * Lays out a six-column grid. Row one holds the DB label and combo, a spacer, then the Release
	 * label and combo and a spacer. Row two holds Type and Program in the same pattern. Row three
	 * holds the search field across five columns and the build button. The table goes below, and
	 * the data is loaded last.
	 */
	public void createPartControl(Composite parent){
		parent.setLayout(new GridLayout(1, false));
		Group upperPart=new Group(parent, SWT.BORDER);

		GridData layoutData=new GridData(GridData.FILL,GridData.BEGINNING,true,false);
		upperPart.setLayoutData(layoutData);
		upperPart.setLayout(new GridLayout(6,false));
		upperPart.setText("Select A Reference");

		// Search line 1

		Label headingText=new Label(upperPart, SWT.NONE);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
		layoutData.widthHint=LABEL_WIDTH;
		headingText.setLayoutData(layoutData);
		headingText.setText("DB : ");

		dbList=new Combo(upperPart, SWT.READ_ONLY|SWT.DROP_DOWN|SWT.BORDER|SWT.FLAT);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
		layoutData.widthHint=LIST_WIDTH;
		dbList.setLayoutData(layoutData);
		// A new DB needs new Program and Release lists, so this goes through
		// dbListSelectionChanged rather than straight to a reload.
		dbList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				dbListSelectionChanged();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});


		// Empty spacers that grab the extra width keep each label and combo pair at its fixed
		// size.
		headingText=new Label(upperPart, SWT.NONE);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,true, false,1,1);
		headingText.setLayoutData(layoutData);
		headingText.setText("");

		headingText=new Label(upperPart, SWT.NONE);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
		layoutData.widthHint=LABEL_WIDTH;
		headingText.setLayoutData(layoutData);
		headingText.setText("Release : ");

		releaseList=new Combo(upperPart, SWT.READ_ONLY|SWT.DROP_DOWN|SWT.BORDER|SWT.FLAT);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
		layoutData.widthHint=LIST_WIDTH;
		releaseList.setLayoutData(layoutData);
		// Release, type and program changes only re-filter; the combo contents stay as they are.
		releaseList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectionChanged();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		headingText=new Label(upperPart, SWT.NONE);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,true, false,1,1);
		headingText.setLayoutData(layoutData);
		headingText.setText("");


		headingText=new Label(upperPart, SWT.NONE);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
		layoutData.widthHint=LABEL_WIDTH;
		headingText.setLayoutData(layoutData);
		headingText.setText("Type : ");

		indexTypeList=new Combo(upperPart, SWT.READ_ONLY|SWT.DROP_DOWN|SWT.BORDER|SWT.FLAT);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
		layoutData.widthHint=LIST_WIDTH;
		indexTypeList.setLayoutData(layoutData);
		// The content provider compares these strings with each index type's toString. Selecting
		// the first item makes Genome the starting filter.
		indexTypeList.add(Index.IndexType.Genome.toString());
		indexTypeList.add(Index.IndexType.CDS.toString());
		indexTypeList.add(Index.IndexType.CDNA.toString());
		indexTypeList.select(0);
		indexTypeList.addListener(SWT.Selection, e -> selectionChanged());

		headingText=new Label(upperPart, SWT.NONE);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,true, false,1,1);
		headingText.setLayoutData(layoutData);
		headingText.setText("");

		if(showMapperList)
		{
			headingText=new Label(upperPart, SWT.NONE);
			layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
			layoutData.widthHint=LABEL_WIDTH;
			headingText.setLayoutData(layoutData);
			headingText.setText("Program");

			mapperList=new Combo(upperPart, SWT.READ_ONLY|SWT.DROP_DOWN|SWT.BORDER|SWT.FLAT);
			layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
			layoutData.widthHint=LIST_WIDTH;
			mapperList.setLayoutData(layoutData);
			mapperList.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					selectionChanged();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {

				}
			});
		}
		else
		{
			// Two blank cells stand in for the Program label and combo, so the row still has six
			// cells and the grid stays aligned.
			headingText=new Label(upperPart, SWT.NONE);
			layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
			layoutData.widthHint=LABEL_WIDTH;
			headingText.setLayoutData(layoutData);
			headingText.setText("");

			headingText=new Label(upperPart, SWT.NONE);
			layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,1,1);
			layoutData.widthHint=LABEL_WIDTH;
			headingText.setLayoutData(layoutData);
			headingText.setText("");
		}

		headingText=new Label(upperPart, SWT.NONE);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,true, false,1,1);
		headingText.setLayoutData(layoutData);
		headingText.setText("");


		Text searchText=new Text(upperPart, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,false, false,5,1);
		layoutData.minimumWidth=SEARCH_LABEL_WIDTH;
		searchText.setLayoutData(layoutData);
		// The table keeps the rows whose species contains the text, ignoring case; cleared, it lists all.
		searchText.addListener(SWT.Modify, e -> {
			// Trimmed and lowercased to match the lowercased common name in the content provider.
			// For example, " Hum " becomes "hum", which is found in "human" (lowercased from
			// "Human"). An empty string is contained in every name, so clearing the field lists
			// all rows.
			searchedSpecies=searchText.getText().trim().toLowerCase();
			tableViewer.refresh();
		});

		// Builds only the first selected row. With no row selected, the click does nothing.
		Button searchBtn=new Button(upperPart, SWT.PUSH);
		layoutData=new GridData(GridData.FILL,GridData.BEGINNING,true, false,1,1);
		searchBtn.setLayoutData(layoutData);
		searchBtn.setText("Build selected");
		searchBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection=(IStructuredSelection) tableViewer.getSelection();
				RefEntry selected=(RefEntry) selection.getFirstElement();
				if(selected!=null)
				{
					startBuildRef(selected);
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});


		Composite lowerPart=new Composite(parent, SWT.BORDER);
		layoutData=new GridData(GridData.FILL,GridData.FILL,true, true);
		lowerPart.setLayoutData(layoutData);
		// FillLayout lets the table take all of the lower area.
		lowerPart.setLayout(new FillLayout());
		setupTable(lowerPart);
		// Runs after setupTable, because loading ends in tableViewer.setInput.
		loadData();
	}
	/**
	 * Fills the job's named values from the row and runs the job, then reports the boolean result
	 * in an information or warning dialog. The job name joins program and species with an
	 * underscore, so program "X" and species "Mouse" give "X_Mouse". The output folder is the
	 * release path plus "/logs", so "/data/r1" gives "/data/r1/logs".
	 */
	protected void startBuildRef(RefEntry selected) {
		BuildIndexJob buildJob =new BuildIndexJob();
		buildJob.setValue("INPUT_SPECIES", selected.indexEntry.getSpeciesId());
		buildJob.setValue("INPUT_RELEASEID", selected.indexEntry.getRelease().getRelease());
		// Each flag is set only when the mapper is one of the two known mapper ids; any other
		// mapper sets neither flag.
		if(selected.mapper.getId().equals(EnsemblDB.Mapper_ID_BOWTIE))
			buildJob.setValue("BOWTIE_PROGRAM", true);
		if(selected.mapper.getId().equals(EnsemblDB.Mapper_ID_TOPHAT))
			buildJob.setValue("TOPHAT_PROGRAM", true);
		buildJob.setValue("INPUT_CUSTOM_JOB_NAME", selected.program+"_"+selected.species);
		String path=selected.indexEntry.getRelease().getPath();
		path+="/logs";

		buildJob.setValue("INPUT_OUTPUT_FOLDER", path);
		String GproUser="pipeline_user";
		String GPRO_USER_PASSWORD="<PASSWORD>";
		boolean res=buildJob.runJob();
		if(res){
			MessageDialog.openInformation(WorkspaceUtils.getShell(), buildJob.getFriendlyName(), buildJob.getFriendlyName()+" Build Job launched successfully. Please Wait until it finish before you can use the Index.\nA notification and log file will be sent by email.");
		}
		else{
			MessageDialog.openWarning(WorkspaceUtils.getShell(), buildJob.getFriendlyName(), "Error running Job.\n"+buildJob.getFirstErrorMsg());
		}


	}

	private void setupTable(Composite lowerPart) {

		// FULL_SELECTION lets a click anywhere in a row select the whole row.
		tableViewer = new TableViewer(lowerPart, SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER|SWT.FULL_SELECTION);
		GridData layoutData=new GridData(GridData.FILL,GridData.BEGINNING,true, false,1,3);
		layoutData.heightHint=250;
		layoutData.widthHint=400;
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);

		TableColumn tblclmn = tableViewerColumn.getColumn();
		tblclmn.setText("Species");
		tblclmn.setWidth(300);
		tblclmn.setResizable(true);
		tblclmn.setMoveable(false);
		tblclmn.setAlignment(SWT.CENTER);

		tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);

		tblclmn = tableViewerColumn.getColumn();
		tblclmn.setText("Program");
		tblclmn.setWidth(150);
		tblclmn.setResizable(true);
		tblclmn.setMoveable(false);
		tblclmn.setAlignment(SWT.CENTER);

		tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);

		tblclmn = tableViewerColumn.getColumn();
		tblclmn.setText("Type");
		tblclmn.setWidth(100);
		tblclmn.setResizable(true);
		tblclmn.setMoveable(false);
		tblclmn.setAlignment(SWT.CENTER);

		tableViewerColumn = new TableViewerColumn(tableViewer, SWT.READ_ONLY);

		tblclmn = tableViewerColumn.getColumn();
		tblclmn.setText("Status");
		tblclmn.setWidth(100);
		tblclmn.setResizable(true);
		tblclmn.setMoveable(false);
		tblclmn.setAlignment(SWT.CENTER);

		tableViewer.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {

			}
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

			}
			@Override
			public Object[] getElements(Object inputElement) {
				// The input is the sorted collection from reLoadData. Each index gives one row per
				// IndexMapper that passes all three filters. An index with three mappers gives
				// three rows when selectedMapper is empty, or only the rows whose program equals
				// it otherwise.
				Collection<Index> entries=(Collection<Index>) inputElement;
				ArrayList<RefEntry> refEntries=new ArrayList<RefEntry>();
				for (Index index:entries)
				{
					for(IndexMapper im:index.getIndexMapper())
					{
						// keep entries of the selected program (any if none), of the selected index type and of the searched species
						if((selectedMapper.isEmpty() || selectedMapper.equals(im.getMapper().getProgram() ))&& selectedindexType.equals(index.getType().toString())
								&& index.getSpecies().getCommonName().toLowerCase().contains(searchedSpecies))
						{
							RefEntry ref=new RefEntry();
							ref.species=index.getSpecies().getCommonName();
							ref.program=im.getMapper().getProgram();
							ref.mapper=im.getMapper();
							ref.status=im.getStatus();
							ref.type=index.getType();
							ref.indexEntry=index;
							refEntries.add(ref);
						}
					}

				}
				// Rows come out in index order, and within an index in its mapper order.
				return refEntries.toArray(new RefEntry[refEntries.size()]);
			}
		});

		tableViewer.setLabelProvider(new ITableLabelProvider() {

			@Override
			public void removeListener(ILabelProviderListener listener) {

			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void dispose() {

			}

			@Override
			public void addListener(ILabelProviderListener listener) {

			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				String t="--";
				RefEntry entry=((RefEntry) element);
				// Columns 0 to 3 are species, program, type name and status, matching the four
				// columns created above.
				switch (columnIndex) {
				case 0:
					return entry.species;
				case 1:
					return entry.program;
				case 2:
					return entry.type.getTypeName();
				case 3:
					return entry.status.getStatus();
				case 4:
					return t;
				}
				// Any other column index gets null.
				return null;
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}
		});

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection=(IStructuredSelection) event.getSelection();
				RefEntry entry=(RefEntry) selection.getFirstElement();
			}
		});
	}
	/**
	 * Filter state that reLoadData and the search listener write and the content provider reads on
	 * every refresh or setInput. Empty strings mean no filter for the program and species tests,
	 * but the type test needs an exact match.
	 */
	String selectedMapper="";
	String selectedindexType="";
	String searchedSpecies="";
	String selectedRelease="";

	/**
	 * Returns a new list with every index from the input, sorted by ascending id using the id's
	 * compareTo. The input collection itself is left unsorted, and an empty input gives an empty
	 * list.
	 */
	Collection<Index> getIndecesList(Collection<Index> initList)
	{
		
		
		final ArrayList<Index> selectedList=new ArrayList<Index>();
		for (Index index:initList)
		{
			
			
			selectedList.add(index);
			
		}
		Collections.sort(selectedList, new Comparator<Index>() {
			@Override
			public int compare(Index lhs, Index rhs) {
				return lhs.getId().compareTo(rhs.getId());
			}
		});
		return selectedList;
	}
	/**
	 * Fills the DB combo with each database name from the user's default GenomesDB. The first name
	 * is then selected and the change handler called directly, since a programmatic select does
	 * not send a selection event.
	 */
	private void loadData() {
		GenomesDB collection=GenomesDB.getDefaultDB(this.manager.getUserManager());
		for(EnsemblDB enDB:collection.getDbCollections())
		{
			dbList.add(enDB.getDBName());
		}
		dbList.select(0);
		dbListSelectionChanged();	
	}

	void dbListSelectionChanged()
	{
		int index=dbList.getSelectionIndex();
		// The DB is looked up by the combo's displayed name, not by its position.
		GenomesDB collection=GenomesDB.getDefaultDB(this.manager.getUserManager());
		EnsemblDB selecedDB=collection.getCollectionByName(dbList.getText());
		changeEnsemblDB(selecedDB);
	}

	/**
	 * The order matters: the Program and Release combos are refilled and their first items
	 * selected before reLoadData reads them. Without removeAll, entries from the previous DB would
	 * stay in the lists.
	 */
	private void changeEnsemblDB(EnsemblDB selecedDB) {
		// No DB when none could be read from the server: the combos and the table stay empty.
		if (selecedDB == null) return;
		if(showMapperList)
		{
			mapperList.removeAll();
			for(Mapper mapper:selecedDB.getMappers())
			{
				mapperList.add(mapper.getProgram());
			}
			// Selecting the first program means the table starts filtered to that program rather
			// than showing all programs.
			mapperList.select(0);
		}
		releaseList.removeAll();
		for(Release release:selecedDB.getReleases())
		{
			releaseList.add(release.getId());
		}
		releaseList.select(0);
		reLoadData(selecedDB);
	}

	/**
	 * Looks up the DB again from the DB combo's text and re-filters, keeping the current combo
	 * contents.
	 */
	private void selectionChanged()
	{
		GenomesDB collection=GenomesDB.getDefaultDB(this.manager.getUserManager());
		EnsemblDB selecedDB=collection.getCollectionByName(dbList.getText());
		reLoadData(selecedDB);
	}

	/**
	 * A null DB leaves the table's input as it was.
	 */
	private void reLoadData(EnsemblDB db) {
		if (db == null) return;
		if(showMapperList)
			selectedMapper=mapperList.getText();
		selectedindexType=indexTypeList.getText();
		selectedRelease=releaseList.getText();
		// Reads the combos as they now stand, so callers must fill and select them first.
		Collection<Index> selected=getIndecesList(db.getRelease(selectedRelease).getIndeces());
		// Setting the input makes the content provider rebuild every row with the new filters.
		tableViewer.setInput(selected);
	}
}
