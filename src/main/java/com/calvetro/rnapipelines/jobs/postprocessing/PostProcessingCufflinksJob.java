/*
 * Defines a workflow job that runs cufflinks on each aligned-reads file in its own subfolder,
 * merges the resulting transcript GTFs with cuffmerge, and annotates the merged set with
 * merge_annotations. The constructor registers every input, option and output as a descriptor,
 * builds the job's variables from it with initJobFromDesc, and then links the two
 * reference-annotation inputs to the no-novel-genes checkbox through rules. generateCommand writes
 * one bash script in a fixed order: per-sample assembly, renaming and output registration,
 * optional FASTA extraction with gffread, the merge, and the annotation step. The bash variable
 * outputFolder is set early in the script and read by the later steps, and the per-sample
 * transcript paths recorded in the first stage are what the merge list is built from.
 */
package com.calvetro.rnapipelines.jobs.postprocessing;

import com.calvetro.utils.Constants;
import com.calvetro.workflow.VariablesRule;
import com.calvetro.workflow.VariablesRule.Action;
import com.calvetro.workflow.VariablesRule.Condition;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.DoubleVariableDescriptor;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashConditions;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FilesVariable;

/**
 * A WorkflowJob whose state lives in the variables built from its descriptor; its own fields are
 * only static string constants.
 */
public class PostProcessingCufflinksJob extends WorkflowJob {

	/**
	 * Both identifiers hold the same text; JOB_NAME is also the title given to the descriptor in
	 * the constructor.
	 */
	public static final String JOB_ID = "Cufflinks";
	public static final String JOB_NAME = "Cufflinks";

	/**
	 * Variable keys are the handles generateCommand passes to getVariable and getValue; the string
	 * value, not the constant's name, identifies the variable.
	 */
	public static final String INPUT_ALIGNED_READS_FILES = "ALIGNED_READS_FILE";

	public static final String INPUT_REFERENCE_ANNOTATION = "INPUT_REFERENCE_ANNOTATION";
	/**
	 * Annotation passed to cufflinks as -G, which quantifies known transcripts only; the key above
	 * is passed as -g to guide assembly. The rules at the end of the constructor enable one or the
	 * other from INPUT_NO_NOVEL_GENES.
	 */
	public static final String INPUT_REFERENCE_ANNOTATION_NO_NOVEL = "INPUT_REFERENCE_ANNOTATION_G";
	public static final String INPUT_NO_NOVEL_GENES = "INPUT_NO_NOVEL_GENES";
	public static final String INPUT_MULTI_READ_CORRECT = "INPUT_MULTI_READ_CORRECT";
	public static final String INPUT_REF_SEQUENCE = "INPUT_REF_SEQUENCE";

	/**
	 * Group labels given to setVariableGroup so that related options are grouped together.
	 */
	private static final String OPTION_GROUP_ABUNDANCE = "Abundance Estimation Options";
	private static final String OPTION_GROUP_ASSEMBLY = "Assembly Options";

	private static final String OPTION_GROUP_ASSEMBLY_RABT = "Reference Annotation Based Transcript (RABT) Assembly";

	/**
	 * Output keys: the four Files outputs get one value per input sample in generateCommand, while
	 * the annotation file gets the single merged GTF.
	 */
	public static final String OUTPUT_TRANSCRIPTS_GTF = "OUTPUT_TRANSCRIPTS_GTF";
	public static final String OUTPUT_SKIPPED_GTF = "OUTPUT_SKIPPED_GTF";
	public static final String OUTPUT_GENES_FPKM_TRACKING = "OUTPUT_GENES_FPKM_TRACKING";
	public static final String OUTPUT_ISOFORMS_FPKM_TRACKING = "OUTPUT_ISOFORMS_FPKM_TRACKING";
	public static final String OUTPUT_TRANSCRIPT_ANNOTATION_FILE = "TRANSCRIPT_ANNOTATION_FILE";

	/**
	 * Optional Ensembl settings; generateCommand tests them in the script at run time and turns
	 * each non-empty one into a -release or -species flag for merge_annotations.
	 */
	public static final String OPTION_ENSEMBL_RELEASE = "OPTION_ENSEMBL_RELEASE";
	public static final String OPTION_ENSEMBL_SPECIES = "OPTION_ENSEMBL_SPECIES";

	/**
	 * Adds all descriptors first, then builds the job's variables with initJobFromDesc, and only
	 * after that creates the annotation rules, which fetch those variables with getVariable.
	 */
	public PostProcessingCufflinksJob() {
		jobName = JOB_NAME;
		jobDesc = new JobDescriptor(JOB_NAME);
		jobDesc.setDesc(
				"Assembles transcriptomes from RNA-Seq data and quantifies their expression using Cufflinks.");
		jobDesc.setRef("Trapnell C, Roberts A, Goff L, et al. 2012. Differential gene and transcript expression " +
				"analysis of RNA-seq experiments with TopHat and Cufflinks. NatProtoc 7: 562-578.  <a href=\"http://doi.org/10.1038/nprot.2012.016\">" +
				"doi 10.1038/nprot.2012.016</a>");

		// The only input marked required; as a Files variable it can hold several alignments, and
		// each one gets a separate cufflinks run and its own subfolder in generateCommand.
		VariableDescriptor varInputBamFile = VariableDescriptor.createDescriptorFor(INPUT_ALIGNED_READS_FILES,
				VariableType.Files, VariableRole.Input);
		varInputBamFile.isRequired = true;
		varInputBamFile.setVariableName("Aligned read File");
		varInputBamFile.setHelpMsg(
				"Input files of RNA-Seq read alignments in the SAM/BAM format.");
		jobDesc.addVariable(varInputBamFile);

		// No default or command parameter is set for either Ensembl option; an empty value is
		// skipped by the run-time checks, so merge_annotations then gets no flag for it.
		VariableDescriptor varOptions = VariableDescriptor.createDescriptorFor(OPTION_ENSEMBL_RELEASE,
				VariableType.String, VariableRole.Option);
		varOptions.setVariableName("Ensemble database release number");
		varOptions.setHelpMsg(
				"Ensemble Release number to use for fetching transcript features annotations (GO and description)."
						+ " If not provided will use the lastest release.");
		varOptions.setVariableGroup("Annotations Guide");
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor(OPTION_ENSEMBL_SPECIES,
				VariableType.String, VariableRole.Option);
		varOptions.setVariableName("Species Name in Ensembl Database");
		varOptions.setHelpMsg(
				"Species name to use for fetching transcript features annotations from Ensembl."
						+ " By default will try to infer the name from stable ensemble ids,"
						+ " however this could fail for some provided ids if it is not a stable id or it does not exist in the provided ensemle database release.");
		varOptions.setVariableGroup("Annotations Guide");
		jobDesc.addVariable(varOptions);

		// A checkbox with no command parameter: it is not passed as a cufflinks flag here, and
		// only drives the two VariablesRule objects that enable the -g or the -G annotation input.
		varOptions = VariableDescriptor.createDescriptorFor(INPUT_NO_NOVEL_GENES,
				VariableType.Checked, VariableRole.Input);
		varOptions.setVariableName("Do not Assemble novel transcripts");
		varOptions.setHelpMsg(
				"Use the reference annotation a GFF file to estimate isoform expression (No novel transcripts) or guide RABT assembly (with novel genes and isoforms)");
		jobDesc.addVariable(varOptions);

		// An empty default means no guide annotation; generateCommand tests getValue for emptiness
		// to decide whether to add -g to cuffmerge and -r to merge_annotations.
		varOptions = VariableDescriptor.createDescriptorFor(INPUT_REFERENCE_ANNOTATION,
				VariableType.File, VariableRole.Input);
		varOptions.setVariableName("GTF-guide reference_annotation.[gtf/gff]");
		varOptions.setHelpMsg(
				"Tells Cufflinks to use the supplied reference annotation a GFF file to guide RABT assembly. Reference transcripts will be tiled with faux-reads to provide additional information in assembly. Output will include all reference transcripts as well as any novel genes and isoforms that are assembled.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-g");
		jobDesc.addVariable(varOptions);

		// cuffmerge is not given this -G annotation, but merge_annotations falls back to it for -r
		// when the -g annotation is empty.
		varOptions = VariableDescriptor.createDescriptorFor(INPUT_REFERENCE_ANNOTATION_NO_NOVEL,
				VariableType.File, VariableRole.Input);
		varOptions.setVariableName("GTF reference_annotation.[gtf/gff]");
		varOptions.setHelpMsg(
				"Tells Cufflinks to use the supplied reference annotation (a GFF file) to estimate"
						+ " isoform expression. It will not assemble novel transcripts, and the program"
						+ " will ignore alignments not structurally compatible with any reference transcript.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-G");
		jobDesc.addVariable(varOptions);

		// Genome FASTA with an empty command parameter, so generateCommand adds it by hand: -s for
		// cuffmerge, -g for both gffread calls, and -s again for merge_annotations because
		// mergeOption is reused there.
		varOptions = VariableDescriptor.createDescriptorFor(INPUT_REF_SEQUENCE,
				VariableType.File, VariableRole.Input);
		varOptions.setVariableName("Reference sequences [seq_fasta]");
		varOptions.setHelpMsg(
				"This argument should point to the genomic DNA sequences for the reference [Fasta File- All contigs should be present]." +
						" The merge script will pass this option to cuffcompare, which will use the sequences to assist in classifying transfrags" +
						" and excluding artifacts (e.g. repeats). For example, Cufflinks transcripts consisting mostly of lower-case bases are classified as repeats.");
		varOptions.setSubProgName("cuffmerge");
		varOptions.setVariableGroup("cuffmerge Options");
		varOptions.setCommandParamater("");
		jobDesc.addVariable(varOptions);

		// Checked by default, so -u is requested unless the user clears it.
		varOptions = VariableDescriptor.createDescriptorFor(INPUT_MULTI_READ_CORRECT,
				VariableType.Checked, VariableRole.Input);
		varOptions.setVariableName("Multi read correct");
		varOptions.setHelpMsg(
				"Tells Cufflinks to do an initial estimation procedure to more accurately weight reads mapping to multiple locations in the genome.");
		varOptions.setDefaultValue("true");
		varOptions.setCommandParamater("-u");
		jobDesc.addVariable(varOptions);

		// Several descriptors use the key "auto" instead of a named constant; nothing in this
		// class reads them by key, so their only route into the command is getOptionParamaters()
		// in generateCommand. An empty default leaves the bias-correction genome unset.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.File,
				VariableRole.Option);
		varOptions.setVariableName("frag-bias-correct [genome.fa]");
		varOptions.setHelpMsg(
				"Reference genome for bias correct, providing Cufflinks with a multifasta file via this option instructs it to run a "
						+ "bias detection and correction algorithm which can significantly improve accuracy of transcript abundance estimates.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-b");
		jobDesc.addVariable(varOptions);

		// Each entry pairs a value with a display label and help text; the chosen value follows
		// --library-type. No default value is set on this list.
		SelectionListVariableDescriptor selectionListVarOptions = VariableDescriptor.SelectionList("auto",
				VariableRole.Option);
		selectionListVarOptions.setVariableName("Library Type");
		selectionListVarOptions.setHelpMsg("Library Type.");
		selectionListVarOptions.addOptionValue("fr-unstranded", "fr-unstranded",
				"Reads from the left-most end of the fragment (in transcript coordinates) map to the transcript strand, and the right-most end maps to the opposite strand. Examples:- Standard Illumina");
		selectionListVarOptions.addOptionValue("fr-firststrand",
				"fr-firststrand",
				"Same as fr-unstranded except cuffdiff enforces the rule that the right-most end of the fragment (in transcript coordinates) is the first sequenced (or only sequenced for single-end reads). Equivalently, it is assumed that only the strand generated during first strand synthesis is sequenced. Examples:- dUTP, NSR, NNSR");
		selectionListVarOptions.addOptionValue("fr-secondstrand",
				"fr-secondstrand",
				"Same as fr-unstranded except cuffdiff enforces the rule that the left-most end of the fragment (in transcript coordinates) is the first sequenced (or only sequenced for single-end reads). Equivalently, it is assumed that only the strand generated during second strand synthesis is sequenced. Examples:- Directional Illumina (Ligation), Standard SOLiD");
		selectionListVarOptions.setCommandParamater("--library-type");
		jobDesc.addVariable(selectionListVarOptions);

		// Mask GTF for -M; an empty default means no reads are masked.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.File,
				VariableRole.Option);
		varOptions.setVariableName("Mask File");
		varOptions.setHelpMsg(
				"Tells Cufflinks to ignore all reads that could have come from transcripts in this GTF file. We recommend including any annotated rRNA,"
						+ " mitochondrial transcripts other abundant transcripts you wish to ignore in your analysis in this file. Due to variable efficiency of mRNA"
						+ " enrichment methods and rRNA depletion kits, masking these transcripts often improves the overall robustness of transcript abundance estimates.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-M");
		jobDesc.addVariable(varOptions);
		////////////////// Abundance Estimation Options /////////////////////////////////////////////

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Fragment length mean");
		varOptions.setHelpMsg(
				"This is the expected (mean) fragment length. The default is 200bp. Cufflinks now learns the fragment length mean for each SAM file, so using this option is no longer recommended with paired-end reads.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-m");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Fragment length std");
		varOptions.setHelpMsg(
				"The standard deviation for the distribution on fragment lengths. The default is 80bp.  Cufflinks now learns the fragment length standard deviation for each SAM file, so using this option is no longer recommended with paired-end reads.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-s");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		// -N and --total-hits-norm default to checked, and --compatible-hits-norm below defaults
		// to unchecked, so by default the FPKM denominator counts all fragments and uses
		// upper-quartile normalisation.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked,
				VariableRole.Option);
		varOptions.setVariableName(
				"Normalize by the upper quartile of the number of fragments mapping to individual loci");
		varOptions.setHelpMsg(
				"Normalize by the upper quartile of the number of fragments mapping to individual loci instead of the total number of sequenced fragments. This can "
						+ "improve robustness of differential expression calls for less abundant genes and transcripts.");
		varOptions.setDefaultValue("true");
		varOptions.setCommandParamater("-N");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked,
				VariableRole.Option);
		varOptions.setVariableName("Counts all fragments");
		varOptions.setHelpMsg(
				"Count all fragments, including those not compatible with any reference transcript, towards the number of mapped hits used in the FPKM denominator. "
						+ "This option can be combined with -N/–upper-quartile-norm. It is active by default.");
		varOptions.setDefaultValue("true");
		varOptions.setCommandParamater("--total-hits-norm");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked,
				VariableRole.Option);
		varOptions.setVariableName("Count only those fragments compatible with some reference transcript");
		varOptions.setHelpMsg(
				"Count only those fragments compatible with some reference transcript towards the number of mapped hits used in the FPKM denominator. "
						+ "This option can be combined with -N/–upper-quartile-norm. It is inactive by default.");
		varOptions.setDefaultValue("false");
		varOptions.setCommandParamater("--compatible-hits-norm");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Maximum number of iterations for maximum likelihood estimation of abundances");
		varOptions.setHelpMsg(
				"the number of iterations allowed during maximum likelihood estimation of abundances. Default: 5000");
		varOptions.setCommandParamater("--max-mle-iterations");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Maximum number of fragments a locus may have before being skipped");
		varOptions.setHelpMsg(
				"Sets the maximum number of fragments a locus may have before being skipped. Skipped loci are listed in skipped.gtf. Default: 1000000");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--max-bundle-frags");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked,
				VariableRole.Option);
		varOptions.setVariableName("No length normalization to transcript FPKM");
		varOptions.setHelpMsg(
				"Cufflinks will not employ its “effective” length normalization to transcript FPKM.");
		varOptions.setDefaultValue("false");
		varOptions.setCommandParamater("--no-effective-length-correction");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked,
				VariableRole.Option);
		varOptions.setVariableName("No length correction");
		varOptions.setHelpMsg("Cufflinks will not normalize fragment counts by transcript length at all. Use this option when fragment count is "
				+ "independent of the size of the features being quantified (e.g. for small RNA libraries, where no fragmentation takes place, or "
				+ "3 prime end sequencing, where sampled RNA fragments are all essentially the same length). Experimental option, use with caution.");
		varOptions.setDefaultValue("false");
		varOptions.setCommandParamater("--no-length-correction");
		varOptions.setVariableGroup(OPTION_GROUP_ABUNDANCE);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.String,
				VariableRole.Option);
		varOptions.setVariableName("Report transfrags in GTF format");
		varOptions.setHelpMsg(
				"Report transfrags in GTF format, with a prefix given by this option. The default prefix is “CUFF”.");
		varOptions.setCommandParamater("-L");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		// Fractions are bounded to 0..1 with setMinValue and setMaxValue. At the 0.1 default named
		// in the help text, an isoform at 5 FPKM in a gene whose major isoform is at 100 FPKM
		// falls below 10 FPKM and is filtered.
		DoubleVariableDescriptor varOptionsDouble = VariableDescriptor.Double("auto",
				VariableRole.Option);
		varOptionsDouble.setVariableName("Min isoform fraction");
		varOptionsDouble.setHelpMsg(
				"After calculating isoform abundance for a gene, Cufflinks filters out transcripts that it believes are very low abundance, "
						+ "because isoforms expressed at extremely low levels often cannot reliably be assembled, and may even be artifacts of incompletely spliced precursors of processed transcripts. This parameter is also used to filter out introns that have far fewer spliced alignments supporting them. "
						+ "The default is 0.1, or 10% of the most abundant isoform (the major isoform) of the gene.");
		varOptionsDouble.setDefaultValue("");
		varOptionsDouble.setCommandParamater("-F");
		varOptionsDouble.setMaxValue(1);
		varOptionsDouble.setMinValue(0);
		varOptionsDouble.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptionsDouble);

		// Worked case from the help text for -j: intronic coverage of 5 over 50 spliced reads
		// gives 0.1, which is below the 0.15 default, so those intronic alignments are ignored.
		varOptionsDouble = VariableDescriptor.Double("auto", VariableRole.Option);
		varOptionsDouble.setVariableName("Pre mRNA fraction");
		varOptionsDouble.setHelpMsg(
				"Some RNA-Seq protocols produce a significant amount of reads that originate from incompletely spliced transcripts, and these reads can confound the assembly of fully spliced mRNAs. Cufflinks uses this parameter to filter out alignments that lie within the intronic intervals implied by the spliced alignments. The minimum depth of coverage in the intronic region covered by the alignment is divided by the number of spliced reads, and if the result is lower than this parameter value, the intronic alignments are ignored. The default is 15%."
		);
		varOptionsDouble.setDefaultValue("");
		varOptionsDouble.setCommandParamater("-j");
		varOptionsDouble.setMaxValue(1);
		varOptionsDouble.setMinValue(0);
		varOptionsDouble.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptionsDouble);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Max intron length");
		varOptions.setHelpMsg("The maximum intron length. Cufflinks will not report transcripts with introns longer than this, "
				+ "and will ignore SAM alignments with REF_SKIP CIGAR operations longer than this. The default is 300,000.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-I");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		// Alpha is a probability, so the same 0..1 bounds apply as for the fractions.
		varOptionsDouble = VariableDescriptor.Double("auto", VariableRole.Option);
		varOptionsDouble.setVariableName("Junction alpha");
		varOptionsDouble.setHelpMsg("The alpha value for the binomial test used during false positive spliced alignment filtration. Default: 0.001");
		varOptionsDouble.setDefaultValue("");
		varOptionsDouble.setCommandParamater("-a");
		varOptionsDouble.setMaxValue(1);
		varOptionsDouble.setMinValue(0);
		varOptionsDouble.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptionsDouble);

		// At the 0.09 default, a 100 bp spliced read with fewer than 9 bp on either side of the
		// junction is a candidate for filtering.
		varOptionsDouble = VariableDescriptor.Double("auto", VariableRole.Option);
		varOptionsDouble.setVariableName("Min anchor fraction");
		varOptionsDouble.setHelpMsg(
				"Spliced reads with less than this percent of their length on each side of the junction are considered suspicious "
						+ "and are candidates for filtering prior to assembly. Default: 0.09.");
		varOptionsDouble.setDefaultValue("");
		varOptionsDouble.setCommandParamater("-A");
		varOptionsDouble.setMaxValue(1);
		varOptionsDouble.setMinValue(0);
		varOptionsDouble.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptionsDouble);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Min frags per transfrag");
		varOptions.setHelpMsg(
				"Assembled transfrags supported by fewer than this many aligned RNA-Seq fragments are not reported. Default: 10.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--min-frags-per-transfrag");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Overhang tolerance");
		varOptions.setHelpMsg(
				"The number of bp allowed to enter the intron of a transcript when determining if a read or another transcript is mappable to/compatible with it. "
						+ "The default is 8 bp based on the default bowtie/TopHat parameters.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--overhang-tolerance");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Max bundle length");
		varOptions.setHelpMsg("Maximum genomic length allowed for a given bundle. The default is 3,500,000 bp.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--max-bundle-length");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Min intron length");
		varOptions.setHelpMsg("Minimum intron size allowed in genome. The default is 50 bp.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--min-intron-length");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Minimum average coverage for 3’ trimming.");
		varOptions.setHelpMsg("Minimum average coverage required to attempt 3’ trimming. The default is 10.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--trim-3-avgcov-thresh");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		// Created with the generic Double type rather than VariableDescriptor.Double, so no 0..1
		// bounds are attached to this fraction.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Double,
				VariableRole.Option);
		varOptions.setVariableName("Dropoff Fraction to trim the 3’ end");
		varOptions.setHelpMsg(
				"The fraction of average coverage below which to trim the 3’ end of an assembled transcript. The default is 0.1.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--trim-3-dropoff-frac");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		// At the 0.75 default, a transfrag with 80 of its 100 supporting reads multiply mapped is
		// above the limit and is not reported.
		varOptionsDouble = VariableDescriptor.Double("auto", VariableRole.Option);
		varOptionsDouble.setVariableName("Max multiread fraction");
		varOptionsDouble.setHelpMsg(
				"The fraction a transfrag’s supporting reads that may be multiply mapped to the genome. A transcript composed of more than this fraction will "
						+ "not be reported by the assembler. Default: 0.75 (75% multireads or more is suppressed).");
		varOptionsDouble.setDefaultValue("");
		varOptionsDouble.setCommandParamater("--max-multiread-fraction");
		varOptionsDouble.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		varOptionsDouble.setMaxValue(1);
		varOptionsDouble.setMinValue(0);
		jobDesc.addVariable(varOptionsDouble);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Overlap radius");
		varOptions.setHelpMsg(
				"Transfrags that are separated by less than this distance get merged together, and the gap is filled. Default: 50 (in bp).");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--overlap-radius");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY);
		jobDesc.addVariable(varOptions);

		// This option and the next two are grouped as RABT options, which concern assembly guided
		// by the -g reference annotation.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("3' Overhang tolerance");
		varOptions.setHelpMsg(
				"The number of bp allowed to overhang the 3’ end of a reference transcript when determining if an assembled transcript should be merged with"
						+ " it (ie, the assembled transcript is not novel). The default is 600 bp.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--3-overhang-tolerance");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY_RABT);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int,
				VariableRole.Option);
		varOptions.setVariableName("Intron overhang tolerance");
		varOptions.setHelpMsg("The number of bp allowed to enter the intron of a reference transcript when determining if an assembled transcript should be merged"
				+ " with it (ie, the assembled transcript is not novel). The default is 50 bp.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("--intron-overhang-tolerance");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY_RABT);
		jobDesc.addVariable(varOptions);

		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked,
				VariableRole.Option);
		varOptions.setVariableName("no faux reads");
		varOptions.setHelpMsg(
				"This option disables tiling of the reference transcripts with faux reads. Use this if you only want to use sequencing reads in assembly but do not want to "
						+ "output assembled transcripts that lay within reference transcripts. All reference transcripts in the input annotation will also be included in the output.");
		varOptions.setDefaultValue("false");
		varOptions.setCommandParamater("--no-faux-reads");
		varOptions.setVariableGroup(OPTION_GROUP_ASSEMBLY_RABT);
		jobDesc.addVariable(varOptions);

		// Adds the job output folder variable; generateCommand fetches it as "JOB_OUTPUT_FOLDER"
		// to cd into it and to root every output path.
		VariableDescriptor outputfolderVar = WorkflowJob.createJobOutputFolderVar();
		jobDesc.addVariable(outputfolderVar);

		// Required Files output: one transcripts GTF per input sample, assigned by index in
		// generateCommand and later listed for cuffmerge.
		VariableDescriptor outputVarAcceptedHits = VariableDescriptor.createDescriptorFor(
				OUTPUT_TRANSCRIPTS_GTF, VariableType.Files, VariableRole.Output);
		outputVarAcceptedHits.isRequired = true;
		outputVarAcceptedHits.setVariableName("TRANSCRIPTS_GTF");
		outputVarAcceptedHits.setHelpMsg("TRANSCRIPTS_GTF");
		jobDesc.addVariable(outputVarAcceptedHits);

		// The skipped-loci GTF and the two FPKM tables below are also filled by index, one path
		// per sample, next to the transcripts GTF.
		VariableDescriptor outputVarJunctions = VariableDescriptor.createDescriptorFor(OUTPUT_SKIPPED_GTF,
				VariableType.Files, VariableRole.Output);
		outputVarJunctions.setVariableName("SKIPPED_GTF");
		outputVarJunctions.setHelpMsg("SKIPPED_GTF");
		jobDesc.addVariable(outputVarJunctions);

		VariableDescriptor outputVarInsertion = VariableDescriptor.createDescriptorFor(
				OUTPUT_GENES_FPKM_TRACKING, VariableType.Files, VariableRole.Output);
		outputVarInsertion.setVariableName("GENES_FPKM_TRACKING");
		outputVarInsertion.setHelpMsg("GENES_FPKM_TRACKING");
		jobDesc.addVariable(outputVarInsertion);

		VariableDescriptor outputVarDeletions = VariableDescriptor.createDescriptorFor(
				OUTPUT_ISOFORMS_FPKM_TRACKING, VariableType.Files, VariableRole.Output);
		outputVarDeletions.setVariableName("ISOFORMS_FPKM_TRACKING");
		outputVarDeletions.setHelpMsg("ISOFORMS_FPKM_TRACKING");
		jobDesc.addVariable(outputVarDeletions);

		// A single File, not Files: it receives the one merged.gtf produced after cuffmerge.
		VariableDescriptor outputTranscriptFile = VariableDescriptor.createDescriptorFor(
				OUTPUT_TRANSCRIPT_ANNOTATION_FILE, VariableType.File, VariableRole.Output);
		outputTranscriptFile.setVariableName("Merged TRANSCRIPTS");
		outputTranscriptFile.setHelpMsg("TRANSCRIPT_ANNOTATION_FILE");
		jobDesc.addVariable(outputTranscriptFile);

		// The rules below fetch variables with getVariable, so they come after this call rather
		// than working on the descriptors.
		initJobFromDesc(jobDesc);

		// The rule objects are not stored, so any effect comes from constructing them; this one
		// enables the -g guide annotation when the no-novel checkbox is false.
		new VariablesRule(getVariable(INPUT_NO_NOVEL_GENES)
				, getVariable(INPUT_REFERENCE_ANNOTATION),
				Condition.False, Action.Enable, true);

		// The counterpart: the -G annotation is enabled when the checkbox is true.
		new VariablesRule(getVariable(INPUT_NO_NOVEL_GENES)
				, getVariable(INPUT_REFERENCE_ANNOTATION_NO_NOVEL),
				Condition.True, Action.Enable, true);

	}

	@Override
	public void setValue(String key, String value) {
		super.setValue(key, value);
	}

	@Override
	protected void generateCommand(StringBuilder builder) {
		// Both tool paths end in spaces so arguments can be concatenated straight after them.
		String cuffmergeprogram = Constants.PIPELINE_BASE_PATH + "cuffmerge  ";
		String gffreads = Constants.PIPELINE_BASE_PATH + "gffread ";

		builder.append("echo \"Starting Cufflink \"\n\n");
		builder.append("echo \"------------------------------------ \"\n\n");
		// From here on the script runs inside the output folder, so the relative
		// all_transcripts.txt and cuffmerge's merged_asm folder are created there.
		builder.append("cd " + getVariable("JOB_OUTPUT_FOLDER").$() + "\n");

		// Marks the four per-sample outputs as relative to the output folder before any of their
		// paths is assigned in the script.
		getVariable(OUTPUT_GENES_FPKM_TRACKING).setRelativeTo(getVariable("JOB_OUTPUT_FOLDER"));
		getVariable(OUTPUT_ISOFORMS_FPKM_TRACKING).setRelativeTo(getVariable("JOB_OUTPUT_FOLDER"));
		getVariable(OUTPUT_SKIPPED_GTF).setRelativeTo(getVariable("JOB_OUTPUT_FOLDER"));
		getVariable(OUTPUT_TRANSCRIPTS_GTF).setRelativeTo(getVariable("JOB_OUTPUT_FOLDER"));

		// Kept as a bash variable so later generated steps, including the per-sample assignments
		// and the merge, can build full paths with ${outputFolder}.
		builder.append("outputFolder=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "\"\n");
		// For each input file, the preparation command empties an existing folder named after the
		// file's base name or creates it, and cufflinks then writes into that folder through -o;
		// --no-update-check skips the tool's version check and -q reduces its logging.
		builder.append(BashHelper.BatcherParallelSingleton((FilesVariable) getVariable(INPUT_ALIGNED_READS_FILES),
				"[ -d ${inputFileBaseName} ] && rm  ${inputFileBaseName}/* || mkdir ${inputFileBaseName}",
				Constants.PIPELINE_BASE_PATH + "cufflinks -q --no-update-check  " + getOptionParamaters()
						+ " -o ${inputFileBaseName}  ${_inputFile}  "));

		// Cufflinks gives its outputs fixed names, so each is prefixed with the base name to keep
		// samples apart. Example: with base name S1 and outputFolder /out, transcripts.gtf becomes
		// S1/S1_transcripts.gtf, and element $_i of the transcripts output is set to
		// /out/S1/S1_transcripts.gtf.
		builder.append(BashHelper.Batcher_noLog((FilesVariable) getVariable(INPUT_ALIGNED_READS_FILES),
				BashHelper.moveWithWarning("${inputFileBaseName}/genes.fpkm_tracking",
						"${inputFileBaseName}/${inputFileBaseName}_genes.fpkm_tracking")
						+ BashHelper.moveWithWarning("${inputFileBaseName}/skipped.gtf",
								"${inputFileBaseName}/${inputFileBaseName}_skipped.gtf")
						+ BashHelper.moveWithWarning("${inputFileBaseName}/isoforms.fpkm_tracking",
								"${inputFileBaseName}/${inputFileBaseName}_isoforms.fpkm_tracking")
						+ BashHelper.moveWithWarning("${inputFileBaseName}/transcripts.gtf",
								"${inputFileBaseName}/${inputFileBaseName}_transcripts.gtf")

						+ getVariable(OUTPUT_GENES_FPKM_TRACKING).getBashVarName("$_i")
						+ "=\"${outputFolder}/${inputFileBaseName}/${inputFileBaseName}_genes.fpkm_tracking\""
						+ "\n"
						+ getVariable(OUTPUT_ISOFORMS_FPKM_TRACKING).getBashVarName("$_i")
						+ "=\"${outputFolder}/${inputFileBaseName}/${inputFileBaseName}_isoforms.fpkm_tracking\""
						+ "\n" + getVariable(OUTPUT_SKIPPED_GTF).getBashVarName("$_i")
						+ "=\"${outputFolder}/${inputFileBaseName}/${inputFileBaseName}_skipped.gtf\""
						+ "\n" + getVariable(OUTPUT_TRANSCRIPTS_GTF).getBashVarName("$_i")
						+ "=\"${outputFolder}/${inputFileBaseName}/${inputFileBaseName}_transcripts.gtf\""
						+ "\n",
				true)

		);

		// Runs only when a genome FASTA is given, as tested at run time: gffread -w writes the
		// transcript sequences of each per-sample transcripts GTF to a .fasta in that GTF's own
		// directory, reading bases from the genome passed with -g.
		builder.append(BashHelper.If(BashConditions.notEmptyStr(getVariable(INPUT_REF_SEQUENCE))).Then(
				BashHelper.BatcherParallelSingleton((FilesVariable) getVariable(OUTPUT_TRANSCRIPTS_GTF),
						"localDirName=$(dirname ${_inputFile} )",
						gffreads + " -w \"${localDirName}/${inputFileBaseName}.fasta\" -g "
								+ getVariable(INPUT_REF_SEQUENCE).$() + "   ${_inputFile}  ",
						"Creating Transcriptome Sequences")));

		builder.append("echo \"------------------------------------ \"\n\n");
		builder.append("echo \"Starting Cuffmerge \"\n");
		builder.append("echo \"------------------------------------ \"\n\n");

		String allGTFFileName = "all_transcripts.txt";
		// Truncates the list first, so a rerun in the same folder does not add the new paths to an
		// old list; it stays empty, for the check below, until a path is written.
		builder.append("printf \"\" >  " + allGTFFileName + "\n");
		// Appends every per-sample transcripts path, one per line, by expanding the whole output
		// array with $("@").
		builder.append(BashHelper.forEachValue("_File", getVariable(OUTPUT_TRANSCRIPTS_GTF).$("@"),
				"echo \"${_File}\" >> " + allGTFFileName));
		// Built in Java from getValue, so an empty input adds no flag. Example: a genome set and
		// no -g annotation gives just -s followed by the genome path.
		String mergeOption = "";
		if (!getValue(INPUT_REF_SEQUENCE).isEmpty()) {
			mergeOption += "-s " + getVariable(INPUT_REF_SEQUENCE).$() + "  ";
		}
		if (!getValue(INPUT_REFERENCE_ANNOTATION).isEmpty()) {
			mergeOption += "-g " + getVariable(INPUT_REFERENCE_ANNOTATION).$() + "  ";
		}
		// The -s test exits the script with a failure when the list file is empty, so cuffmerge
		// never runs without any transcript GTFs.
		builder.append(BashHelper.command_withTrack(allGTFFileName,
				"[ -s " + allGTFFileName + " ] || exit -1 \n" + cuffmergeprogram + mergeOption + " "
						+ allGTFFileName + "\n",
				"cuffmerge  all transcripts"));

		// cuffmerge writes merged_asm/merged.gtf under the working directory, which is the output
		// folder after the earlier cd; moving it up lets every later step read
		// ${outputFolder}/merged.gtf.
		builder.append(BashHelper.moveWithWarning("${outputFolder}/merged_asm/merged.gtf",
				"${outputFolder}/merged.gtf"));

		// Same run-time genome check as the per-sample step, now writing merged.fasta for the
		// merged transcriptome.
		builder.append(BashHelper.If(BashConditions.notEmptyStr(getVariable(INPUT_REF_SEQUENCE)))
				.Then(BashHelper.command_withTrack("merged.gtf",
						gffreads + " -w \"${outputFolder}/merged.fasta\" -g "
								+ getVariable(INPUT_REF_SEQUENCE).$() + "   " + "${outputFolder}/merged.gtf  ",
						"Creating Merged Transcriptome Sequences")));

		// Records the merged GTF as this job's single annotation output.
		builder.append(getVariable(OUTPUT_TRANSCRIPT_ANNOTATION_FILE).getBashVarName()
				+ "=\"${outputFolder}/merged.gtf\"  \n");

		String get_annotation = Constants.PIPELINE_BASE_PATH + "merge_annotations  ";
		// annotationsOption is built at run time: it starts empty and each non-empty Ensembl value
		// appends its flag. Example: release 100 with no species gives " -release 100".
		builder.append(BashHelper.assign("annotationsOption", "") + " \n");
		builder.append(BashHelper.If(BashConditions.notEmptyStr(getVariable(OPTION_ENSEMBL_RELEASE)))
				.Then(BashHelper.assign("annotationsOption", "$annotationsOption -release "
						+ getVariable(OPTION_ENSEMBL_RELEASE).$())));

		builder.append(BashHelper.If(BashConditions.notEmptyStr(getVariable(OPTION_ENSEMBL_SPECIES)))
				.Then(BashHelper.assign("annotationsOption", "$annotationsOption -species "
						+ getVariable(OPTION_ENSEMBL_SPECIES).$())));

		// The -g guide annotation wins when both annotations are set; only when it is empty is the
		// -G one used, and with neither no -r is added.
		if (!getValue(INPUT_REFERENCE_ANNOTATION).isEmpty())
			mergeOption += "-r " + getVariable(INPUT_REFERENCE_ANNOTATION).$() + "  ";
		else if (!getValue(INPUT_REFERENCE_ANNOTATION_NO_NOVEL).isEmpty())
			mergeOption += "-r " + getVariable(INPUT_REFERENCE_ANNOTATION_NO_NOVEL).$();

		// merge_annotations reads the merged GTF via -t and writes into the output folder via -o.
		// It gets the Ensembl options along with mergeOption, which still holds the -s and -g
		// flags built for cuffmerge plus one -r flag when an annotation is given.
		builder.append(BashHelper.command_withTrack("merged.gtf",
				get_annotation + " ${annotationsOption}  " + mergeOption
						+ " -t \"${outputFolder}/merged.gtf\"  -o ${outputFolder} ",
				"Merging Annotations"));

		// Runs last, so whatever the base class appends follows the annotation step.
		super.generateCommand(builder);
	}

}
