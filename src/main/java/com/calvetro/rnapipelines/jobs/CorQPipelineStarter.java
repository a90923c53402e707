/*
 * Declares the configuration step of the RNA-seq QC workflow: input FASTQ files with one group
 * label each, internal reference settings, and outputs that expose the input files and the
 * reference index paths. The constructor registers every descriptor, builds the job from jobDesc,
 * and then maps OUTPUT_FILES onto the INPUT_FILES variable. isValid adds a check that files and
 * group labels come in equal numbers. The generated bash assigns the reference index path and
 * derives its FASTA path when none is given.
 */
package com.calvetro.rnapipelines.jobs;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashConditions;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FileListVariable;

public class CorQPipelineStarter extends WorkflowStartupJob {

	public static String JOB_ID =  "RNASeq_QC_Workflow_Options";
	public static final String JOB_NAME = "Pipeline Configuration";

	public static final String OUTPUT_FILES = "OUTPUT_FILES";
	public static final String INPUT_GROUP_LABLES = "INPUT_GROUPS";
	
	public static final String INPUT_REF_FASTA = "INPUT_REF_FASTA";
	public static final String INPUT_REF_INDEX = "INPUT_REF_INDEX";
	public static final String INPUT_REF_INDEX_CHOICE = "INPUT_REF_INDEX_CHOICE";
	public static final String INPUT_REF_INDEX_PREFIX = "INPUT_REF_INDEX_PREFIX";
	public static final String INPUT_REF_ANNOTATION = "INPUT_REF_ANNOTATION";
	
	public static final String OUTPUT_REF_INDEX = "OUTPUT_REF_INDEX";
	public static final String OUTPUT_REF_INDEX_FASTA = "OUTPUT_REF_INDEX_FASTA";

	public static final String INPUT_GROUPS_TO_COMPARE = "INPUT_GROUPS_TO_COMPARE";

	/**
	 * Defaults to paired-end input.
	 */
	public CorQPipelineStarter() {
		this(true);
	}
	public CorQPipelineStarter(boolean forPairEnd) {
		super(JOB_ID, JOB_NAME);
		jobDesc.setDesc("Review and setup Configuration for a RNAseq Analysis.");
	
		
		VariableDescriptor varFastaQ = VariableDescriptor.createDescriptorFor("INPUT_FILES", VariableType.FileList, VariableDescriptor.VariableRole.Input);
		varFastaQ.isRequired = true;
		varFastaQ.setVariableName("FASTQ");
		// forPairEnd is passed as the second flag of addAcceptedFileFormat; setForPE can change
		// pairing on the built variable afterwards.
		varFastaQ.addAcceptedFileFormat( "FASTQ", forPairEnd, false);
		jobDesc.addVariable(varFastaQ);
		
		VariableDescriptor varInputLables = VariableDescriptor.createDescriptorFor(INPUT_GROUP_LABLES, VariableType.Strings, VariableDescriptor.VariableRole.Input);
		varInputLables.isRequired = true;
		varInputLables.setVariableName("Groups");
		varInputLables.setHelpMsg("Specify sample Group/Condition for each input File");
		jobDesc.addVariable(varInputLables);

		
		VariableDescriptor  varOption  = VariableDescriptor.createDescriptorFor(INPUT_REF_FASTA, VariableType.File, VariableDescriptor.VariableRole.Internal);
		varOption.setVariableName("Reference Index Fasta file");
		varOption.setHelpMsg("");
		jobDesc.addVariable(varOption);

		varOption  = VariableDescriptor.createDescriptorFor(INPUT_REF_INDEX_PREFIX, VariableType.String, VariableDescriptor.VariableRole.Internal);
		varOption.setVariableName("Prefix for Reference Index");
		varOption.setHelpMsg("");
		jobDesc.addVariable(varOption);

		varOption  = VariableDescriptor.createDescriptorFor(INPUT_REF_INDEX, VariableType.Folder, VariableDescriptor.VariableRole.Internal);
		varOption.setVariableName("Reference Index");
		varOption.setHelpMsg("");
		jobDesc.addVariable(varOption);

		varOption  = VariableDescriptor.createDescriptorFor("INPUT_LIBRARY_NAMES", VariableType.Strings, VariableDescriptor.VariableRole.Internal);
		varOption.setVariableName("Libray names - output files");
		varOption.setHelpMsg("");
		jobDesc.addVariable(varOption);

		
		varOption  = VariableDescriptor.createDescriptorFor(INPUT_REF_INDEX_CHOICE, VariableType.Checked, VariableDescriptor.VariableRole.Input);
		varOption.setVariableName("New Reference Index");
		varOption.setHelpMsg("");
		// Its role is Input, but it is hidden from the GUI.
		varOption.setGUIVisible(false);
		jobDesc.addVariable(varOption);
		
		
		VariableDescriptor outputRefIndex = VariableDescriptor.createDescriptorFor(OUTPUT_REF_INDEX, VariableType.String, VariableDescriptor.VariableRole.Output);
		outputRefIndex.setVariableName("Ref Index");
		jobDesc.addVariable(outputRefIndex);

		outputRefIndex = VariableDescriptor.createDescriptorFor(OUTPUT_REF_INDEX_FASTA, VariableType.String, VariableDescriptor.VariableRole.Output);
		outputRefIndex.setVariableName("Ref Index Fasta");
		jobDesc.addVariable(outputRefIndex);
		
		
		VariableDescriptor outputListOfAllInputFile  = VariableDescriptor.createDescriptorFor(OUTPUT_FILES, VariableType.FileList, VariableDescriptor.VariableRole.Output);
		outputListOfAllInputFile.setVariableName("Input Files");
		// Unlike the input list, this list registers FASTQ with false and true as its two flags.
		outputListOfAllInputFile.addAcceptedFileFormat( "FASTQ", false, true);
		jobDesc.addVariable(outputListOfAllInputFile);


		VariableDescriptor outputfolderVar  = WorkflowJob.createInputOutputFolderVar();  
		jobDesc.addVariable(outputfolderVar);
		
		// Every descriptor is added before the job is built from jobDesc, and the mapping below
		// runs afterwards and fetches INPUT_FILES by name.
		initJobFromDesc(jobDesc);

		// OUTPUT_FILES is mapped to the INPUT_FILES variable, so the input file list is what this
		// job exposes as its output.
		addVariableMap(OUTPUT_FILES, getVariable("INPUT_FILES"));

	}
	
	@Override
	public boolean isValid() {
		boolean valid = super.isValid();
		// "INPUT_GROUPS" is the value of INPUT_GROUP_LABLES, so one group label is needed per
		// input file, and &= keeps the result false if the base check already failed.
		valid &= validateEqualNumberOfFiles("INPUT_FILES", "INPUT_GROUPS");
		return valid;
	}
	
	public void setForPE(boolean b) {
		// The cast throws ClassCastException if INPUT_FILES is not a FileListVariable.
		FileListVariable varFiles = (FileListVariable) getVariable("INPUT_FILES");
		varFiles.setIsPairedFiles(b);
	}

	@Override
	protected void workflowStartupJobOnGenerateCommand(StringBuilder builder) {
		// OUTPUT_REF_INDEX is written first because the fallback FASTA path below is built from
		// it.
		builder.append(getVariable(OUTPUT_REF_INDEX).getBashVarName() + "=\"" + getVariable(INPUT_REF_INDEX).$() + "\" \n");

		// When INPUT_REF_FASTA is empty, the FASTA path is the index path plus ".fa", so an index
		// of /ref/hg gives /ref/hg.fa; otherwise the given FASTA is used.
		builder.append(BashHelper.If(BashConditions.emptyStr(getVariable(INPUT_REF_FASTA))).
				Then(BashHelper.assign(getVariable(OUTPUT_REF_INDEX_FASTA), getVariable(OUTPUT_REF_INDEX).$()+".fa")).
				Else(BashHelper.assign(getVariable(OUTPUT_REF_INDEX_FASTA), getVariable(INPUT_REF_FASTA))));
	}

}
