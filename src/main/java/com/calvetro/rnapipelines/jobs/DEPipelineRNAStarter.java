/*
 * Configures the first step of an RNA-seq analysis, in which the user supplies FASTQ input files
 * and a group label for each. The constructor registers every variable on the job descriptor,
 * builds the job from it, then maps OUTPUT_FILES to the INPUT_FILES variable. Validation adds a
 * check that the file count matches the label count.
 */
package com.calvetro.rnapipelines.jobs;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.variables.FileListVariable;

public class DEPipelineRNAStarter extends WorkflowStartupJob {
    public static String JOB_ID = "RNASeq_DE_Workflow_Options";
    public static final String JOB_NAME = "Pipeline Configuration";

    public static final String OUTPUT_FILES = "OUTPUT_FILES";
    public static final String INPUT_GROUP_LABLES = "INPUT_GROUPS";
    public static final String INPUT_GROUPS_TO_COMPARE = "INPUT_GROUPS_TO_COMPARE";


    /**
     * The no-argument form always passes true for forPairEnd.
     */
    public DEPipelineRNAStarter() { this(true);}
    public DEPipelineRNAStarter(boolean forPairEnd)
    {
        super(JOB_ID, JOB_NAME);

        jobDesc.setDesc("Review and setup Configuration for a RNAseq Analysis.");

        VariableDescriptor varFastaQ = VariableDescriptor.createDescriptorFor("INPUT_FILES",
                VariableDescriptor.VariableType.FileList, VariableDescriptor.VariableRole.Input);
        varFastaQ.isRequired = true;
        varFastaQ.setVariableName("FASTQ");
        // The constructor's forPairEnd flag is passed straight through here, so one constructor
        // serves both single- and paired-end setups.
        varFastaQ.addAcceptedFileFormat( "FASTQ", forPairEnd, false);
        jobDesc.addVariable( varFastaQ );

        VariableDescriptor varInputLables = VariableDescriptor.createDescriptorFor(INPUT_GROUP_LABLES,
                VariableDescriptor.VariableType.Strings, VariableDescriptor.VariableRole.Input);
        varInputLables.isRequired = true;
        varInputLables.setVariableName("Groups");
        varInputLables.setHelpMsg("Specify sample Group/Condition for each input File");
        jobDesc.addVariable( varInputLables );

        VariableDescriptor varOption = VariableDescriptor.createDescriptorFor(INPUT_GROUPS_TO_COMPARE,
                VariableDescriptor.VariableType.String, VariableDescriptor.VariableRole.Option);
        varOption.setVariableName("INPUT_GROUPS_TO_COMPARE");
        varOption.setHelpMsg("");
        jobDesc.addVariable( varOption );

        varOption = VariableDescriptor.createDescriptorFor("INPUT_LIBRARY_NAMES",
                VariableDescriptor.VariableType.Strings, VariableDescriptor.VariableRole.Internal);
        varOption.setVariableName("Libray names - output files");
        varOption.setHelpMsg("");
        jobDesc.addVariable( varOption );


        VariableDescriptor outputListOfAllInputFile = VariableDescriptor.createDescriptorFor(OUTPUT_FILES,
                VariableDescriptor.VariableType.FileList, VariableDescriptor.VariableRole.Output);
        outputListOfAllInputFile.setVariableName("Input Files");
        outputListOfAllInputFile.addAcceptedFileFormat( "FASTQ", false, true);
        jobDesc.addVariable( outputListOfAllInputFile );

        VariableDescriptor outputfolderVar = WorkflowJob.createInputOutputFolderVar();
        jobDesc.addVariable( outputfolderVar );

        // This must run after every descriptor is added and before the mapping below, which looks
        // up INPUT_FILES by name.
        initJobFromDesc( jobDesc);

        addVariableMap(OUTPUT_FILES, getVariable("INPUT_FILES"));
    }

    @Override
    public boolean isValid() {

        boolean valid = super.isValid();
        // A plain &= evaluates its right side even when the base check has already failed, so this
        // count check always runs; either failure makes the result false.
        valid &= validateEqualNumberOfFiles("INPUT_FILES", INPUT_GROUP_LABLES);

        return valid;
    }

    /**
     * The cast throws ClassCastException if INPUT_FILES is not held as a FileListVariable.
     */
    public void setForPE(boolean b){

        FileListVariable varFiles = (FileListVariable) getVariable("INPUT_FILES");

        varFiles.setIsPairedFiles(b);
    }

    /**
     * The body is empty, so nothing is appended to the builder for this step.
     */
    @Override
    protected void workflowStartupJobOnGenerateCommand(StringBuilder builder) {
    }
}
