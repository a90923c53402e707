/*
 * Describes a workflow job that builds reference indexes from an Ensembl database by running a
 * shell script. The constructor fills a JobDescriptor with the job's input variables and its
 * output folder, then sets up the job from that descriptor. When the command is needed,
 * generateCommand turns the job's option values into one tracked call to db_build_index.sh. The
 * species and release inputs are marked required; the tophat and bowtie inputs are checkbox-style
 * and optional.
 */
package com.calvetro.pipelinestools.ensembl.db;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;

public class BuildIndexJob extends WorkflowJob {



	public static final String JOB_ID = "BuildIndex";
	public static final String JOB_NAME = "BuildIndex";
	public static final String INPUT_SPECIES = "INPUT_SPECIES";  
	public static final String INPUT_RELEASEID = "INPUT_RELEASEID";
	public static final String INPUT_PROGRAM = "INPUT_PROGRAM";
	public static final String TOPHAT_PROGRAM = "TOPHAT_PROGRAM";
	public static final String BOWTIE_PROGRAM = "BOWTIE_PROGRAM";
	/**
	 * Each descriptor pairs a key constant with a display name, help texts and the flag text
	 * stored through setCommandParamater, and is then added to jobDesc.
	 */
	public BuildIndexJob( ) {
		 
		jobName = JOB_NAME;
		jobDesc = new JobDescriptor(JOB_NAME);
		jobDesc.setDesc("helper Job To create Reference Index from Ensembl Database");

		VariableDescriptor varUsedIndexFile = VariableDescriptor.createDescriptorFor(
				INPUT_SPECIES
				, VariableType.String, VariableRole.Input);
		// Required, so the job cannot be configured without a species; the release below is
		// required in the same way.
		varUsedIndexFile.isRequired = true;
		varUsedIndexFile.setVariableName("Species Name");
		varUsedIndexFile.setShortHelpMsg("Species Name as list in Ensembl Database");
		varUsedIndexFile.setHelpMsg("Species Name as list in Ensembl Database");
		varUsedIndexFile.setCommandParamater("-species");
		jobDesc.addVariable(varUsedIndexFile);

		
		// The same local is reused for each descriptor; each one is added to jobDesc before the
		// local is reassigned, so earlier descriptors are kept.
		varUsedIndexFile = VariableDescriptor.createDescriptorFor(
				INPUT_RELEASEID
				, VariableType.String, VariableRole.Input);
		varUsedIndexFile.isRequired = true;
		varUsedIndexFile.setVariableName("Release ID");
		varUsedIndexFile.setShortHelpMsg("Release ID as list in Ensembl Database");
		varUsedIndexFile.setHelpMsg("Release ID as list in Ensembl Database");
		varUsedIndexFile.setCommandParamater("-release");
		jobDesc.addVariable(varUsedIndexFile);
		
		
		// A Checked variable with isRequired left unset, so building for tophat is an optional
		// switch; the bowtie variable below works the same way.
		varUsedIndexFile = VariableDescriptor.createDescriptorFor(
				TOPHAT_PROGRAM
				, VariableType.Checked, VariableRole.Input);
		varUsedIndexFile.setVariableName("Build Index fot tophat");
		varUsedIndexFile.setShortHelpMsg("Build Index fot tophat");
		varUsedIndexFile.setHelpMsg("Build Index fot tophat");
		varUsedIndexFile.setCommandParamater("-tophat");
		jobDesc.addVariable(varUsedIndexFile);

		varUsedIndexFile = VariableDescriptor.createDescriptorFor(
				BOWTIE_PROGRAM
				, VariableType.Checked, VariableRole.Input);
		varUsedIndexFile.setVariableName("Build Index fot Bowtie");
		varUsedIndexFile.setShortHelpMsg("Build Index fot Bowtie");
		varUsedIndexFile.setHelpMsg("Build Index fot Bowtie");
		varUsedIndexFile.setCommandParamater("-bowtie");
		jobDesc.addVariable(varUsedIndexFile);
 
		// Adds the shared output-folder variable that every WorkflowJob can create.
		VariableDescriptor outputfolderVar = WorkflowJob.createJobOutputFolderVar();
		jobDesc.addVariable(outputfolderVar);
 
		// Runs after every descriptor has been added, so the job is set up from the complete
		// descriptor.
		initJobFromDesc(jobDesc);
	}
 	
	@Override
	protected void generateCommand(StringBuilder cmd) {
		// Single quotes are not used here, so $HOME is expanded by the shell when the command
		// runs, not by Java.
		String ensembleOutputFolder =   "$HOME/ensembl";
		cmd.append(
				BashHelper.command_withTrack(getVariable(INPUT_SPECIES).$(),
				"db_build_index.sh "+getOptionParamatersStrAs$()+" -dna -o "+ensembleOutputFolder
				));
		
	}
	 
}
