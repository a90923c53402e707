/*
 * Defines a workflow job that runs the corset tool once over a set of BAM files and exposes its
 * count and cluster tables as output file variables. The constructor registers the input, option
 * and output descriptors and then builds the job from them. isValid adds a check that the BAM
 * files and the group lines match in number when both are set directly. Before the command text is
 * built, generateCommandInit may overwrite the -D value. generateCommand then writes a bash block
 * that joins the BAM paths into one variable, runs corset inside the job output folder with
 * success or failure tracking, and sets the two output paths.
 */
package com.calvetro.rnapipelines.jobs.postprocessing;

import com.calvetro.workflow.Tracking;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FileVariable;

public class PostProcessingCorsetJob extends WorkflowJob {

	public static final String JOB_ID = "Corset";
	public static final String JOB_NAME = "Corset";
	public static final String INPUT_BAM_FILES = "INPUT_FILES";
	public static final String INPUT_GROUPS = "INPUT_GROUPS";
	/**
	 * Kept private, unlike the other keys, so it is reachable only inside this class.
	 */
	private static final String OPTION_SAMPLES_NAMES = "OPTION_SAMPLES_NAMES";
	public static final String OUTPUT_COUNT_FILE = "COUNT_FILE";
	public static final String OUTPUT_CLUSTERS_FILE = "CLUSTERS_FILE";
	/**
	 * Key of the checkbox option read back in generateCommandInit, where a value of "true" forces
	 * a very high -D.
	 */
	private static final String OPTION_MERGE_ALL_TRANS = "Merge_ALL_Trans";

	public PostProcessingCorsetJob() {

		// The job is not run per file: generateCommand hands every BAM file to a single corset
		// call.
		isParallelJob = false;

		jobName = JOB_NAME;

		jobDesc = new JobDescriptor(JOB_ID);
		jobDesc.setDesc(
				"Corset goes from a de novo transcriptome assembly to gene-level counts taking takes a set of reads"
						+ " that have been mapped to the transcriptome and hierarchically clusters the transcripts based on the"
						+ " proportion of shared reads and expression patterns. It will report the clusters and gene-level"
						+ " counts for each sample, which are easily tested for differential expression with count based tools"
						+ " such as edgeR and DESeq");
		jobDesc.setRef(
				"Davidson NM and  Oshlack A. 2014. Corset: enabling differential gene expression analysis for de novo assembled transcriptomes. Genome Biol 15: 410.<a href=\"http://doi.org/10.1186/s13059-014-0410-6\">doi: 10.1186/s13059-014-0410-6</a>");

		// Required list of BAM inputs, the files whose bash variable generateCommand joins into
		// one space-separated "_all" variable.
		VariableDescriptor varInputBamFiles = VariableDescriptor.createDescriptorFor(INPUT_BAM_FILES, VariableType.Files,
				VariableRole.Input);
		varInputBamFiles.isRequired = true;

		varInputBamFiles.setVariableName("Input Bam Files");
		varInputBamFiles.addAcceptedFileFormat("BAM");

		jobDesc.addVariable(varInputBamFiles);

		// Group labels for the samples, passed with -g. The help text asks for one line per sample
		// in BAM order, and isValid compares their count with the BAM files.
		VariableDescriptor varInputGrouping = VariableDescriptor.createDescriptorFor(INPUT_GROUPS, VariableType.Strings,
				VariableRole.Input);

		varInputGrouping.setVariableName("Groups");
		varInputGrouping.setHelpMsg(
				"Specify samples' groups. i.e. which samples belong to which experimental groups."
						+ " One sample group per each line . "
						+ "the grouping given sgould be  in the same order as the input Bam files."
						+ " If this option is not used, each sample is treated as an independent experimental group.");
		varInputGrouping.setDefaultValue("");
		varInputGrouping.setCommandParamater("-g");
		jobDesc.addVariable(varInputGrouping);

		VariableDescriptor varOptions = VariableDescriptor.createDescriptorFor(OPTION_SAMPLES_NAMES,
				VariableType.String, VariableRole.Option);
		varOptions.setVariableName("Sample names");
		varOptions.setHelpMsg("Specifies the sample names to be used in the header of the output count file."
				+ " This should be a comma separated list without spaces. "
				+ " e.g. -n Group1-ReplicateA,Group1-ReplicateB,Group2-ReplicateA etc."
				+ "  Default: the input filenames will be used.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-n");
		jobDesc.addVariable(varOptions);

		// Registered under "auto" rather than a named key, so any later lookup has to go by its -d
		// switch.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.String, VariableRole.Option);
		varOptions.setVariableName("Distance thresholds");
		varOptions.setHelpMsg(
				"A comma separated list of distance thresholds. The range must be between 0 and 1."
						+ " e.g -d 0.4,0.5. If more than one distance threshold is supplied, the output filenames will"
						+ " be of the form: counts-<threshold>.txt and clusters-<threshold>.txt' Default: 0.3");
		varOptions.setCommandParamater("-d");
		jobDesc.addVariable(varOptions);

		// This checkbox has no command switch set, so in this class its only effect comes through
		// generateCommandInit.
		varOptions = VariableDescriptor.createDescriptorFor(OPTION_MERGE_ALL_TRANS, VariableType.Checked,
				VariableRole.Option);
		varOptions.setVariableName("Merge all transcripts from the same gene in one cluster");
		varOptions.setHelpMsg("If checked, this will set the Log likelihood ratio threshold (-D) to a high value.");
		jobDesc.addVariable(varOptions);

		// The -D descriptor also uses the "auto" key, which is why generateCommandInit finds it by
		// its switch. An empty default leaves the threshold to corset unless the merge checkbox is
		// set.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Double, VariableRole.Option);
		varOptions.setVariableName("Log likelihood ratio threshold");
		varOptions.setHelpMsg(
				"The value used for thresholding the log likelihood ratio. The default value will depend"
						+ " on the number of degrees of freedom (which is the number of groups -1). By default D = 17.5 + 2.5 * ndf,"
						+ " which corresponds approximately to a p-value threshold of 10^-5, when there are fewer than 10 groups.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-D");
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
		varOptions.setVariableName("Minimum transcripts reads aligning");
		varOptions.setHelpMsg("Filter out any transcripts with fewer than this many reads aligning. Default: 10.");
		varOptions.setCommandParamater("-m");
		jobDesc.addVariable(varOptions);

		// Provides JOB_OUTPUT_FOLDER, which generateCommand moves into before running corset and
		// uses as the parent of both output files.
		VariableDescriptor outputfolderVar = WorkflowJob.createJobOutputFolderVar();
		jobDesc.addVariable(outputfolderVar);

		VariableDescriptor outputVarCountFile = VariableDescriptor.createDescriptorFor(OUTPUT_COUNT_FILE,
				VariableType.File, VariableRole.Output);
		outputVarCountFile.setVariableName("Count File");
		outputVarCountFile.setHelpMsg("Count File.");
		outputVarCountFile.isRequired = true;
		outputVarCountFile.addAcceptedFileFormat("CSV");
		jobDesc.addVariable(outputVarCountFile);

		VariableDescriptor outputVarClustersFile = VariableDescriptor.createDescriptorFor(OUTPUT_CLUSTERS_FILE,
				VariableType.File, VariableRole.Output);
		outputVarClustersFile.setVariableName("Clusters File");
		outputVarClustersFile.setHelpMsg("Clusters File.");
		outputVarClustersFile.isRequired = true;
		outputVarClustersFile.addAcceptedFileFormat("CSV");
		jobDesc.addVariable(outputVarClustersFile);

		// Called only after every descriptor has been added, so all variables looked up later by
		// key or switch come from this descriptor.
		initJobFromDesc(jobDesc);
	}

	@Override
	public boolean isValid() {
		// The base result is kept and combined with &=, so a failing count check turns the result
		// false but can never make an invalid job valid.
		boolean valid = super.isValid();
		// The equal-count check runs only when neither the BAM list nor the groups is mapped from
		// another job; in that case both values are known here.
		if (!getVariable(INPUT_BAM_FILES).hasMapping() && !getVariable(INPUT_GROUPS).hasMapping()) {
			valid &= validateEqualNumberOfFiles(INPUT_BAM_FILES, INPUT_GROUPS);
		}
		return valid;
	}

	@Override
	public void setValue(String key, String value) {
		super.setValue(key, value);
	}

	@Override
	protected void generateCommandInit() {
		// The base initialisation runs first, so the -D override below is applied on top of
		// whatever it sets.
		super.generateCommandInit();

		// A very high -D threshold makes Corset keep all transcripts of a gene in one cluster
		if (getValue(OPTION_MERGE_ALL_TRANS).equals("true"))
			getVariableByCMDSwitch("-D").setValue("999999");
	}

	@Override
	protected void generateCommand(StringBuilder command) {

		// Joins the BAM file array into a second bash variable named after the input with an
		// "_all" suffix, separated by spaces, so corset receives all files in one argument list.
		command.append(BashHelper.BLOCK_groupArray(getVariable(PostProcessingCorsetJob.INPUT_BAM_FILES).getBashVarName(),
				getVariable(PostProcessingCorsetJob.INPUT_BAM_FILES).getBashVarName() + "_all", " "));
		command.append(Tracking.trackProcessing("${" + getVariable(PostProcessingCorsetJob.INPUT_BAM_FILES).getBashVarName() + "_all}"));

		// corset is run from the output folder, which is the folder the two output paths below
		// point into.
		command.append("cd " + getVariable("JOB_OUTPUT_FOLDER").$() + " \n");
		command.append("{\n");

		// Every option value is expanded through getOptionParamatersStrAs$(), followed by "-f
		// true" and then the joined BAM list.
		command.append("corset " + getOptionParamatersStrAs$() + " -f true ${"
				+ getVariable(PostProcessingCorsetJob.INPUT_BAM_FILES).getBashVarName() + "_all} \n");
		// The braces group the corset call, so the processed marker runs only when it succeeds and
		// the failure marker otherwise.
		command.append("} && ( " + Tracking.trackProcessed("${" + getVariable(PostProcessingCorsetJob.INPUT_BAM_FILES).getBashVarName() + "_all}"));
		command.append(") || ( " + Tracking.trackProcessedFail("${" + getVariable(PostProcessingCorsetJob.INPUT_BAM_FILES).getBashVarName() + "_all}") + " ) \n");

		// The output paths are fixed names under the output folder. For example, an output folder
		// of out gives out/counts.txt and out/clusters.txt.
		command.append(getVariable(PostProcessingCorsetJob.OUTPUT_COUNT_FILE).getBashVarName() + "=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "/counts.txt\" \n");
		command.append(
				getVariable(PostProcessingCorsetJob.OUTPUT_CLUSTERS_FILE).getBashVarName() + "=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "/clusters.txt\" \n");
		((FileVariable) getVariable(PostProcessingCorsetJob.OUTPUT_COUNT_FILE)).setFileFormat("CSV");
		((FileVariable) getVariable(PostProcessingCorsetJob.OUTPUT_CLUSTERS_FILE)).setFileFormat("CSV");

	}

}
