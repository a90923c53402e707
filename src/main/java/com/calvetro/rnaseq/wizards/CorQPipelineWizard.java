/*
 * Wizard for the RNASeq counting workflow: four injected pages run in the order they are added,
 * and on finish the shared workflow configuration is first validated and then fed to the workflow,
 * with any failure message shown on the mapping-reference page.
 */
package com.calvetro.rnaseq.wizards;

import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.wizards.WorkflowWizard;
import com.calvetro.workflow.wizards.pages.ExperimentGroupsPage;
import com.calvetro.workflow.wizards.pages.MappingReferencePage;
import com.calvetro.workflow.wizards.pages.WelcomePage;

import javax.inject.Inject;

public class CorQPipelineWizard extends WorkflowWizard 
{
	static final String title = "RNASeq Counting Workflow Configuration";
	
	
	@Inject 
	protected WelcomePage firstPage;
	@Inject 
	protected RNASeqInputFilePage inputFilesPage;
	@Inject 
	protected ExperimentGroupsPage expGroupPage;
	@Inject 
	protected MappingReferencePage mapperRefPage;

	
	public CorQPipelineWizard() {
		super(title);
	}


	/**
	 * The order here is the order the wizard steps through: welcome, input files, mapping
	 * reference, experiment groups.
	 */
	@Override
	public void addPages() 
	{
		addPage(firstPage);
		addPage(inputFilesPage);
		addPage(mapperRefPage);
		addPage(expGroupPage);
	}


	@Override
	protected boolean onPerformFinish() 
	{
		// Clears the message from an earlier failed finish, so a successful run leaves none.
		mapperRefPage.setErrorMessage(null);
		
		//validate configuration
		IValidationResult validation = wfConfig.validate();
		// The two checks run in order: feedWorkflow runs only if validate passes, and validation
		// then holds whichever result failed, so the message comes from the failing step.
		if(validation.isOK())
		{
			validation = wfConfig.feedWorkflow();
			if(validation.isOK())
				return true;
		}
		// A false result reports the finish as failed, and the message goes on the
		// mapping-reference page.
		mapperRefPage.setErrorMessage("Configration are not valid. "+validation.getMessage() + "\n Please revise the configration");
		return false;
	}
	
	
	
}
