/*
 * Counts reads per genomic feature with htseq-count as a workflow job. The constructor describes
 * the job's variables and then builds the job from that descriptor: a required list of BAM files,
 * a required GFF annotation, a sample-name list, six command options (flags -r, -s, -a, -t, -i,
 * -m) and two outputs. isValid adds a check that BAM files and sample names come in equal number.
 * generateCommand writes a bash script that does four things in order: it sorts unsorted BAMs in
 * the background, waits, runs htseq-count on the resulting file list, and writes a tab-separated
 * header followed by the counts into count.txt.
 */
package com.calvetro.rnapipelines.jobs.postprocessing;

import com.calvetro.workflow.Tracking;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.executer.BashConditions;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FilesVariable;

public class PostProcessingHtseqJob extends WorkflowJob {

	public static final String JOB_ID = "htseq";
	public static final String JOB_NAME = "htseq";
	/**
	 * The key is the string INPUT_FILES, not the constant's name; every getVariable lookup and the
	 * validation go through this value.
	 */
	public static final String INPUT_BAM_FILES = "INPUT_FILES";
	private static final String OUTPUT_COUNT_FILE = "COUNT_FILE";
	private static final String INPUT_GFF_FILE = "INPUT_GFF_FILE";
	/**
	 * One name per input BAM, in the same order as the files; generateCommand indexes it with the
	 * loop counter to build header columns.
	 */
	public static final String OPTION_SAMPLES_NAMES = "OPTION_SAMPLES_NAMES";

	public PostProcessingHtseqJob() {
		super();
		jobName = JOB_NAME;
		jobDesc = new JobDescriptor(JOB_ID);
		jobDesc.setDesc(
				"HTSeq-count is tool to count reads mapped to genomic features (exons, genes, etc..). It will report a count file at the selected feature-level (typically genes in RNA-Seq) for each sample, which are easily tested for differential expression with count based tools such as edgeR and DESeq. ");
		jobDesc.setRef(
				"Anders S, Pyl PT and Huber W. 2015. HTSeq--a Python framework to work with high-throughput sequencing data. Bioinformatics 31: 166-169. <a href=\"http://doi.org/10.1093/bioinformatics/btu638\">doi: 10.1093/bioinformatics/btu638</a>");

		// Inputs

		{// input BAM files
			VariableDescriptor varInputBamFiles = VariableDescriptor.createDescriptorFor(INPUT_BAM_FILES, VariableDescriptor.VariableType.Files, VariableDescriptor.VariableRole.Input);
			varInputBamFiles.isRequired = true;
			varInputBamFiles.setVariableName("Input Bam Files");
			varInputBamFiles.addAcceptedFileFormat("BAM");
			jobDesc.addVariable(varInputBamFiles);
		}

		{
			// A single File, unlike the BAM list: its one path is placed after the file list as
			// the annotation argument of htseq-count.
			VariableDescriptor varInputGFFFiles = VariableDescriptor.createDescriptorFor(INPUT_GFF_FILE, VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Input);
			varInputGFFFiles.isRequired = true;
			varInputGFFFiles.setVariableName("Input GFF File");
			varInputGFFFiles.setHelpMsg("GFF guide reference annotation file.");
			varInputGFFFiles.setShortHelpMsg("Drag a GFF File from the FTP Browser");
			varInputGFFFiles.addAcceptedFileFormat("GFF");
			jobDesc.addVariable(varInputGFFFiles);
		}

		// Options
		{
			VariableDescriptor varOptions = VariableDescriptor.createDescriptorFor(OPTION_SAMPLES_NAMES, VariableDescriptor.VariableType.Strings, VariableDescriptor.VariableRole.Option);
			varOptions.setVariableName("Sample names");
			varOptions.setHelpMsg(
					"Specifies the sample names to be used in the header of the output count file. One name per line in the same order as the corresponding input files.  Default: the input filenames will be used.");
			jobDesc.addVariable(varOptions);
		}
		{
			// Several option variables here share the id "auto"; on the command line each is told
			// apart by its setCommandParamater flag, here -r with the values name or pos.
			SelectionListVariableDescriptor selectionListVarOptions = VariableDescriptor.SelectionList("auto", VariableDescriptor.VariableRole.Option);
			selectionListVarOptions.setVariableName("How the input data has been sorted");
			selectionListVarOptions.setHelpMsg(
					"For paired-end data, the alignment have to be sorted either by read name or by alignment position. If your data is not sorted, use the samtools sort function of samtools to sort it. Use this option, with name or pos for <order> to indicate how the input data has been sorted. The default is name.");
			selectionListVarOptions.addOptionValue("name", "name",
					" htseq-count expects all the alignments for the reads of a given read pair to appear in adjacent records in the input data.");
			selectionListVarOptions.addOptionValue("pos", "pos",
					" For pos, this is not expected; rather, read alignments whose mate alignment have not yet been seen are kept in a buffer in memory until the mate is found. While, strictly speaking, the latter will also work with unsorted data, sorting ensures that most alignment mates appear close to each other in the data and hence the buffer is much less likely to overflow.");
			selectionListVarOptions.setCommandParamater("-r");
			jobDesc.addVariable(selectionListVarOptions);
		}
		{
			SelectionListVariableDescriptor selectionListVarOptions = VariableDescriptor.SelectionList("auto", VariableDescriptor.VariableRole.Option);
			selectionListVarOptions.setVariableName("Strand-specific assay");
			selectionListVarOptions.setHelpMsg("whether the data is from a strand-specific assay (default: yes)");
			selectionListVarOptions.addOptionValue("yes", "yes",
					"For  single-end reads, the read has to be mapped to the same strand as the feature. For paired-end reads, the first read has to be on the same strand and the second read on the opposite strand.");
			selectionListVarOptions.addOptionValue("no", "no",
					"A read is considered overlapping with a feature regardless of whether it is mapped to the same or the opposite strand as the feature.");
			selectionListVarOptions.addOptionValue("reverse", "reverse", "The rules are reversed");
			selectionListVarOptions.setCommandParamater("-s");
			jobDesc.addVariable(selectionListVarOptions);
		}
		{
			// Int type with flag -a; no default value is set here, and the help text only quotes
			// the tool's default of 10.
			VariableDescriptor optionVar = VariableDescriptor.createDescriptorFor("auto", VariableDescriptor.VariableType.Int, VariableDescriptor.VariableRole.Option);
			optionVar.setVariableName("Min Quality : ");
			optionVar.setHelpMsg("skip all reads with alignment quality lower than the given minimum value. default: 10 ");
			optionVar.setCommandParamater("-a");
			jobDesc.addVariable(optionVar);
		}
		{
			VariableDescriptor optionVar = VariableDescriptor.createDescriptorFor("auto", VariableDescriptor.VariableType.String, VariableDescriptor.VariableRole.Option);
			optionVar.setVariableName("Feature type to be used");
			optionVar.setHelpMsg("feature type (3rd column in GFF file) to be used, all features of other type are ignored (default, suitable for RNA-Seq analysis using an Ensembl GTF file: exon)");
			optionVar.setCommandParamater("-t");
			jobDesc.addVariable(optionVar);
		}
		{
			VariableDescriptor optionVar = VariableDescriptor.createDescriptorFor("auto", VariableDescriptor.VariableType.String, VariableDescriptor.VariableRole.Option);
			optionVar.setVariableName("GFF attribute to be used as feature ID");
			optionVar.setHelpMsg(
					"GFF attribute to be used as feature ID. Several GFF lines with the same feature ID will be considered as parts of the same feature. The feature ID is used to identity the counts in the output table. The default, suitable for RNA-Seq analysis using an Ensembl GTF file, is gene_id.");
			optionVar.setCommandParamater("-i");
			jobDesc.addVariable(optionVar);
		}
		{
			SelectionListVariableDescriptor selectionListVarOptions = VariableDescriptor.SelectionList("auto", VariableDescriptor.VariableRole.Option);
			selectionListVarOptions.setVariableName("Mode to handle reads overlapping");
			selectionListVarOptions.setHelpMsg(
					"Mode to handle reads overlapping more than one feature. Possible values for <mode> are union, intersection-strict and intersection-nonempty (default: union)");
			// The one-argument addOptionValue is used here, unlike the value/label/help triples
			// above, so each mode is listed by its value alone.
			selectionListVarOptions.addOptionValue("union");
			selectionListVarOptions.addOptionValue("intersection-strict");
			selectionListVarOptions.addOptionValue("intersection-nonempty");
			selectionListVarOptions.setCommandParamater("-m");
			jobDesc.addVariable(selectionListVarOptions);
		}

		// outputs
		{
			VariableDescriptor outputfolderVar = WorkflowJob.createJobOutputFolderVar();
			jobDesc.addVariable(outputfolderVar);
		}

		{
			// The script assigns this variable ${outputFolder}/count.txt, the file that the final
			// steps write.
			VariableDescriptor outputVarCountFile = VariableDescriptor.createDescriptorFor(OUTPUT_COUNT_FILE, VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Output);
			outputVarCountFile.setVariableName("Count File");
			outputVarCountFile.setHelpMsg("Count File");
			outputVarCountFile.addAcceptedFileFormat("CSV");
			jobDesc.addVariable(outputVarCountFile);
		}
		// Called after every input, option and output has been added, so the job is initialised
		// from the complete descriptor.
		initJobFromDesc(jobDesc);
	}

	@Override
	public boolean isValid() {
		// Starts from the base class result; the extra check can only turn it false.
		boolean valid = super.isValid();
		// The count check runs only when neither variable has a mapping; if either one is mapped,
		// only the base result counts. Because the result is ANDed in, a false result from
		// validateEqualNumberOfFiles makes the job invalid whatever the base check returned.
		if (!getVariable(INPUT_BAM_FILES).hasMapping() && !getVariable(OPTION_SAMPLES_NAMES).hasMapping()) {
			valid &= validateEqualNumberOfFiles(INPUT_BAM_FILES, OPTION_SAMPLES_NAMES);
		}
		return valid;
	}

	@Override
	protected void generateCommand(StringBuilder command) {

		// Option flags and their values are gathered once, before any script text, and later
		// spliced straight in front of -f with no separator added between them.
		String parsedOptions = getOptionParamatersStrAs$();

		// Every later path in the script is built from this shell variable, so it is assigned
		// first.
		command.append("outputFolder=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "\"\n");

		// Starts empty. Each file is appended with a leading space, giving for example " in/a.bam
		// out/b_sorted.bam" for two inputs, and the shell splits this into words where ${fileList}
		// is used unquoted.
		command.append(st("fileList=\"\""));

		command.append(st(BashHelper.assign(getVariable(OUTPUT_COUNT_FILE), "${outputFolder}/count.txt")));

		// Each loop pass appends a tab and then a name, so the header begins with a tab. Base
		// names a and b give \ta\tb, which leaves the first column free over the feature IDs that
		// htseq-count prints.
		command.append(st(BashHelper.assign("headerStr", "")));

		// Sort unsorted BAM files in the background and build the file list and the header line
		command.append(
				BashHelper.Batcher_noLog((FilesVariable) getVariable(INPUT_BAM_FILES),
						st("sortType=$(is_bam_sorted $_inputFile)") + //
								st("fileExt=" + BashHelper.getExt("_inputFile")) + //

								BashHelper.If("[ \"$sortType\" = \"unsorted\" ]") //
										.Then(Tracking.trackLog("$_inputFile is not sorted. Trying to Sort it.", true) + //
												st("fileList=\"${fileList} ${outputFolder}/${inputFileBaseName}_sorted.${fileExt}\" ") + //
												st("command_Id=\"${_i}_${inputFileBaseName}\"") //
												+ BashHelper.command_background_withTrack("$_inputFile",
														" samtools sort -o ${outputFolder}/${inputFileBaseName}_sorted.${fileExt} ${_inputFile}", "command_Id",
														"Sorting Bam File")) //
										.Else("fileList=\"${fileList} ${_inputFile}\" ") + //

								BashHelper.If(BashConditions.emptyList(getVariable(OPTION_SAMPLES_NAMES))) //
										.Then(st(BashHelper.assign("headerStr", "${headerStr}\\t${inputFileBaseName}"))) //
										.Else(st(BashHelper.assign("headerStr", "${headerStr}\\t" + getVariable(OPTION_SAMPLES_NAMES).$("$_i")//
										))),
						true

		));

		// The loop body uses the per-file variables _inputFile, _i and inputFileBaseName, which it
		// does not set itself. For a file that is_bam_sorted reports as unsorted, a background
		// samtools sort starts and its output path, not the original, goes into fileList. This
		// wait blocks until those sorts finish; without it, htseq-count could read sorted files
		// that are still being written. When sample names are given, they are looked up by $_i;
		// otherwise the base name becomes the header column.
		command.append(st("wait"));

		// -f receives fileExt as the last loop pass left it. Stdout goes to count.tmp so that the
		// header can be written ahead of the counts afterwards.
		command.append(BashHelper.command_withTrack("${fileList}", st( //
				"htseq-count " //
						+ parsedOptions //
						+ "-f ${fileExt}  ${fileList}  " //
						+ getVariable(INPUT_GFF_FILE).$()
						+ " 1> ${outputFolder}/count.tmp" //
		), "htseq-count"));

		// The header starts count.txt anew and the counts follow, only when htseq-count produced
		// non-empty output. If the output is empty, count.txt gets neither.
		command.append(st("[ -s  ${outputFolder}/count.tmp ] && printf \"${headerStr}\\n\" > ${outputFolder}/count.txt"));
		command.append(st("[ -s  ${outputFolder}/count.tmp ] && cat ${outputFolder}/count.tmp >> ${outputFolder}/count.txt"));
		// The -f test keeps rm from failing when count.tmp was never created. An empty count.tmp
		// is removed as well.
		command.append(st("[ -f  ${outputFolder}/count.tmp ] && rm ${outputFolder}/count.tmp"));

	}
}
