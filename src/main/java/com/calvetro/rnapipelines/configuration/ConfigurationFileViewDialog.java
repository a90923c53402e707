/*
 * Shows a read-only review of a differential-expression experiment configuration, either as a
 * JFace dialog or as a tab folder placed inside another composite. The dialog reads the
 * configuration field directly when it builds its area, so setExperimentConfiguration must be
 * called before the dialog is opened. createDialogArea builds all five tabs at once: a summary
 * text, the input files, per-library read files, condition membership and fixed pipeline-filter
 * thresholds. The static createTabFolder offers the same tabs but builds a body only when its tab
 * is selected; the folder's data slot holds the one current body, which is disposed before the
 * next is built. The ExperimentConfiguration overload copies its source into a
 * DEExperimentConfiguration before display.
 */
package com.calvetro.rnapipelines.configuration;

import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.groups.ExperimentGroup;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ConfigurationFileViewDialog extends Dialog {
	/**
	 * Chooses the button bar: true gives Cancel plus a default Ok, false gives a single default
	 * Close that reports CANCEL_ID.
	 */
	boolean withConfirm = false;
	/**
	 * Set by each dialog-area builder to the composite returned by the JFace superclass, and
	 * returned as the dialog area.
	 */
	Composite container;
	/**
	 * Read without a null check when the dialog area is built, so a dialog opened before
	 * setExperimentConfiguration fails with a NullPointerException at validate.
	 */
	DEExperimentConfiguration experimentConfiguration;
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ConfigurationFileViewDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Same as the one-argument constructor, but with withConfirm set before the button bar is
	 * built.
	 */
	public ConfigurationFileViewDialog(Shell parentShell, boolean withConfirm) {
		super(parentShell);
		this.withConfirm = withConfirm;
	}

	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Review Configuratin File");
	}

	/**
	 * Builds a single "Library Information" tab in a CTabFolder. The summary text appears only
	 * when validation passes; otherwise the label shows just the validation message. There is no
	 * try block, so if an input file list has fewer entries than the library list, get(i) throws
	 * and the exception leaves this method.
	 */
	protected Control createDialogArea_(Composite parent) {
		container = (Composite) super.createDialogArea(parent);
		CTabFolder tabFolder = new CTabFolder(container, SWT.NONE);
		CTabItem jobHolder = new CTabItem(tabFolder, SWT.NONE);
		Composite body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(1, false));
		jobHolder.setText("Library Information");
		jobHolder.setControl(body);		
		Label testlabel = new Label(body, SWT.NONE);
		IValidationResult res = experimentConfiguration.validate();
		if(res.isOK()){
			String sum = "Summary of Configuration File: \nFile in Library:\n";
			// Library i is paired with entry i of each input file list, so the three lists must be
			// in the same order and at least as long as the library list.
			for (int i = 0; i < experimentConfiguration.getLibrary().size(); i++) {
				if(experimentConfiguration.isPairEnd())
					sum += "\t" + experimentConfiguration.getLibrary().get(i) + " < " + experimentConfiguration.getInputFiles1().get(i)+ " , " + experimentConfiguration.getInputFiles2().get(i) +">\n";
				else
					sum += "\t" +experimentConfiguration.getLibrary().get(i) +  " <"+experimentConfiguration.getInputFiles1().get(i) + ">\n";
			}
			for (int i = 0; i < experimentConfiguration.getGroups().length; i++) {
				String gName = experimentConfiguration.getGroups()[i].getGroupLabel();
				sum += "Files in Conditions  "+ gName + ":\n";
				// The group label is the key into the group assignments, so every group label
				// needs an entry there for this loop to run.
				for (String lib : experimentConfiguration.getGroupAssignments().get(gName)) {
					sum += "\t"+lib+"\n";
				}
			}
			sum += "Comparisons To perform :\n";
			for (Pair<String, String> p : experimentConfiguration.getDifferentialExpressionTests()) {
				sum += "\t"+p.first+" vs " +p.second+"\n";
			}
			testlabel.setText(sum);
		}
		else
			testlabel.setText(res.getMessage());
		return container;
	}
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		container = (Composite) super.createDialogArea(parent);
		// FillLayout makes the single tab folder take the whole dialog area.
		container.setLayout(new FillLayout());

		// Copies the parent's first FontData and makes it bold at 11 points; changing the copy
		// leaves the parent's font as it was.
		FontData fontdata = parent.getFont().getFontData()[0];
        fontdata.setStyle(SWT.BOLD);
        fontdata.setHeight(11);
       
        final Font boldFont11 = new Font(parent.getDisplay(), fontdata);
        // A Font built from FontData holds a native resource, so it is disposed together with the
        // container rather than being left to the garbage collector.
        container.addDisposeListener(e -> boldFont11.dispose());
        
		TabFolder tabFolder = new TabFolder(container, SWT.BORDER);
		
		/*
		 * SUMMARY
		 */
		TabItem tabHolder = new TabItem(tabFolder, SWT.NONE);
		Composite body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(1, false));
		tabHolder.setText("Summary");
		tabHolder.setControl(body);		
		
		Label testlabel = new Label(body, SWT.NONE);
		// Validation runs before the text is built and its result is applied only afterwards, so
		// an invalid configuration still shows as much of its summary as can be built.
		IValidationResult res = experimentConfiguration.validate();
		
		String sum = "Summary of Configuration File: \nFile in Library:\n";
		// Any exception stops further appending and keeps the text built so far. Example: two
		// libraries but one entry in input files 1 gives the header and the first library line,
		// then get(1) throws and the groups and comparisons are left out.
		try{
			for (int i = 0; i < experimentConfiguration.getLibrary().size(); i++) {
				if(experimentConfiguration.isPairEnd())
					sum += "\t" + experimentConfiguration.getLibrary().get(i) + " < " + experimentConfiguration.getInputFiles1().get(i)+ " , " + experimentConfiguration.getInputFiles2().get(i) +">\n";
				else
					sum += "\t" +experimentConfiguration.getLibrary().get(i) +  " <"+experimentConfiguration.getInputFiles1().get(i) + ">\n";
			}
			for (int i = 0; i < experimentConfiguration.getGroups().length; i++) {
				String gName = experimentConfiguration.getGroups()[i].getGroupLabel();
				sum += "Files in Conditions  "+ gName + ":\n";
				for (String lib : experimentConfiguration.getGroupAssignments().get(gName)) {
					sum += "\t"+lib+"\n";
				}
			}
			sum += "Comparisons To perform :\n";
			
			for (Pair<String, String> p : experimentConfiguration.getDifferentialExpressionTests()) {
				sum += "\t"+p.first+" vs " +p.second+"\n";
			}
		}catch(Exception e){
			
		}
		// The validation message is put in front of the summary, so the problem shows on the first
		// line of the label.
		if(!res.isOK())
			sum = res.getMessage()+"\n" + sum;
		testlabel.setText(sum);
		
		/*
		 * Input Files
		 */
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		body = new Composite(tabFolder, SWT.NONE);
		// Two columns, but both children span two, so the label and the list each take a full row.
		body.setLayout(new GridLayout(2, false));
		tabHolder.setText("Input Files");
		tabHolder.setControl(body);
		Label firstListLabel = new Label(body, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 2, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Input Files: ");
		firstListLabel.setFont(boldFont11);
		List firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 2, 1);
		layoutData.widthHint = 150;
		layoutData.heightHint = 200;
		firstList.setLayoutData(layoutData);
		// An empty input list replaces the header with a hint and leaves the list below it empty.
		if(experimentConfiguration.getInputFiles().isEmpty())
			firstListLabel.setText("Input Files: No Input Files has been selected yet. Please select Files from your FTP Account.");
		for (String file : experimentConfiguration.getInputFiles()) {
			firstList.add(file);
		}
		/*
		 * Library-Configuration
		 */
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(3, false));
		tabHolder.setText("Library Configuration");
		tabHolder.setControl(body);
		
		// The grid has three columns, and the file lists plus the library name list must fill
		// them. Single-end: one file list spanning 2 plus library names spanning 1 gives 3.
		// Paired: two file lists spanning 1 each plus library names gives 3.
		int hSpan = 2;
		if(experimentConfiguration.isPairEnd())
			hSpan = 1;
		
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
					false, hSpan, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Input Files: ");
		firstListLabel.setFont(boldFont11);
		// Paired data adds a second header so the header row lines up with the two file lists
		// below it.
		if(experimentConfiguration.isPairEnd()){
			firstListLabel.setText("Input Files 1 :");
			firstListLabel = new Label(body, SWT.NONE);
			layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
					false, hSpan, 1);
			firstListLabel.setLayoutData(layoutData);
			firstListLabel.setText("Input Files 2 : ");
			firstListLabel.setFont(boldFont11);
		}	
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Library Name: ");
		firstListLabel.setFont(boldFont11);
		
		firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true, hSpan, 1);
		layoutData.widthHint = 150;
		firstList.setLayoutData(layoutData);
		
		// A null first file list leaves its column empty instead of failing.
		if(experimentConfiguration.getInputFiles1() != null)
		for (String file : experimentConfiguration.getInputFiles1()) {
			firstList.add(file);
		}
		
		if(experimentConfiguration.isPairEnd()){
			firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
			layoutData = new GridData(SWT.FILL, SWT.FILL, true,
					true, hSpan, 1);
			layoutData.widthHint = 150;
			firstList.setLayoutData(layoutData);
			
			if(experimentConfiguration.getInputFiles2() != null)
			for (String file : experimentConfiguration.getInputFiles2()) {
				firstList.add(file);
			}
		}
		
		firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		layoutData.widthHint = 150;
		firstList.setLayoutData(layoutData);
		
		// Library names go in the last column, one row per library in the same order as the file
		// lists.
		for (String file : experimentConfiguration.getLibrary()) {
			firstList.add(file);
		}
		/*
		 * #Library-Groups
		 */
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(3, false));
		tabHolder.setText("Library Conditions");
		tabHolder.setControl(body);
		
		// Three header labels fill the first row of the three-column grid; the library list, the
		// condition list and the condition panel fill the second row in that order.
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, false,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Input Library: ");
		firstListLabel.setFont(boldFont11);
		
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, false,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Conditions: ");
		firstListLabel.setFont(boldFont11);
		
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Library/Conditions: ");
		firstListLabel.setFont(boldFont11);
		
		
		firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1);
		layoutData.widthHint = 200;
		firstList.setLayoutData(layoutData);
		
		for (String file : experimentConfiguration.getLibrary()) {
			firstList.add(file);
		}
		
		firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1);
		layoutData.widthHint = 200;
		firstList.setLayoutData(layoutData);
		
		for (ExperimentGroup file : experimentConfiguration.getGroups()) {
			firstList.add(file.getGroupLabel());
		}
		
		Composite conditions = new Composite(body,SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		conditions.setLayoutData(layoutData);
		conditions.setLayout(new GridLayout(1,false));
		
		// Each condition gets its own titled box listing its libraries; minimumHeight keeps each
		// box at least 100 pixels tall when space is short.
		for (ExperimentGroup condition : experimentConfiguration.getGroups()  ) {
			Group group = new Group(conditions, SWT.BORDER );	
			layoutData = new GridData(SWT.FILL, SWT.FILL, true,
					true, 1, 1);
			layoutData.minimumHeight = 100;
		    group.setLayoutData(layoutData);
		    group.setText(condition.getGroupLabel());
		    group.setLayout(new FillLayout());
		    firstList = new List(group, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		    for (String lib_name : experimentConfiguration.getGroupAssignments().get(condition.getGroupLabel())) {
		    	firstList.add(lib_name);
			}						    
		}
		
		
		
		
		/*
		* Pipeline Filters
		*/
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(1, false));
		tabHolder.setText("Pipeline Filters");
		tabHolder.setControl(body);	
		
		Group group = new Group(body, SWT.BORDER | SWT.DRAG);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		group.setText("Quality Control : ");
		group.setLayout(new GridLayout(2,false));
		
		// Each filter row is a bold code label and a Link, filling the two columns of the group.
		Label filterName = new Label(group, SWT.NONE);
		filterName.setText(" Q=");
		filterName.setFont(boldFont11);
		Link linkLabel = new Link(group, SWT.BORDER);
		// These threshold values are local constants and do not depend on the configuration.
		String q = "25";
		String qp = "80";
		// The anchor tags make each number show as a link; no selection listener is added to it
		// here.
		linkLabel.setText("Min Per base sequence quality Score [<a>"+q+"</a>] in at least [<a>"+qp+"</a>]% of positions");
	
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("SC=");
		filterName.setFont(boldFont11);
		int sc = 15;
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("SC=Per base sequence content for all nucleotides deviates  [<a>"+sc+"</a>]% around the mean in any position");		
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("GC=");
		filterName.setFont(boldFont11);
		int gc = 40;
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("Per sequence GC content deviation from the theoretical distribution represent [<a>"+gc+"</a>]% of the total sequences");
			
		filterName = new Label(group, SWT.NONE);
		filterName.setText("OS=");
		filterName.setFont(boldFont11);
		int os = 1;
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("One or more overrepresented sequences presents in a percent => than [<a>"+os+"</a>]% of the total sequences");				
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("AC=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("Adapter Content is higher than xxx in at least xxxx positions");
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("KC=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("Kmer Content is higher than xxx in at least xxxx positions");
		
		group = new Group(body, SWT.BORDER | SWT.DRAG);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		group.setText("PreProcessing : ");
		group.setLayout(new GridLayout(2,false));
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("PR=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		int pr = 90;
		linkLabel.setText("Good sequences => [<a>"+pr+"</a>] % of the total sequences input before preprocessing");
		
		group = new Group(body, SWT.BORDER | SWT.DRAG);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		group.setText("Mapping : ");
		group.setLayout(new GridLayout(2,false));
		filterName = new Label(group, SWT.NONE);
		filterName.setText("RM=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		int rm = 80;
		linkLabel.setText("The total percentage of reads succesfully mapped =>  [<a>"+rm+"</a>]%");
		
		
		return container;
	}

	

	

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// With confirmation, Ok is the default button so that Enter accepts; without it, Close is
		// the default and returns CANCEL_ID.
		if(withConfirm){
			createButton(parent, IDialogConstants.CANCEL_ID,
					"Cancel", false);
			createButton(parent, IDialogConstants.OK_ID, "Ok",
					true);
		}else{
			createButton(parent, IDialogConstants.CANCEL_ID,
				"Close", true);
		}
		

	}

	/**
	 * Return the initial size of the dialog.
	 */
	protected Point getInitialSize() {
		// The dialog opens at a fixed 800 by 600 pixels, whatever its contents.
		return new Point(800, 600);
	}
	/**
	 * @param experimentConfiguration the configuration to display
	 */
	public void setExperimentConfiguration(DEExperimentConfiguration experimentConfiguration) {
		// Only stores the reference; the content is read when the dialog area is built, so a later
		// change to this object before opening shows up in the tabs.
		this.experimentConfiguration = experimentConfiguration;
	}

	/**
	 * Shows an ExperimentConfiguration with the same tabs: its libraries with their files, paired
	 * flag, conditions with their libraries and comparisons are copied into a
	 * DEExperimentConfiguration, whose check is the given configuration's own.
	 */
	public void setExperimentConfiguration(final ExperimentConfiguration configuration) {
		// The result is ignored here; the copy's validate calls the source's validate again when
		// the tabs are built.
		configuration.validate();
		// Overriding validate makes the summary report the source's validation result and message
		// rather than a check of the copy.
		DEExperimentConfiguration copy = new DEExperimentConfiguration(configuration.workflowManager) {
			@Override
			public IValidationResult validate() {
				return configuration.validate();
			}
		};
		copy.setIsPaired(configuration.getIsPaired());
		copy.setAllInputFiles(configuration.getInputFiles().toArray(new String[0]));
		copy.setLibraryFiles(configuration.getLibrary(), configuration.getInputFiles1(), configuration.getInputFiles2());
		// Each condition name becomes a group, then its libraries are assigned under the same
		// label, so the label lookups in the tab builders find them; the source must have an
		// assignment entry for every condition.
		for (String condition : configuration.getConditions()) {
			copy.addGroup(new ExperimentGroup(condition));
			copy.setGroupAssignment(condition, configuration.getGroupAssignments().get(condition).toArray(new String[0]));
		}
		copy.setDifferentialExpressionTests(configuration.getDiffTests());
		// Hands the copy to the other overload, which replaces any configuration set before.
		setExperimentConfiguration(copy);
	}

	/**
	 * Validates once and keeps the result, so every rebuild of the summary shows the validation
	 * state from when the folder was made. The bold font is disposed with the returned TabFolder.
	 * The tab folder is added as a child of container; the caller is left to lay it out.
	 */
	public static Composite createTabFolder(Composite container,
			DEExperimentConfiguration experimentConfiguration) {
		IValidationResult res = experimentConfiguration.validate();
		FontData fontdata = container.getFont().getFontData()[0];
        fontdata.setStyle(SWT.BOLD);
        fontdata.setHeight(11);
       
        final Font boldFont11 = new Font(container.getDisplay(), fontdata);
        
        final TabFolder tabFolder = new TabFolder(container, SWT.BORDER);
        tabFolder.addDisposeListener(e -> boldFont11.dispose());
		
        // These texts label the tabs and are also the keys the selection listener compares
        // against, so a tab text and its branch stay matched only while both use the same
        // constant.
        String SUMMARY_TAB = "Summary";
        String Input_Files_TAB = "Input Files";
        String Library_Configuration_TAB = "Library Configuration";
        String Library_Conditions_TAB = "Library Conditions";
        String Pipeline_Filters_TAB = "Pipeline Filters";
        /*
		 * SUMMARY
		 */
		TabItem tabHolder = new TabItem(tabFolder, SWT.NONE);
		tabHolder.setText(SUMMARY_TAB);
		Control body = getSummary(tabFolder, experimentConfiguration, res);
		tabHolder.setControl(body);												
		// Recorded like the lazily built bodies, so the first selection of another tab disposes it.
		tabFolder.setData(body);
		/*
		 * Input Files
		 */
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		tabHolder.setText(Input_Files_TAB);		
		
		
		/*
		 * Library-Configuration
		 */
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		tabHolder.setText(Library_Configuration_TAB);
		
		/*
		 * #Library-Groups
		 */
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		tabHolder.setText(Library_Conditions_TAB);
		
		
		/*
		* Pipeline Filters
		*/
		tabHolder = new TabItem(tabFolder, SWT.NONE);
		tabHolder.setText(Pipeline_Filters_TAB);
		
		
		// Tab contents are built lazily on selection; the previous body is disposed first
		tabFolder.addSelectionListener(new SelectionListener() {
			
			// Example: selecting "Input Files" first disposes the summary body held in the data
			// slot, then getInputFileTab builds a new composite, which becomes the tab's control
			// and the new stored body. Selecting Summary again rebuilds it from the same kept
			// validation result.
			public void widgetSelected(SelectionEvent e) {
				 TabItem tabItem = tabFolder.getItem(tabFolder.getSelectionIndex());
				 Control body = (Control) tabFolder.getData();
				 // The disposed check keeps dispose from being called on a widget that is already
				 // gone.
				 if(body != null && !body.isDisposed()) body.dispose();
				 if(tabItem.getText().equals(SUMMARY_TAB)){				 
					 body = getSummary(tabFolder, experimentConfiguration, res);
					 tabItem.setControl(body);
				 }
				 else if(tabItem.getText().equals(Input_Files_TAB)){
					 body = getInputFileTab(tabFolder, experimentConfiguration, boldFont11);
					 tabItem.setControl(body);
				 }
				 else if(tabItem.getText().equals(Library_Configuration_TAB)){
					 body = getLibraryConfigurationTab(tabFolder, experimentConfiguration, boldFont11);
					 tabItem.setControl(body);
				 }
				 else if(tabItem.getText().equals(Library_Conditions_TAB)){
					 body = getLibraryConditionsTab(tabFolder, experimentConfiguration, boldFont11);
					 tabItem.setControl(body);
				 }
				 else if(tabItem.getText().equals(Pipeline_Filters_TAB)){
					 body = getPipelineFiltersTab(tabFolder, experimentConfiguration, boldFont11);
					 tabItem.setControl(body);
				 }
				 
				 // The new body is recorded so the next selection can dispose it; a tab text
				 // matching no branch would leave the disposed body recorded.
				 tabFolder.setData(body);
				 // Forces a relayout so that the body just created gets sized and shown within the
				 // folder.
				 tabFolder.layout(true);
			}
			
			// Default selection needs nothing more, since the body is already rebuilt on ordinary
			// selection.
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
		});
		
		return tabFolder;
	}

	/**
	 * Pipeline Filters tab. Each row is a bold code label followed by a Link, and every row must
	 * add exactly two controls to keep the two-column grid aligned. The thresholds are fixed
	 * literals. The AC and KC rows contain no values.
	 */
	protected static Control getPipelineFiltersTab(TabFolder tabFolder,
			DEExperimentConfiguration experimentConfiguration,
			Font boldFont11) {
		Composite body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(1, false));
		
		Group group = new Group(body, SWT.BORDER | SWT.DRAG);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		group.setText("Quality Control : ");
		group.setLayout(new GridLayout(2,false));
		
		Label filterName = new Label(group, SWT.NONE);
		filterName.setText(" Q=");
		filterName.setFont(boldFont11);
		Link linkLabel = new Link(group, SWT.BORDER);
		String q = "25";
		String qp = "80";
		linkLabel.setText("Min Per base sequence quality Score [<a>"+q+"</a>] in at least [<a>"+qp+"</a>]% of positions");
	
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("SC=");
		filterName.setFont(boldFont11);
		int sc = 15;
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("SC=Per base sequence content for all nucleotides deviates  [<a>"+sc+"</a>]% around the mean in any position");		
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("GC=");
		filterName.setFont(boldFont11);
		int gc = 40;
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("Per sequence GC content deviation from the theoretical distribution represent [<a>"+gc+"</a>]% of the total sequences");
			
		filterName = new Label(group, SWT.NONE);
		filterName.setText("OS=");
		filterName.setFont(boldFont11);
		int os = 1;
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("One or more overrepresented sequences presents in a percent => than [<a>"+os+"</a>]% of the total sequences");				
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("AC=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("Adapter Content is higher than xxx in at least xxxx positions");
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("KC=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		linkLabel.setText("Kmer Content is higher than xxx in at least xxxx positions");
		
		group = new Group(body, SWT.BORDER | SWT.DRAG);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		group.setText("PreProcessing : ");
		group.setLayout(new GridLayout(2,false));
		
		filterName = new Label(group, SWT.NONE);
		filterName.setText("PR=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		int pr = 90;
		linkLabel.setText("Good sequences => [<a>"+pr+"</a>] % of the total sequences input before preprocessing");
		
		group = new Group(body, SWT.BORDER | SWT.DRAG);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1));
		group.setText("Mapping : ");
		group.setLayout(new GridLayout(2,false));
		filterName = new Label(group, SWT.NONE);
		filterName.setText("RM=");
		filterName.setFont(boldFont11);
		linkLabel = new Link(group, SWT.BORDER);
		int rm = 80;
		linkLabel.setText("The total percentage of reads succesfully mapped =>  [<a>"+rm+"</a>]%");
		
		return body;
	}

	/**
	 * Builds the three-column conditions view, with the header row first and then the library
	 * names, the condition names and one box per condition. Unlike the dialog's version, the
	 * header labels keep the default font.
	 */
	protected static Control getLibraryConditionsTab(TabFolder tabFolder,
			DEExperimentConfiguration experimentConfiguration,
			Font boldFont11) {
		Composite body = new Composite(tabFolder, SWT.NONE);
		
		body.setLayout(new GridLayout(3, false));
		
		Label firstListLabel = new Label(body, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, false,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Input Library: ");
		
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, false,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Conditions: ");
		
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Library/Conditions: ");
		
		
		List firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1);
		layoutData.widthHint = 200;
		firstList.setLayoutData(layoutData);
		
		// Lists every library whether or not any condition holds it; membership shows only in the
		// boxes on the right.
		for (String file : experimentConfiguration.getLibrary()) {
			firstList.add(file);
		}
		
		firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1);
		layoutData.widthHint = 200;
		firstList.setLayoutData(layoutData);
		
		for (ExperimentGroup file : experimentConfiguration.getGroups()) {
			firstList.add(file.getGroupLabel());
		}
		
		
		Composite conditions = new Composite(body,SWT.BORDER);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		conditions.setLayoutData(layoutData);
		conditions.setLayout(new GridLayout(1,false));
		
		for (ExperimentGroup condition : experimentConfiguration.getGroups()) {
			Group group = new Group(conditions, SWT.BORDER);
			layoutData = new GridData(SWT.FILL, SWT.FILL, true,
					true, 1, 1);
			layoutData.minimumHeight = 100;
			group.setLayoutData(layoutData);
			group.setText(condition.getGroupLabel());
			group.setLayout(new FillLayout());
		    firstList = new List(group, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		    
		    // Uses the group label as the key, so each condition must have an assignment entry for
		    // the loop to run.
		    for (String lib_name : experimentConfiguration.getGroupAssignments().get(condition.getGroupLabel())) {
		    	firstList.add(lib_name);
			}		    
		}	
		
		
		return body;
	}

	/**
	 * Builds the same summary text as createDialogArea, but takes the validation result as a
	 * parameter, so a rebuild repeats the message captured when the folder was made instead of
	 * validating again.
	 */
	protected static Control getSummary(TabFolder tabFolder,
			DEExperimentConfiguration experimentConfiguration,
			IValidationResult res) {
		Composite body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(1, false));
		Label testlabel = new Label(body, SWT.NONE);
		
		String sum = "Summary of Configuration File: \nFile in Library:\n";
		// An exception part way through keeps the lines already appended and skips the rest, so a
		// partly broken configuration still shows its first lines.
		try{
			for (int i = 0; i < experimentConfiguration.getLibrary().size(); i++) {
				if(experimentConfiguration.isPairEnd())
					sum += "\t" + experimentConfiguration.getLibrary().get(i) + " < " + experimentConfiguration.getInputFiles1().get(i)+ " , " + experimentConfiguration.getInputFiles2().get(i) +">\n";
				else
					sum += "\t" +experimentConfiguration.getLibrary().get(i) +  " <"+experimentConfiguration.getInputFiles1().get(i) + ">\n";
			}
			for (int i = 0; i < experimentConfiguration.getGroups().length; i++) {
				String gName = experimentConfiguration.getGroups()[i].getGroupLabel();
				sum += "Files in Conditions  "+ gName + ":\n";
				for (String lib : experimentConfiguration.getGroupAssignments().get(gName)) {
					sum += "\t"+lib+"\n";
				}
			}
			sum += "Comparisons To perform :\n";
			
			for (Pair<String, String> p : experimentConfiguration.getDifferentialExpressionTests()) {
				sum += "\t"+p.first+" vs " +p.second+"\n";
			}
		}catch(Exception e){
			
		}
		// When validation failed, the message goes before the summary so it is read first.
		if(!res.isOK())
			sum = res.getMessage()+"\n" + sum;
		testlabel.setText(sum);
		
		return body;
	}

	/**
	 * Builds a two-column body where the header and the list each span both columns; the list asks
	 * for 150 by 200 pixels.
	 */
	protected static Control getInputFileTab(TabFolder tabFolder,
			DEExperimentConfiguration experimentConfiguration,
			Font boldFont11) {
		Composite body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(2, false));
		Label firstListLabel = new Label(body, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 2, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Input Files: ");
		firstListLabel.setFont(boldFont11);
		List firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 2, 1);
		layoutData.widthHint = 150;
		layoutData.heightHint = 200;
		firstList.setLayoutData(layoutData);
		// With no input files the header changes to a hint and the list is left empty.
		if(experimentConfiguration.getInputFiles().isEmpty())
			firstListLabel.setText("Input Files: No Input Files has been selected yet. Please select Files from your FTP Account.");
		for (String file : experimentConfiguration.getInputFiles()) {
			firstList.add(file);
		}
		return body;
	}

	/**
	 * Builds the library-to-files view on three columns. Example: single-end data gives "Input
	 * Files" over a list spanning 2 columns and "Library Name" over a list spanning 1; paired data
	 * gives three 1-column headers over three 1-column lists.
	 */
	protected static Control getLibraryConfigurationTab(TabFolder tabFolder,
			DEExperimentConfiguration experimentConfiguration,
			Font boldFont11) {
		Composite body = new Composite(tabFolder, SWT.NONE);
		body.setLayout(new GridLayout(3, false));
		
		
		int hSpan = 2;
		if(experimentConfiguration.isPairEnd())
			hSpan = 1;
		
		Label firstListLabel = new Label(body, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
					false, hSpan, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Input Files: ");
		if(experimentConfiguration.isPairEnd()){
			firstListLabel.setText("Input Files 1 :");
			firstListLabel = new Label(body, SWT.NONE);
			layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
					false, hSpan, 1);
			firstListLabel.setLayoutData(layoutData);
			firstListLabel.setText("Input Files 2 : ");
		}	
		firstListLabel = new Label(body, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 1, 1);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Library Name: ");
		
		List firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true, hSpan, 1);
		layoutData.widthHint = 150;
		firstList.setLayoutData(layoutData);
		
		// Both file lists are checked for null before iterating, but the library list is iterated
		// without a check.
		if(experimentConfiguration.getInputFiles1() != null)
		for (String file : experimentConfiguration.getInputFiles1()) {
			firstList.add(file);
		}
		
		if(experimentConfiguration.isPairEnd()){
			firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
			layoutData = new GridData(SWT.FILL, SWT.FILL, true,
					true, hSpan, 1);
			layoutData.widthHint = 150;
			firstList.setLayoutData(layoutData);
			
			if(experimentConfiguration.getInputFiles2() != null)
			for (String file : experimentConfiguration.getInputFiles2()) {
				firstList.add(file);
			}
		}
		
		firstList = new List(body, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		layoutData.widthHint = 150;
		firstList.setLayoutData(layoutData);
		
		// Library names fill the last column in the same order as the file lists, so row i of
		// every list refers to the same library.
		for (String file : experimentConfiguration.getLibrary()) {
			firstList.add(file);
		}
		
		return body;
	}

}
