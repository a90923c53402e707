/*
 * Wizard for the RNASeq differential expression workflow: it uses the same welcome, input, mapping
 * and group pages as the counting wizard, adds a final page for choosing comparisons, and does not
 * override finish handling.
 */
package com.calvetro.rnaseq.wizards;

import com.calvetro.workflow.wizards.WorkflowWizard;
import com.calvetro.workflow.wizards.pages.ExperimentGroupsPage;
import com.calvetro.workflow.wizards.pages.MappingReferencePage;
import com.calvetro.workflow.wizards.pages.WelcomePage;

import javax.inject.Inject;

/**
 * 
 * RNASeq differential expression workflow wizard
 * 
 *
 */
public class DEPipelineWizard extends WorkflowWizard 
{
	static final String title = "RNASeq Workflow Configuration";
	
	
	@Inject 
	protected WelcomePage firstPage;
	@Inject 
	protected RNASeqInputFilePage inputFilesPage;
	@Inject 
	protected ExperimentGroupsPage expGroupPage;
	@Inject 
	protected MappingReferencePage mapperRefPage;
	@Inject 
	protected DETestConfigurationPage dePage;
	
	/**
	 * Turns on the progress monitor and uses the text passed to the base constructor as the window
	 * title too.
	 */
	public DEPipelineWizard() {
		super(title);
		setNeedsProgressMonitor(true);
		setWindowTitle(title);
	}


	/**
	 * The DE page comes after experiment groups; each time it is shown it reads the groups from
	 * the configuration to fill its condition choices.
	 */
	@Override
	public void addPages() 
	{
		addPage(firstPage);
		addPage(inputFilesPage);
		addPage(mapperRefPage);
		addPage(expGroupPage);
		addPage(dePage);
	}
	
	
}
