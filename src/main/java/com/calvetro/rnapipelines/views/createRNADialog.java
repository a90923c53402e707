/*
 * Runs a step-by-step dialog for building an RNA-seq analysis: Preprocessing, then Mapping, then
 * PostProcessing, then DiffExp, with one radio choice per step. Each step is a Screen kept in a
 * map, and currentScreen decides which one renderScreen draws into the dialog area. The Back and
 * Next handlers move currentScreen along each Screen's preId and nextId links. Next also uses the
 * current choice to disable options on the following step. Once the dialog closes, getJobs turns
 * the chosen options into an ordered list of job names.
 */
package com.calvetro.rnapipelines.views;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class createRNADialog extends TitleAreaDialog {

	
	  private static final String PREPROCESSING_STANDARD         = "Standard";
	  private static final String PREPROCESSING_NONE             = "None";

    /**
     * Annotation has a display name in screensNames, but the constructor builds no Screen for it,
     * so navigation never reaches it.
     */
    enum screenIds{
    	Preprocessing,Mapping,PostProcessing,DiffExp,Annotation
    }
    
    /**
     * One wizard step. It keeps its radio options in insertion order, a description for each
     * option, the options currently blocked by earlier choices, and the chosen option, where an
     * empty string means nothing is chosen yet.
     */
    class Screen{
    	String name;
    	String desc="";
    	screenIds id;
    	/**
    	 * nextId and preId chain the steps together; the Next and Back handlers move currentScreen
    	 * along these links.
    	 */
    	screenIds nextId;
    	screenIds preId;
    	ArrayList<String>options; //Radio button options.
    	HashMap<String,String>optionsDesc;
    	ArrayList<String>disabledOptions;
    	String selectedOption;
    	Screen(){
    		options=new ArrayList<String>();
    		optionsDesc=new HashMap<String,String>();
    		disabledOptions=new ArrayList<String>();
    		selectedOption="";
    	}
    	/**
    	 * Adds the option to the end of the list, so options render in the order they were added,
    	 * and pairs it with its description text.
    	 */
    	public void addOption(String name,String desc){
    		options.add(name);
    		optionsDesc.put(name, desc);
    	}
    }
    
    HashMap<screenIds,Screen> screens;
    HashMap<screenIds,String> screensNames;
    /**
     * Starts at Preprocessing. The Back and Next handlers change it, and renderScreen reads it.
     */
    screenIds currentScreen;
    
    private Text textFileData;
    private Combo comboFormat;
    private Text textSaveTo;

    private String fileData;
    private String format;
    private String projectLocation;
		public createRNADialog(
	      Shell parentShell)
	  {
	    super(parentShell);
	    screens=new HashMap<screenIds,Screen>();
	    
	    screensNames=new HashMap<screenIds,String>();
	    screensNames.put(screenIds.Preprocessing, "Preprocessing");
	    screensNames.put(screenIds.Mapping, "Mapping");
	    screensNames.put(screenIds.PostProcessing, "PostProcessing");
	    screensNames.put(screenIds.DiffExp, "DiffExp");
	    screensNames.put(screenIds.Annotation, "Annotation");
	    Screen screen=new Screen();
	    currentScreen=screenIds.Preprocessing;
	    screen.id=screenIds.Preprocessing;
	    screen.nextId=screenIds.Mapping;
	    // Preprocessing is its own previous step, so pressing Back on the first screen redraws the
	    // same screen.
	    screen.preId=screenIds.Preprocessing;
	    screen.desc="Preparing You Data.";
	    screen.name=this.screensNames.get(screenIds.Preprocessing);  
	    screen.addOption(PREPROCESSING_STANDARD,"Running FastQC then CUTADAPT then PRINSEQ.");
	    screen.addOption(PREPROCESSING_NONE, "I have prepared my data for Mapping.");
	    screens.put(screen.id, screen);
	    //Screen 2
	    screen=new Screen();
	    screen.id=screenIds.Mapping;
	    screen.nextId=screenIds.PostProcessing;
	    screen.preId=screenIds.Preprocessing;
	   
	    screen.name=this.screensNames.get(screenIds.Mapping);    
	    screen.addOption("Bwa"," ");
	    screen.addOption("Bowtie2"," ");
	    screen.addOption("Tophat2"," ");
	    screens.put(screen.id, screen);
	   
	    screen=new Screen();
	    screen.id=screenIds.PostProcessing;
	    screen.nextId=screenIds.DiffExp;
	    screen.preId=screenIds.Mapping;
	    screen.name=this.screensNames.get(screenIds.PostProcessing);    
	    screen.addOption("Cufflinks"," ");
	    screen.addOption("Corset", " ");
	    screens.put(screen.id, screen);
	    
	    screen=new Screen();
	    screen.id=screenIds.DiffExp;
	    // DiffExp links to itself as its next step. The Next handler disables the Next button on
	    // reaching this screen, so this link is not followed.
	    screen.nextId=screenIds.DiffExp;
	    screen.preId=screenIds.PostProcessing;
	    screen.name=this.screensNames.get(screenIds.DiffExp);    
	    screen.addOption("Cuffdiff"," ");
	    screen.addOption("DESeq"," ");
	    screen.addOption("EdgeR"," ");
	    screens.put(screen.id, screen);
	  }

	  @Override
	  protected Control createContents(
	      Composite parent)
	  {

	    Control contents = super.createContents(parent);

	    setTitle("Create new RNA seq Analysis");
	    setMessage("Create new RNA seq Analysis ...",
	        IMessageProvider.INFORMATION);

	    return contents;

	  }
	  

	  

	  /**
	   * Holds the Group for the screen currently shown. renderScreen disposes it and builds a new
	   * one on every redraw.
	   */
	  Group container=null;
	  Composite composite;
	  @Override
	  protected Control createDialogArea(Composite parent)
	  {
		// Stores the dialog area so that renderScreen can rebuild the options group inside it
		// later, when Back or Next is pressed.
		composite = (Composite) super.createDialogArea(parent);

	    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    composite.setLayout(new GridLayout(1, false));
	    
    	this.renderScreen();
    	
	    composite.setSize(800, 600);
	    return composite;
	    
	
	  }
	  
	  /**
	   * Rebuilds the options group for currentScreen. It shows the step name and description, then
	   * one radio button and description label per option. The Screen's stored choice is restored,
	   * and the first enabled option is chosen if no valid choice is left.
	   */
	  private void renderScreen(){
		  	// Removes the previous step's widgets so that only one options group exists at a time.
		  	if(container!=null){
		  		container.dispose();
		  		container=null;
		  	}
		  	
			container=new Group(composite,SWT.NONE);
			container.setText("Options");
			container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		    container.setLayout(new GridLayout(1, false)); 
    		final Screen curScreen=screens.get(currentScreen);
    		Label label= new Label(container,SWT.BORDER);
    		label.setText(curScreen.name);

    	
		    
		    //Process options. Desable and enable options.
		    
		    
    		label= new Label(container,SWT.BORDER);
    		 GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    		    // controller met en place des décalages entre les champs de saisie
    		    gridData.horizontalIndent = 50;
    		    
    		label.setLayoutData (gridData);
    		label.setText(curScreen.desc);
    		boolean selectFirst=false;
    		// A choice made on an earlier visit may be disabled now. For example, Corset stays
    		// chosen until Tophat2 is picked for Mapping. Clearing it here lets the loop fall back
    		// to the first enabled option.
    		if(curScreen.disabledOptions.contains(curScreen.selectedOption)){
    			curScreen.selectedOption="";
    		}
    		if(curScreen.selectedOption.isEmpty()){
    			selectFirst=true;
    		}
			for(final String key : curScreen.options){
				final String curKey=key;
				final Button button=new Button(container,SWT.RADIO);
				button.setText(key);
				
				if(curScreen.selectedOption.equals(key)){
					button.setSelection(true);
				}
				// Disabled options are shown but greyed out and never left selected. The first
				// enabled option after them takes the default selection.
				if(curScreen.disabledOptions.contains(key)){
					button.setEnabled(false);
					if(button.getSelection()){
						button.setSelection(false);
						curScreen.selectedOption="";
					}
				}else{
					// Example: after Mapping picks Tophat2, PostProcessing has Corset disabled and
					// no choice. Cufflinks, the first enabled option, becomes selected and is
					// stored in selectedOption.
					if(selectFirst){
						button.setSelection(true);
						selectFirst=false;
						curScreen.selectedOption=curKey;
					}
				}
				// Clicking a radio records its option on the Screen object, so the choice survives
				// redraws and is read later by Next and getJobs.
				button.addSelectionListener(new SelectionListener() {
					
					public void widgetSelected(SelectionEvent e) {
						curScreen.selectedOption=curKey;
						
					}
					
					public void widgetDefaultSelected(SelectionEvent e) {
						
					}
				});
				
				label= new Label(container,SWT.BORDER);
				gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
				gridData.horizontalIndent = 50;
				
				label.setLayoutData(gridData);
				label.setText(curScreen.optionsDesc.get(curKey));
			}
			
			
				
			Button button=new Button(container,SWT.RADIO);
			button.setText("");
			button.setVisible(false);
			button=new Button(container,SWT.RADIO);
			button.setText("");
			button.setVisible(false);
			button=new Button(container,SWT.RADIO);
			button.setText("");
			button.setVisible(false);
			button=new Button(container,SWT.RADIO);
			button.setText("");
			button.setVisible(false);
			button=new Button(container,SWT.RADIO);
			button.setText("");
			button.setVisible(false);
			
			// Resizes the area to fit the new widgets, then lays out the area and its parent so
			// the replaced group appears at once.
			composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			composite.layout(true);
			composite.getParent().layout(true);
		  }
	  @Override
	  public boolean close()
	  {
	    return super.close();
	  }
	
	  
	  /**
	   * The bar holds only Back, Next and Finish. Dialog's default button handling acts only on
	   * the OK and Cancel ids, so each of these buttons gets its own listener.
	   */
	  protected void createButtonsForButtonBar(Composite parent) {
		  Button buttonBack=createButton(parent, IDialogConstants.BACK_ID, "Back", true);
		  Button buttonNext=createButton(parent, IDialogConstants.NEXT_ID, "Next", true);
		  Button buttonFinish=createButton(parent, IDialogConstants.FINISH_ID, "Finish", true);
		  // Finish stays disabled until Next reaches DiffExp.
		  buttonFinish.setEnabled(false);
		  buttonFinish.addSelectionListener(new SelectionListener() {
				
				public void widgetSelected(SelectionEvent e) {
					// Closes the dialog the same way OK would, leaving the selections in place for
					// getJobs.
					okPressed();
					
				}
				
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}
			});
		  buttonBack.addSelectionListener(new SelectionListener() {
				
				public void widgetSelected(SelectionEvent e) {
					currentScreen=screens.get(currentScreen).preId;
					// Going back from DiffExp makes Next available again and Finish not.
					buttonNext.setEnabled(true);
					buttonFinish.setEnabled(currentScreen==screenIds.DiffExp);
					renderScreen();
				}
				
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}
			});
		  buttonNext.addSelectionListener(new SelectionListener() {
				
				public void widgetSelected(SelectionEvent e) {
					// Next does nothing until the current step has a choice.
					Screen sc=screens.get(currentScreen);
					if(sc.selectedOption.isEmpty()){
						return;
					}
					Screen nsc=screens.get(screens.get(currentScreen).nextId);
					// The next step's restrictions are rebuilt from scratch each time, so a change
					// made after going Back replaces the old restrictions instead of adding to
					// them.
					nsc.disabledOptions.clear();
					// Tophat2 leaves only Cufflinks available for PostProcessing. Bwa or Bowtie2
					// leaves only Corset.
					if(currentScreen==screenIds.Mapping){
						if(sc.selectedOption=="Tophat2"){
							nsc=screens.get(screens.get(currentScreen).nextId);
							nsc.disabledOptions.add("Corset");
						}else{
							nsc=screens.get(screens.get(currentScreen).nextId);
							nsc.disabledOptions.add("Cufflinks");
						}
					}
					// Cufflinks leaves only Cuffdiff available for DiffExp. Corset leaves DESeq
					// and EdgeR.
					if(currentScreen==screenIds.PostProcessing){
						if(sc.selectedOption=="Cufflinks"){
							nsc=screens.get(screens.get(currentScreen).nextId);
							nsc.disabledOptions.add("DESeq");
							nsc.disabledOptions.add("EdgeR");
						}else{
							nsc=screens.get(screens.get(currentScreen).nextId);
							nsc.disabledOptions.add("Cuffdiff");
						}
					}
					
					currentScreen=screens.get(currentScreen).nextId;
					// DiffExp is the last step, so from here Finish is offered instead of Next.
					if(currentScreen==screenIds.DiffExp){
						buttonFinish.setEnabled(true);
						buttonNext.setEnabled(false);
					}
					renderScreen();
				}
				
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}
			});
	}
	  /**
	   * Overridden only to pass the call on to the parent class.
	   */
	  protected void okPressed() {
		  super.okPressed();
	  }
	  
	  
	  /**
	   * Reads each step's stored choice in pipeline order and adds matching job names. For
	   * example, Standard, Tophat2, Cufflinks and Cuffdiff give FASTQC, CUTADAPT, PRINSEQ, Tophat,
	   * Cufflinks, Cuffmerge, Cuffdiff.
	   */
	  public  ArrayList<String>getJobs(){
		  //Add jobs in order
		  ArrayList<String>jobs=new ArrayList<String>();
		  Screen selScreen;
		  selScreen=screens.get(screenIds.Preprocessing);
		  // Choosing None adds no preprocessing jobs, so the list starts with the mapping job.
		  if(selScreen.selectedOption.equals(PREPROCESSING_STANDARD)){
			  jobs.add("FASTQC");
			  jobs.add("CUTADAPT");
			  jobs.add("PRINSEQ");
		  }
		  
		  selScreen=screens.get(screenIds.Mapping);
		  if(selScreen.selectedOption.equals("Bowtie2")){
			  jobs.add("Bowtie2");
		  }
		  if(selScreen.selectedOption.equals("Bwa")){
			  jobs.add("bwa");
		  }
		  if(selScreen.selectedOption.equals("Tophat2")){
			  jobs.add("Tophat");
		  }
		  
		  selScreen=screens.get(screenIds.PostProcessing);
		  if(selScreen.selectedOption.equals("Corset")){
			  jobs.add("Corset");
		  }
		  // Cufflinks adds two jobs, Cufflinks followed by Cuffmerge, ahead of the
		  // differential-expression job.
		  if(selScreen.selectedOption.equals("Cufflinks")){
			  jobs.add("Cufflinks");
			  jobs.add("Cuffmerge");
		  }
		  
		  //Diff Exp
		  selScreen=screens.get(screenIds.DiffExp);
		  if(selScreen.selectedOption.equals("Cuffdiff")){
			  jobs.add("Cuffdiff");
		  }
		  if(selScreen.selectedOption.equals("DESeq")){
			  jobs.add("deseq");
		  }
		  if(selScreen.selectedOption.equals("EdgeR")){
			  jobs.add("edgeR");
		  }
		  
		  return jobs;
	  }
	  public String getFormat(){
		  return format;
	  }
	  public String getProjectLocation(){
		  return projectLocation;
	  }
}
