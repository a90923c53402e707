/*
 * Registers an annotation job that takes several differential-expression CSV files, one cluster
 * CSV and one annotation CSV, plus separator and column-index options per file kind and an output
 * folder, all as variables on a JobDescriptor. The constructor builds that descriptor and then
 * hands it to initJobFromDesc. generateCommand later reads the diff-files and output-folder
 * variables back by key. It emits a bash loop that calls the u-annotate.py script once per diff
 * file with the same option string and output folder.
 */
package com.calvetro.rnapipelines.jobs.annotation;

import com.calvetro.utils.Constants;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;

public class AnnotationModelDEJob extends WorkflowJob{	
	
	public final static String JOB_ID 		= "annotation";
	public final static String JOB_NAME 	= "Annotation";
	
	
	/**
	 * Keys for looking up variables by name; INPUT_CSV_FILE holds the cluster file, not the diff
	 * files.
	 */
	private static final String  INPUT_CSV_FILE 							= "INPUT_CSV_FILE";
	private static final String  INPUT_DIFF_FILES 							= "INPUT_DIFF_FILES";
	private static final String  INPUT_ANNOTATION_FILE 						= "INPUT_ANNOTATION_FILE";
	
	/**
	 * Group labels that sort the option variables by which input file they describe.
	 */
	private static final String  GROUP_CLUSTER      						="Cluster File Options";
	private static final String  GROUP_ANNOTATION      						="Annotation File Options";
	private static final String  GROUP_DIFF      							="Diff Profile Files Options";
	
	
	
	
	
	/**
	 * Every addVariable call must come before initJobFromDesc at the end, since that call is
	 * handed the finished descriptor.
	 */
	public AnnotationModelDEJob() {
		
		jobName = JOB_NAME;
		
		jobDesc = new JobDescriptor(JOB_ID);
		
		jobDesc.setDesc("This interface provides a friendly environment to annotate differential expression profiles files with custom provided anotation .");
		jobDesc.setRef("");
		

		// No command parameter is set here because each diff file is passed separately as -d
		// inside the loop built in generateCommand.
		VariableDescriptor varInputDiffFiles =  VariableDescriptor.createDescriptorFor(INPUT_DIFF_FILES,VariableType.Files,VariableRole.Input);
		varInputDiffFiles.isRequired = true;
		varInputDiffFiles.addAcceptedFileFormat("CSV");
		varInputDiffFiles.setVariableName("Input Diff Profiles Files-csv");
		varInputDiffFiles.setHelpMsg("Input Diff Profiles Files-csv");
		jobDesc.addVariable(varInputDiffFiles);
		
		
		VariableDescriptor varInputClusterFile =  VariableDescriptor.createDescriptorFor(INPUT_CSV_FILE,VariableType.File,VariableRole.Input);
		varInputClusterFile.isRequired = true;
		varInputClusterFile.addAcceptedFileFormat("CSV");
		varInputClusterFile.setVariableName("Input Cluster File-csv");
		varInputClusterFile.setHelpMsg("Input Cluster File-csv");
		// The cluster file reaches the script through -c, and the annotation file below through
		// -n.
		varInputClusterFile.setCommandParamater("-c");
		jobDesc.addVariable(varInputClusterFile);
		
		
		VariableDescriptor varAnnotationFile =  VariableDescriptor.createDescriptorFor(INPUT_ANNOTATION_FILE,VariableType.File,VariableRole.Input);
		varAnnotationFile.isRequired = true;
		varAnnotationFile.addAcceptedFileFormat("CSV");
		varAnnotationFile.setVariableName("Input Annotation File-csv");
		varAnnotationFile.setHelpMsg("Input Annotation File-csv");
		varAnnotationFile.setCommandParamater("-n");
		jobDesc.addVariable(varAnnotationFile);
		
		
		
		// The option variables use the id "auto" and are never looked up by name in
		// generateCommand. They are identified by their command parameter, such as --c-sep, and
		// the same four separator choices are repeated for each file kind.
		SelectionListVariableDescriptor selectionListVarOption = VariableDescriptor.SelectionList("auto",VariableRole.Option);
		selectionListVarOption.addOptionValue("Tab", "tab", "Tab Separator ");
		selectionListVarOption.addOptionValue("Semicolon", "semicolon", "Semicolon (;) Separator");
		selectionListVarOption.addOptionValue("Comma", "comma", "Comma (,) Separator");
		selectionListVarOption.addOptionValue("Space", "space", "WhiteSpace Separator");
		selectionListVarOption.setVariableName("CSV Separator - Cluster File");
		selectionListVarOption.setCommandParamater("--c-sep");
		selectionListVarOption.setVariableGroup(GROUP_CLUSTER);
		jobDesc.addVariable(selectionListVarOption);

		// The help texts state the index the script is expected to use when the option is left
		// unset; no default value is assigned to the descriptor here.
		VariableDescriptor varOption = VariableDescriptor.createDescriptorFor("auto",VariableType.Int,VariableRole.Option);
		varOption.setVariableName("Cluster Id Column Index - Cluster File");
		varOption.setHelpMsg("Default is 1");
		varOption.setCommandParamater("--ci-cluster");
		varOption.setVariableGroup(GROUP_CLUSTER);
		jobDesc.addVariable(varOption);
		
		
		varOption = VariableDescriptor.createDescriptorFor("auto",VariableType.Int,VariableRole.Option);
		varOption.setVariableName("Seq Name Column Index - Cluster File");
		varOption.setHelpMsg("Default is 0");
		varOption.setCommandParamater("--si-cluster");
		varOption.setVariableGroup(GROUP_CLUSTER);
		jobDesc.addVariable(varOption);

		
		
		selectionListVarOption = VariableDescriptor.SelectionList("auto",VariableRole.Option);
		selectionListVarOption.addOptionValue("Tab", "tab", "Tab Separator ");
		selectionListVarOption.addOptionValue("Semicolon", "semicolon", "Semicolon (;) Separator");
		selectionListVarOption.addOptionValue("Comma", "comma", "Comma (,) Separator");
		selectionListVarOption.addOptionValue("Space", "space", "WhiteSpace Separator");
		selectionListVarOption.setVariableName("CSV Separator - Annotation File");
		selectionListVarOption.setCommandParamater("--n-sep");
		selectionListVarOption.setVariableGroup(GROUP_ANNOTATION);
		jobDesc.addVariable(selectionListVarOption);
		

		varOption = VariableDescriptor.createDescriptorFor("auto",VariableType.Int,VariableRole.Option);
		varOption.setVariableName("Seq Name Column Index - Annotation File");
		varOption.setHelpMsg("Default is 0");
		varOption.setCommandParamater("--si-annotation");
		varOption.setVariableGroup(GROUP_ANNOTATION);
		jobDesc.addVariable(varOption);
		
		selectionListVarOption = VariableDescriptor.SelectionList("auto",VariableRole.Option);
		selectionListVarOption.addOptionValue("Tab", "tab", "Tab Separator ");
		selectionListVarOption.addOptionValue("Semicolon", "semicolon", "Semicolon (;) Separator");
		selectionListVarOption.addOptionValue("Comma", "comma", "Comma (,) Separator");
		selectionListVarOption.addOptionValue("Space", "space", "WhiteSpace Separator");
		selectionListVarOption.setVariableName("CSV Separator - DIFF Files");
		selectionListVarOption.setCommandParamater("--d-sep");
		selectionListVarOption.setVariableGroup(GROUP_DIFF);
		jobDesc.addVariable(selectionListVarOption);

		varOption = VariableDescriptor.createDescriptorFor("auto",VariableType.Int,VariableRole.Option);
		varOption.setVariableName("Cluster Id Column Index - DIFF Files");
		varOption.setHelpMsg("Default is 0");
		varOption.setCommandParamater("--ci-diff");
		varOption.setVariableGroup(GROUP_DIFF);
		jobDesc.addVariable(varOption);
		
		
		
		
		
		// Provides the variable that generateCommand reads back under the key JOB_OUTPUT_FOLDER
		// for the -o argument.
		VariableDescriptor outputfolderVar = WorkflowJob.createJobOutputFolderVar();
		jobDesc.addVariable(outputfolderVar);

		// Runs only after the full set of input, option and output variables has been added to
		// jobDesc.
		initJobFromDesc(jobDesc);
		
	}
	@Override
	protected void generateCommand(StringBuilder command) {

		// The trailing space keeps the script path apart from the option string appended right
		// after it.
		String progName = Constants.PIPELINE_BASE_PATH + "u-annotate.py ";
		
		
	 	// The loop variable _i takes each value of the diff-files variable in turn, and ${_i} in
	 	// the body expands to the current file. For example, with diff files a.csv and b.csv the
	 	// script runs twice, each time with the same options and the same -o folder, first with -d
	 	// a.csv and then with -d b.csv.
	 	command.append(BashHelper.forEachValue("_i", getVariable(INPUT_DIFF_FILES).$("@"),
	 			progName
	 			+ getOptionParamatersStrAs$()+" -d ${_i} -o  "+getVariable("JOB_OUTPUT_FOLDER").$()
	 			));
	 	
		
		
	}

}
