/*
 * Declares a non-parallel workflow job that runs GOseq enrichment over one or more lists of
 * differentially expressed features. The constructor adds to a JobDescriptor the inputs, options
 * and outputs, then calls initJobFromDesc. It then wires VariablesRule links: auto mode enables
 * the Ensembl fields, and custom mode enables the gene size and GO term files through a hidden
 * checked variable. generateCommand writes a bash script. In auto mode a preGoseq.pl step first
 * writes length.txt and goTerms.txt into the output folder. A batch loop then runs goseq_custom.R
 * once per diff file and records three output paths for each file.
 */
package com.calvetro.rnapipelines.jobs.diffexp;

import com.calvetro.utils.Constants;
import com.calvetro.workflow.VariablesRule;
import com.calvetro.workflow.VariablesRule.Action;
import com.calvetro.workflow.VariablesRule.Condition;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.Publication;
import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FilesVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every variable is registered under one of the string keys below and read back by that same key
 * in the rules and in generateCommand, so each key must match the one given to createDescriptorFor
 * or SelectionList.
 */
public class GOSeqJob extends WorkflowJob {

	/**
	 * JOB_ID is both the descriptor id and the resource key that loadJobResource uses to find the
	 * organism lists.
	 */
	public static final String JOB_ID = "goseq";
	public static final String JOB_NAME = "GOseq";
	private static final String INPUT_ASSAYED_FILE = "INPUT_ASSAYED_FILE";
	private static final String INPUT_DIFF_FILES = "INPUT_DIFF_FILES";
	private static final String INPUT_GO_TERMS = "INPUT_GO_TERMS";
	private static final String INPUT_GENE_SIZE = "INPUT_GENE_SIZE";
	private static final String INPUT_MODE = "INPUT_MODE";
	private static final String INPUT_SPECIES = "INPUT_SPECIES";
	private static final String INPUT_RELEASE = "INPUT_RELEASE";
	private static final String INPUT_FeatureType = "INPUT_FeatureType";
	private static final String INPUT_GeneLenSelection = "INPUT_GeneLenSelection";
	private static final String INPUT_METHOD = "INPUT_METHOD";
	/**
	 * generateCommand compares INPUT_MODE with this value to decide whether the Ensembl fetch step
	 * runs, and the rules compare against it to enable the Ensembl fields.
	 */
	@SuppressWarnings("unused")
	private static final String MODE_AUTO = "Ensembl Genomes";
	/**
	 * When INPUT_MODE equals this value, a rule sets DUMMY_VAR to "true", which enables the custom
	 * size and GO term files.
	 */
	private static final String MODE_CUSTOM = "custom";
	/**
	 * These values reach the R script through -m; the help text ties them to method names of R's
	 * p.adjust.
	 */
	private static final String METHOD_BH = "BH";
	private static final String METHOD_BONFERRONI = "bonferroni";
	private static final String METHOD_HOCHBERG = "hochberg";
	private static final String METHOD_HOLM = "holm";
	private static final String METHOD_HOMMEL = "hommel";
	private static final String METHOD_BY = "BY";
	@SuppressWarnings("unused")
	private static final String METHOD_FDR = "fdr";
	@SuppressWarnings("unused")
	private static final String METHOD_NONE = "none";
	/**
	 * A hidden checked variable that lets a single boolean enable both custom input files, driven
	 * from INPUT_MODE by two SetValueTo rules.
	 */
	private static final String DUMMY_VAR = "DUMMY_VAR";
	/**
	 * Output keys; generateCommand appends one path per diff file to each of these Files
	 * variables.
	 */
	private static final String OUTPUT_GO_ENRICHMENT = "OUTPUT_GO_ENRICHMENT";
	private static final String OUTPUT_GO_SAMP = "OUTPUT_GO_SAMP";
	private static final String OUTPUT_GO_WALL = "OUTPUT_GO_WALL";
	@SuppressWarnings("unused")
	private static final String OPTION_SEPARATOR = "OPTION_SEPARATOR";

	/**
	 * Inclusive bounds: loadSupportedReleases counts down from 104 to 96 and lists 9 options,
	 * newest first.
	 */
	public static final int ENSEMBL_MIN_RELEASE = 96;

	public static final int ENSEMBL_MAX_RELEASE = 104;

	/**
	 * All descriptors are added before initJobFromDesc, and the VariablesRule links are built
	 * after it, because they look up by key the variables that getVariable returns.
	 */
	public GOSeqJob() {

		isParallelJob = false;
		jobName = JOB_NAME;
		jobDesc = new JobDescriptor(JOB_ID);
		jobDesc.setDesc(
				"GOseq detects Gene Ontologies (GOs) and/or other user defined categories (for instance metabolic maps) which are over/under represented in RNA-seq data.");
		jobDesc.setRef(
				"Young MD, Wakefield MJ, Smyth GK and Oshlack A (2010). \"Gene ontology analysis for RNA-seq: accounting for selection bias.\" Genome Biology, 11, pp. R14.");

		jobDesc.addPublication(new Publication().setAuthers("Young MD, Wakefield MJ, Smyth GK and Oshlack A")
				.setTitle("Gene ontology analysis for RNA-seq: accounting for selection bias ")
				.setJournal("Genome Biology").setVolume(11).setIssue(2).setYear(2010).setPages("1-12")
				.setDOI("10.1186/gb-2010-11-2-r14 ").setPubmed("20132535"));
		// ---------------------------------------------------------------------
		SelectionListVariableDescriptor varInputMode = VariableDescriptor
				.SelectionList(INPUT_MODE, VariableDescriptor.VariableRole.Input);
		varInputMode.isRequired = true;
		varInputMode.setVariableName("Mode");
		// MODE_AUTO is added first, so setDefaultIndexValue(0) below makes auto mode the default.
		varInputMode.addOptionValue(MODE_AUTO, MODE_AUTO,
				"All Transcripts/Genes information [ length and GO categories ] will be fetched automatically from Ensembl database. Please note for that to work, you should provided Assayed genes file with Ensembl ids in the first column");

		varInputMode.addOptionValue(MODE_CUSTOM, MODE_CUSTOM,
				"For non Ensembl Genomes, You have to provided the corrosponding Length and GO categories for the assayed genes.");
		varInputMode.setDefaultIndexValue(0);

		jobDesc.addVariable(varInputMode);
		// ---------------------------------------------------------------------
		SelectionListVariableDescriptor varInputRelease = VariableDescriptor
				.SelectionList(INPUT_RELEASE, VariableDescriptor.VariableRole.Input);
		varInputRelease.isRequired = true;
		varInputRelease.setVariableName("Select Ensembl Release");
		varInputRelease.setHelpMsg("Select Ensembl Release. Default is to use the latest Release");
		varInputRelease.setCommandParamater("--release");
		// Options are loaded before setDefaultIndexValue(0), so the default is the first one
		// added, release 104.
		loadSupportedReleases(varInputRelease);
		varInputRelease.setDefaultIndexValue(0);
		jobDesc.addVariable(varInputRelease);

		// ---------------------------------------------------------------------
		SelectionListVariableDescriptor varInputGenome = VariableDescriptor
				.SelectionList(INPUT_SPECIES, VariableDescriptor.VariableRole.Input);
		varInputGenome.isRequired = true;
		varInputGenome.setVariableName("Select Ensembl Species ");

		varInputGenome.setHelpMsg("Choose species name");
		// Species options come from a tab-separated job resource; unlike the other lists, no
		// default index is set here.
		loadSupportedGenomes(varInputGenome);
		varInputGenome.setCommandParamater("--species");

		jobDesc.addVariable(varInputGenome);
		// ---------------------------------------------------------------------
		SelectionListVariableDescriptor varENSGenomeOpt = VariableDescriptor
				.SelectionList(INPUT_FeatureType, VariableDescriptor.VariableRole.Input);
		varENSGenomeOpt.isRequired = true;
		varENSGenomeOpt.setVariableName("Ensembl feature type ");
		// The "Gene" string must match the value in the rule below that enables the gene length
		// selection.
		varENSGenomeOpt.addOptionValue("Transcript");
		varENSGenomeOpt.addOptionValue("Gene");
		varENSGenomeOpt.setDefaultIndexValue(0);
		varENSGenomeOpt.setHelpMsg("Which feature type the provided Ensembl id correspond to [Gene or Transcript] ?");
		jobDesc.addVariable(varENSGenomeOpt);

		varENSGenomeOpt = VariableDescriptor.SelectionList(INPUT_GeneLenSelection,
				VariableDescriptor.VariableRole.Input);
		varENSGenomeOpt.isRequired = true;
		varENSGenomeOpt.setVariableName("Ensembl Gene length Selection Method ");
		varENSGenomeOpt.setHelpMsg(
				"Genes could have different Isoforms with differnt length, Which method to use to select the gene length");
		varENSGenomeOpt.addOptionValue("Max", "max", "Max length of all isoforms.");
		varENSGenomeOpt.addOptionValue("Average", "avg", "Average length of all isoforms.");
		varENSGenomeOpt.setDefaultIndexValue(0);
		jobDesc.addVariable(varENSGenomeOpt);

		// ---------------------------------------------------------------------
		VariableDescriptor varInputAssayedGeneFile = VariableDescriptor.createDescriptorFor(INPUT_ASSAYED_FILE,
				VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Input);
		varInputAssayedGeneFile.isRequired = true;
		varInputAssayedGeneFile.addAcceptedFileFormat("CSV");
		varInputAssayedGeneFile.setVariableName("Assayed genes");
		varInputAssayedGeneFile.setHelpMsg(
				"Assayed genes : list of all genes/transcripts/features ids in the analysis. A text file with a list of features ids one per line.");

		// In auto mode the same file is also passed to preGoseq.pl with -i, where the help text
		// asks for Ensembl ids in the first column.
		varInputAssayedGeneFile.setCommandParamater("-a");
		varInputAssayedGeneFile.addSampleResources("assayed_auto.txt", " assayed-auto");
		varInputAssayedGeneFile.addSampleResources("assayed_custom.txt", "assayed-custom");
		jobDesc.addVariable(varInputAssayedGeneFile);

		// Declared as Files, not File, because generateCommand casts this variable to
		// FilesVariable and batches over each file in it.
		VariableDescriptor varInputDiffFiles = VariableDescriptor.createDescriptorFor(INPUT_DIFF_FILES,
				VariableDescriptor.VariableType.Files, VariableDescriptor.VariableRole.Input);
		varInputDiffFiles.isRequired = true;
		varInputDiffFiles.addAcceptedFileFormat("CSV");
		varInputDiffFiles.setVariableName("Differentially expressed Genes/Transcripts/Features  Profiles");
		varInputDiffFiles.setHelpMsg(
				"Differentially expressed genes/transcripts/features for each condition. A text file with a list of features ids one per line.");
		varInputDiffFiles.addSampleResources("diff_genes.csv", "diff_genes.csv");
		jobDesc.addVariable(varInputDiffFiles);

		// ---------------------------------------------------------------------
		VariableDescriptor dummyVar = VariableDescriptor.createDescriptorFor(DUMMY_VAR,
				VariableDescriptor.VariableType.Checked, VariableDescriptor.VariableRole.Input);
		dummyVar.setVariableName("CUSTOM MODE ");
		dummyVar.setGUIVisible(false);
		jobDesc.addVariable(dummyVar);
		// ---------------------------------------------------------------------

		VariableDescriptor varGenesSizeFile = VariableDescriptor.createDescriptorFor(INPUT_GENE_SIZE,
				VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Input);
		varGenesSizeFile.isRequired = true;
		varGenesSizeFile.addAcceptedFileFormat("CSV");
		varGenesSizeFile.setVariableName("Gene size");
		varGenesSizeFile.setHelpMsg("Gene size");
		varGenesSizeFile.addSampleResources("length.txt", "Genes-Size");
		varGenesSizeFile.setCommandParamater("-s");
		jobDesc.addVariable(varGenesSizeFile);
		// ---------------------------------------------------------------------
		VariableDescriptor varAnnotationFile = VariableDescriptor.createDescriptorFor(INPUT_GO_TERMS,
				VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Input);
		varAnnotationFile.isRequired = true;
		varAnnotationFile.addAcceptedFileFormat("CSV");
		varAnnotationFile.setVariableName("G0 terms/categories");
		varAnnotationFile.setHelpMsg("G0 terms/categories");
		varAnnotationFile.setCommandParamater("-c");
		varAnnotationFile.addSampleResources("go_categories.csv", "go_categories.csv");
		varAnnotationFile.addSampleResources("go_categories.txt", "go_categories.txt");
		jobDesc.addVariable(varAnnotationFile);
		// ---------------------------------------------------------------------
		SelectionListVariableDescriptor varInputMethod = VariableDescriptor
				.SelectionList(INPUT_METHOD, VariableDescriptor.VariableRole.Option);
		varInputMethod.setVariableName("Adjustment Method of the pValue for the Go Terms distribution");
		varInputMethod.addOptionValue(METHOD_BH, METHOD_BH,
				" BH or FDR : False Discovery Rate method by Benjamini and Hochberg (1995).");
		varInputMethod.addOptionValue(METHOD_BONFERRONI, METHOD_BONFERRONI,
				"Bonferroni correction in which the p-values are multiplied by the number of comparisons.");
		varInputMethod.addOptionValue(METHOD_HOLM, METHOD_HOLM, "Holm (1979) a Less conservative correction method");
		varInputMethod.addOptionValue(METHOD_HOCHBERG, METHOD_HOCHBERG,
				"Hochberg (1988) a Less conservative correction method");
		varInputMethod.addOptionValue(METHOD_HOMMEL, METHOD_HOMMEL,
				"Hommel (1988) a Less conservative correction method");
		varInputMethod.addOptionValue(METHOD_BY, METHOD_BY,
				"BY : False Discovery Rate method by Benjamini and Yekutieli (2001)");
		varInputMethod.setHelpMsg(
				"Calculation Method for adjusting the pValue using R method [p.adjust] See [https://stat.ethz.ch/R-manual/R-devel/library/stats/html/p.adjust.html] . [bonferroni, holm, hochberg, and hommel] methods are designed to give strong control of the family-wise error rate.hochberg and hommel methods are valid when the hypothesis tests are independent or when they are non-negatively associated. The false discovery rate [BH , BY] methods  are a less stringent condition than the family-wise error rate, so these methods are more powerful than the others.");

		varInputMethod.setCommandParamater("-m");
		jobDesc.addVariable(varInputMethod);

		// ---------------------------------------------------------------------

		VariableDescriptor varOption = VariableDescriptor.createDescriptorFor("auto",
				VariableDescriptor.VariableType.Double, VariableDescriptor.VariableRole.Option);
		varOption.setVariableName("pValue Thershold for selecting the enrichment terms.");
		varOption.setHelpMsg("pValue Thershold for selecting the enrichment terms. Default 0.05");
		varOption.setCommandParamater("-tg ");

		jobDesc.addVariable(varOption);
		// ------------------------ Output
		VariableDescriptor outputFile = VariableDescriptor.createDescriptorFor(OUTPUT_GO_ENRICHMENT,
				VariableDescriptor.VariableType.Files, VariableDescriptor.VariableRole.Output);
		outputFile.isRequired = true;
		outputFile.setVariableName("Go.enrichment");
		jobDesc.addVariable(outputFile);
		// ---------------------------------------------------------------------
		outputFile = VariableDescriptor.createDescriptorFor(OUTPUT_GO_SAMP, 
				VariableDescriptor.VariableType.Files, VariableDescriptor.VariableRole.Output);
		outputFile.isRequired = true;
		outputFile.setVariableName("Go.samp");
		jobDesc.addVariable(outputFile);
		// ---------------------------------------------------------------------
		outputFile = VariableDescriptor.createDescriptorFor(OUTPUT_GO_WALL, 
				VariableDescriptor.VariableType.Files, VariableDescriptor.VariableRole.Output);
		outputFile.isRequired = true;
		outputFile.setVariableName("Go.wall");
		jobDesc.addVariable(outputFile);
		// ---------------------------------------------------------------------

		VariableDescriptor outputfolderVar = createJobOutputFolderVar();

		jobDesc.addVariable(outputfolderVar);

		// -----------------------------------------------------------------------------
		initJobFromDesc(jobDesc);
		// -----------------------------------------------------------------------------

		new VariablesRule(getVariable(INPUT_MODE), getVariable(INPUT_SPECIES), Condition.EqualTo, Action.Enable,
				MODE_AUTO, true);
		new VariablesRule(getVariable(INPUT_MODE), getVariable(INPUT_RELEASE), Condition.EqualTo, Action.Enable,
				MODE_AUTO, true);
		new VariablesRule(getVariable(INPUT_MODE), getVariable(INPUT_FeatureType), Condition.EqualTo, Action.Enable,
				MODE_AUTO, true);
		// Gene length selection applies only when the feature type is "Gene"; with "Transcript" it
		// stays disabled.
		new VariablesRule(getVariable(INPUT_FeatureType), getVariable(INPUT_GeneLenSelection), Condition.EqualTo,
				Action.Enable, "Gene", true);
		// This rule and the next keep DUMMY_VAR in step with the mode, because a Condition.True
		// rule needs a boolean source.
		new VariablesRule(getVariable(INPUT_MODE), getVariable(DUMMY_VAR), Condition.EqualTo, Action.SetValueTo,
				MODE_CUSTOM, "true");
		new VariablesRule(getVariable(INPUT_MODE), getVariable(DUMMY_VAR), Condition.EqualTo, Action.SetValueTo,
				MODE_AUTO, "false");
		// Both custom files are enabled only while DUMMY_VAR is true, which means only in custom
		// mode.
		new VariablesRule(getVariable(DUMMY_VAR), getVariable(INPUT_GENE_SIZE), Condition.True, Action.Enable, true);
		new VariablesRule(getVariable(DUMMY_VAR), getVariable(INPUT_GO_TERMS), Condition.True, Action.Enable, true);

	}

	/**
	 * For i = 104 the first option has label "Release 104", value "104" and description "Ensembl
	 * Release 104". The loop then counts down to 96.
	 */
	private void loadSupportedReleases(SelectionListVariableDescriptor varInputRelease) {
		for (int i = ENSEMBL_MAX_RELEASE; i >= ENSEMBL_MIN_RELEASE; i--) {
			varInputRelease.addOptionValue("Release " + i, i + "", "Ensembl Release " + i);
		}
	}

	/**
	 * Each line is split on tabs and the first token becomes the value. Every token, the first
	 * included, is added as a label mapped to that value, so a line "a\tb" adds two options that
	 * both select "a". An empty line still gives one token and adds an empty option.
	 */
	private void loadSupportedGenomes(SelectionListVariableDescriptor varInputGenome) {

		List<String> text = loadJobResource(JOB_ID, "EnsSupportedOrganisms.csv");
		for (String line : text) {
			String[] tokens = line.split("\t");

			String optionValue = tokens[0];

			for (String token : tokens) {
				varInputGenome.addOptionValue(token, optionValue, optionValue + " Species");
			}
		}
	}

	/**
	 * Reads a semicolon-separated resource and skips rows whose second field is "Genome" or whose
	 * third field is empty. For each other row it keeps "second -> third". A row with fewer than
	 * three fields, including one ending in an empty third field that split drops, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private ArrayList<String> loadSupportedGenomes() {

		ArrayList<String> genomes = new ArrayList<String>();

		List<String> text = loadJobResource(JOB_ID, "supportedOrganisms.csv");

		for (String line : text) {
			String[] tokens = line.split(";");

			if (tokens[1].equals("Genome") || tokens[2].isEmpty())
				continue;
			String genomeId = tokens[1] + " -> " + tokens[2];
			genomes.add(genomeId);

		}

		return genomes;
	}

	/**
	 * Emits the script in order: the shell variable outputFolder, the optional Ensembl fetch, then
	 * the per-file R batch. The steps after the first use ${outputFolder}.
	 */
	@Override
	protected void generateCommand(StringBuilder command) {
		String commandFile = "goseq_custom.R ";

		command.append("outputFolder=\"" + this.getVariable("JOB_OUTPUT_FOLDER").$() + "\"\n");

		// Stays empty in custom mode. In auto mode it points the R script at the files that
		// preGoseq.pl wrote.
		String addtionalInputParms = "";

		// Any mode value other than MODE_AUTO, MODE_CUSTOM included, skips the fetch step
		// entirely.
		if (this.getValue(INPUT_MODE).equals(MODE_AUTO)) {
			String prepareOptions = "";

			// Each preGoseq.pl flag is added only when its value is non-empty, so an unset field
			// adds nothing to the command.
			if (!this.getValue(INPUT_SPECIES).isEmpty()) {
				prepareOptions += " --species " + this.getVariable(INPUT_SPECIES).$() + " ";
			}

			if (!this.getValue(INPUT_RELEASE).isEmpty()) {
				prepareOptions += " --release " + this.getVariable(INPUT_RELEASE).$() + " ";
			}

			if (!this.getValue(INPUT_FeatureType).isEmpty()) {
				prepareOptions += " --featuretype " + this.getVariable(INPUT_FeatureType).$() + " ";
			}

			if (!this.getValue(INPUT_GeneLenSelection).isEmpty()) {
				prepareOptions += " --geneSelectionFunc " + this.getVariable(INPUT_GeneLenSelection).$() + " ";
			}

			// command_withTrack wraps the fetch under the label "Fetching Length/GO Terms". The
			// output directory is quoted and given a trailing slash so the files land inside
			// outputFolder.
			command.append(BashHelper.command_withTrack(this.getVariable(INPUT_ASSAYED_FILE).$(),
					Constants.PIPELINE_BASE_PATH + "preGoseq.pl  -i " + this.getVariable(INPUT_ASSAYED_FILE).$()
							+ " -o \"${outputFolder}/\" " + prepareOptions + "\n",
					"Fetching Length/GO Terms"));

			// These names must match what preGoseq.pl writes into outputFolder; if they differ,
			// every R run gets size and GO paths that do not exist.
			addtionalInputParms = " -s  ${outputFolder}/length.txt " + " -c ${outputFolder}/goTerms.txt ";
		}

		// The R command reads the current file from ${_inputFile}. Its outputs are named from
		// ${inputFileBaseName}, so for a base name X the recorded paths are
		// ${outputFolder}/X_GO.enrichment.csv, X_GO.samp.csv and X_GO.wall.csv.
		command.append(BashHelper.Batcher((FilesVariable) this.getVariable(INPUT_DIFF_FILES), "",
				commandFile + getOptionParamatersStrAs$() + addtionalInputParms
						+ " -d  ${_inputFile}  -o ${outputFolder}  \n",
				BashHelper.arrayAdd(this.getVariable(OUTPUT_GO_ENRICHMENT), "${outputFolder}/${inputFileBaseName}_GO.enrichment.csv") + "\n"+
					BashHelper.arrayAdd(this.getVariable(OUTPUT_GO_SAMP), "${outputFolder}/${inputFileBaseName}_GO.samp.csv") + "\n"+
					BashHelper.arrayAdd(this.getVariable(OUTPUT_GO_WALL), "${outputFolder}/${inputFileBaseName}_GO.wall.csv") + "\n"));
	}

}
