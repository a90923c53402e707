/*
 * Defines a workflow job that wraps the cuffdiff tool for differential expression. The constructor
 * declares the inputs, options, outputs and internal variables on a JobDescriptor, then adds two
 * rules that tie the time-series switch to the grouping inputs. isValid adds a count check between
 * the aligned-read files and their group labels. generateCommand emits a bash script that does the
 * rest. It sorts the read files into groups by label and either takes the user's dash-separated
 * list of group pairs or builds one. Each pair goes into an internal two-row list. It records the
 * four expected result paths for each pair, then runs cuffdiff and an R script for each pair
 * through a parallel batcher.
 */
package com.calvetro.rnapipelines.jobs.diffexp;

import com.calvetro.utils.Constants;
import com.calvetro.workflow.VariablesRule;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.DoubleVariableDescriptor;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashConditions;
import com.calvetro.workflow.executer.BashHelper;
import com.calvetro.workflow.variables.FileListVariable;

/**
 * Job whose descriptor is built entirely in the constructor; the id constants below are the keys
 * that isValid and generateCommand use with getVariable to fetch the same variables back.
 */
public class DiffExpTestCuffDiffJob extends DiffExpTestJob {
    public static final String JOB_ID = "Cuffdiff";
    public static final String JOB_NAME = "Cuffdiff";
    /**
     * Id of the required annotation file, which is passed bare after the options and before the
     * grouped read files on the cuffdiff line.
     */
    public static final String INPUT_TRANSCRIPT_ANNOTATION_FILE = "TRANSCRIPT_ANNOTATION_FILE";
    /**
     * Id of the read-file list; entry i is matched by position to entry i of INPUT_GROUPS when the
     * generated script sorts files into groups.
     */
    public static final String INPUT_BAM_FILES = "BAM_FILES";
    /**
     * Ids of the four Files outputs; one batch body appends one path to each of them per compared
     * pair, so index k in all four refers to the same pair, e.g. trt_vs_ctl/gene_exp.diff and
     * trt_vs_ctl/isoform_exp.diff.
     */
    public static final String OUTPUT_GENE_EXP_DIFF = "OUTPUT_GENE_EXP_DIFF";
    public static final String OUTPUT_CDS_EXP_DIFF = "OUTPUT_CDS_EXP_DIFF";
    public static final String OUTPUT_ISOFORM_EXP_DIFF = "OUTPUT_ISOFORM_EXP_DIFF";
    public static final String OUTPUT_TSS_GROUP_EXP_DIFF = "OUTPUT_TSS_GROUP_EXP_DIFF";

    /**
     * Internal two-row list filled by the script at run time: row 0 holds the first group of each
     * comparison and row 1 the second, one column per comparison.
     */
    private static final String TEMP_GROUPS_COMP = "TEMP_GROUPS_COMP";

    /**
     * Descriptors are added in the order of the addVariable calls; many options share the id
     * "auto" and are told apart by name, switch and help text.
     */
    public DiffExpTestCuffDiffJob() {

        jobName = JOB_NAME;

        // jobName and jobDesc are inherited fields; jobDesc collects all descriptors added below
        // before initJobFromDesc is called with it.
        jobDesc = new JobDescriptor(JOB_NAME);
        jobDesc.setDesc("Cuffdiff finds significant changes in transcript expression, splicing, and promoter use.");
        jobDesc.setRef("Trapnell C, Roberts A, Goff L, et al. 2012. Differential gene and transcript expression analysis of RNA-seq experiments with TopHat and Cufflinks. NatProtoc 7: 562-578.  <a href=\"http://doi.org/10.1038/nprot.2012.016\">doi 10.1038/nprot.2012.016</a>");

        // Required single File input that carries no command switch of its own, unlike the option
        // descriptors further down.
        VariableDescriptor varTranscriptAnnotationFile = VariableDescriptor.createDescriptorFor(
                INPUT_TRANSCRIPT_ANNOTATION_FILE, VariableType.File, VariableRole.Input);

        varTranscriptAnnotationFile.isRequired = true;
        varTranscriptAnnotationFile.setVariableName("Transcript annotation File");
        varTranscriptAnnotationFile
                .setHelpMsg("A transcript annotation file in GTF format produced by cufflinks, cuffcompare, or other source.");
        jobDesc.addVariable(varTranscriptAnnotationFile);

        // Required list of alignment files; which group a file belongs to is not taken from the
        // file itself but from its position-matched label in INPUT_GROUPS.
        VariableDescriptor varInputBamFile = VariableDescriptor.createDescriptorFor(INPUT_BAM_FILES,
                VariableType.Files, VariableRole.Input);

        varInputBamFile.isRequired = true;
        varInputBamFile.setVariableName("Aligned reads Files");
        varInputBamFile.setHelpMsg("Input files of RNA-Seq read alignments in the SAM/BAM format.");
        jobDesc.addVariable(varInputBamFile);

        // One group label per read file, in the same order. The script compares labels as plain
        // strings, so two files share a group only when their labels match exactly; labels (ctl
        // ctl trt) put the first two files in one group.
        VariableDescriptor varInputLables = VariableDescriptor.createDescriptorFor("INPUT_GROUPS", VariableType.Strings,
                VariableRole.Input);

        varInputLables.isRequired = true;
        varInputLables.setVariableName("Groups");
        varInputLables
                .setHelpMsg("Specify sample group for each Input aligned reads files i.e. which samples belong to which expermintal group. One sample group name per line. The number of lines here should match the number of input files. If more than two groups are provided, Cuffdiff tests for differential expression and regulation between all pairs of groups.");
        jobDesc.addVariable(varInputLables);

        // Optional pair list such as ctl,trt-ctl,ko, read by the script as dash-separated
        // comparisons of comma-separated names. When it is empty, the script builds it from the
        // group names, one pair for each earlier/later combination in groupNames order.
        VariableDescriptor varOptions = VariableDescriptor.createDescriptorFor("INPUT_GROUPS_TO_COMPARE",
                VariableType.String, VariableRole.Input);

        varOptions.setVariableName("Groups To Compare");
        varOptions
                .setHelpMsg("Groups to compare. Comparison group pair separated by comma(,) and different comparison separated by dash(-). For example 1,2-1,3-2,3; the first comparison is 1,2 to compare group 2 against group 1. In a control/treatmean example : the input should be [ control,treatmeant ] to compare treatmeant condition vs control condition.  Default All comparsion-pair according to the order of the input groups.");

        jobDesc.addVariable(varOptions);

        // Checkbox tied to -T; the rules at the end of the constructor find this descriptor
        // through that switch string, so both must change together.
        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked, VariableRole.Input);
        varOptions.setVariableName("Time Series ");
        varOptions.setCommandParamater("-T");
        varOptions.setCommandParamaterAlt("--time-series");
        varOptions
                .setHelpMsg("Instructs Cuffdiff to analyze the provided samples as a time series, rather than testing for differences between all pairs of groups. Samples should be provided in increasing time order in the input list");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.File, VariableRole.Option);
        varOptions.setVariableName("Reference genome for bias correct");
        varOptions
                .setHelpMsg("Providing Cufflinks with a multifasta file via this option instructs it to run a bias detection and correction algorithm which can significantly improve accuracy of transcript abundance estimates.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("-b");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked, VariableRole.Option);
        varOptions.setVariableName("Counts all fragments");
        varOptions
                .setHelpMsg(
                        "count all fragments, including those not compatible with any reference transcript, towards the number of mapped fragments used in the FPKM denominator. It is inactive by default.");
        varOptions.setDefaultValue("true");
        varOptions.setCommandParamater("--total-hits-norm");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked, VariableRole.Option);
        varOptions.setVariableName("Count only those fragments compatible with some reference transcript");
        varOptions
                .setHelpMsg(
                        "Count only those fragments compatible with some reference transcript towards the number of mapped fragments used in the FPKM denominator. Using this mode is generally recommended in Cuffdiff to reduce certain types of bias caused by differential amounts of ribosomal reads which can create the impression of falsely differentially expressed genes. It is active by default.");
        varOptions.setDefaultValue("false");
        varOptions.setCommandParamater("--compatible-hits-norm");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked, VariableRole.Option);
        varOptions.setVariableName("Multi read correct");
        varOptions.setHelpMsg(
                "Tells Cufflinks to do an initial estimation procedure to more accurately weight reads mapping to multiple locations in the genome.");
        varOptions.setDefaultValue("false");
        varOptions.setCommandParamater("-u");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.File, VariableRole.Option);
        varOptions.setVariableName("Mask File");
        varOptions
                .setHelpMsg(
                        "<mask.(gtf/gff)> . Tells Cuffdiff to ignore all reads that could have come from transcripts in this GTF file. We recommend including any annotated rRNA, mitochondrial transcripts other abundant transcripts you wish to ignore in your analysis in this file. Due to variable efficiency of mRNA enrichment methods and rRNA depletion kits, masking these transcripts often improves the overall robustness of transcript abundance estimates.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("-M");
        jobDesc.addVariable(varOptions);

        // Typed as Double with no bounds set here, unlike the min isoform fraction below, whose
        // descriptor is limited to 0 through 1.
        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Double, VariableRole.Option);
        varOptions.setVariableName("False discovery rate");
        varOptions.setHelpMsg("The allowed false discovery rate. The default is 0.05.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("--FDR");
        jobDesc.addVariable(varOptions);

        // Each addOptionValue call gets the same string for its first two arguments and a help
        // text for that choice as the third.
        SelectionListVariableDescriptor selectionListVarOption = VariableDescriptor.SelectionList("auto",
                VariableRole.Option);
        selectionListVarOption.setVariableName("Library Type");
        selectionListVarOption.setHelpMsg("Library Type.");
        selectionListVarOption.addOptionValue("fr-unstranded", "fr-unstranded",
                "Reads from the left-most end of the fragment (in transcript coordinates) map to the transcript strand, and the right-most end maps to the opposite strand. Examples:- Standard Illumina");

        selectionListVarOption.addOptionValue("fr-firststrand", "fr-firststrand",
                "Same as fr-unstranded except cuffdiff enforces the rule that the right-most end of the fragment (in transcript coordinates) is the first sequenced (or only sequenced for single-end reads). Equivalently, it is assumed that only the strand generated during first strand synthesis is sequenced. Examples:- dUTP, NSR, NNSR");
        selectionListVarOption.addOptionValue("fr-secondstrand", "fr-secondstrand",
                "Same as fr-unstranded except cuffdiff enforces the rule that the left-most end of the fragment (in transcript coordinates) is the first sequenced (or only sequenced for single-end reads). Equivalently, it is assumed that only the strand generated during second strand synthesis is sequenced. Examples:- Directional Illumina (Ligation), Standard SOLiD");
        selectionListVarOption.setCommandParamater("--library-type");
        jobDesc.addVariable(selectionListVarOption);

        selectionListVarOption = VariableDescriptor.SelectionList("auto", VariableRole.Option);
        selectionListVarOption.setVariableName("Library Normalization Method");
        selectionListVarOption.setHelpMsg("Library Normalization Methods");
        selectionListVarOption.addOptionValue("classic-fpkm", "classic-fpkm",
                "Library size factor is set to 1 - no scaling applied to FPKM values or fragment counts.");

        selectionListVarOption.addOptionValue("geometric", "geometric",
                "FPKMs and fragment counts are scaled via the median of the geometric means of fragment counts across all libraries, as described in Anders and Huber (Genome Biology, 2010). This policy identical to the one used by DESeq. (default for Cuffdiff)");
        selectionListVarOption.addOptionValue("quartile", "quartile",
                "FPKMs and fragment counts are scaled via the ratio of the 75 quartile fragment counts to the average 75 quartile value across all libraries.");
        selectionListVarOption.setCommandParamater("--library-norm-method");
        jobDesc.addVariable(selectionListVarOption);

        selectionListVarOption = VariableDescriptor.SelectionList("auto", VariableRole.Option);
        selectionListVarOption.setVariableName("Dispersion Method");
        selectionListVarOption
                .setHelpMsg("Cuffdiff works by modeling the variance in fragment counts across replicates as a "
                        + "function of the mean fragment count across replicates. Strictly speaking, models a quantitity "
                        + "called dispersion - the variance present in a group of samples beyond what is expected from a "
                        + "simple Poisson model of RNA seq. You can control how Cuffdiff constructs its model of dispersion "
                        + "in locus fragment counts. Each condition that has replicates can receive its own model, or Cuffdiff"
                        + " can use a global model for all conditions. All of these policies are identical to those used by "
                        + "DESeq (Anders and Huber, Genome Biology, 2010)");
        selectionListVarOption.addOptionValue("pooled", "pooled",
                "Each replicated condition is used to build a model, then these models are averaged to provide a single global model for all conditions in the experiment. (Default)");
        selectionListVarOption.addOptionValue("per-condition", "per-condition",
                "Each replicated condition receives its own model. Only available when all conditions have replicates.");
        selectionListVarOption.addOptionValue("blind", "blind",
                "All samples are treated as replicates of a single global \"condition\" and used to build one model.");
        selectionListVarOption.addOptionValue("poisson", "poisson",
                "The Poisson model is used, where the variance in fragment count is predicted to equal the mean across replicates. Not recommended.");
        selectionListVarOption.setCommandParamater("--dispersion-method");
        jobDesc.addVariable(selectionListVarOption);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
        varOptions.setVariableName("Fragment length mean");
        varOptions
                .setHelpMsg(
                        "This is the expected (mean) fragment length. The default is 200bp. Cuffdiff now learns the fragment length mean for each SAM file, so using this option is no longer recommended with paired-end reads.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("-m");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
        varOptions.setVariableName("Fragment length std");
        varOptions
                .setHelpMsg(
                        "The standard deviation for the distribution on fragment lengths. The default is 80bp.  Cuffdiffs now learns the fragment length standard deviation for each SAM file, so using this option is no longer recommended with paired-end reads.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("-s");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
        varOptions.setVariableName("Maximum number of iterations for maximum likelihood estimation of abundances.");
        varOptions.setHelpMsg(
                "the number of iterations allowed during maximum likelihood estimation of abundances. Default: 5000");
        varOptions.setCommandParamater("--max-mle-iterations");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked, VariableRole.Option);
        varOptions.setVariableName("Use Poisson dispersion");
        varOptions.setHelpMsg("Use the Poisson fragment dispersion model instead of learning one in each condition.");
        varOptions.setDefaultValue("false");
        varOptions.setCommandParamater("--poisson-dispersion");
        jobDesc.addVariable(varOptions);

        // Built with the Double factory so that setMinValue and setMaxValue can bound the entry to
        // the range 0 to 1.
        DoubleVariableDescriptor varOptionsDouble = VariableDescriptor.Double("auto", VariableRole.Option);
        varOptionsDouble.setVariableName("Min isoform fraction");
        varOptionsDouble
                .setHelpMsg("Cuffdiff will round down to zero the abundance of alternative "
                        + "isoforms quantified at below the specified fraction of the major "
                        + "isoforms. This is done after MLE estimation but before MAP estimation "
                        + "to improve robustness of confidence interval generation and "
                        + "differential expression analysis. The default is 1e-5, and we "
                        + "recommend you not alter this parameter.");
        varOptionsDouble.setDefaultValue("");
        varOptionsDouble.setCommandParamater("-F");
        varOptionsDouble.setMaxValue(1d);
        varOptionsDouble.setMinValue(0d);
        jobDesc.addVariable(varOptionsDouble);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
        varOptions.setVariableName("Maximum number of fragments a locus may have before being skipped");
        varOptions.setHelpMsg(
                "Sets the maximum number of fragments a locus may have before being skipped. Skipped loci are marked with status HIDATA. Default: 1000000");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("--max-bundle-frags");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
        varOptions.setVariableName("Max fragments count draws");
        varOptions.setHelpMsg("Cuffdiff will make this many draws from each transcript’s predicted "
                + "negative binomial random numbder generator. Each draw is a number of fragments that "
                + "will be probabilistically assigned to the transcripts in the transcriptome. Used "
                + "to estimate the variance-covariance matrix on assigned fragment counts. Default: 100.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("--max-frag-count-draws");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
        varOptions.setVariableName("Max fragments assign draws");
        varOptions.setHelpMsg("For each fragment drawn from a transcript, Cuffdiff will assign "
                + "it this many times (probabilistically), thus estimating the assignment "
                + "uncertainty for each transcript. Used to estimate the "
                + "variance-covariance matrix on assigned fragment counts. Default: 50.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("--max-frag-assign-draws");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
        varOptions.setVariableName("Min replicates for js test");
        varOptions.setHelpMsg("Cuffdiff won’t test genes for differential regulation unless the "
                + "conditions in question have at least this many replicates. Default: 3.");
        varOptions.setDefaultValue("");
        varOptions.setCommandParamater("--min-reps-for-js-test");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked, VariableRole.Option);
        varOptions.setVariableName("No length normalization to transcript FPKM");
        varOptions.setHelpMsg("Cuffdiff will not employ its “effective” length normalization to transcript FPKM.");
        varOptions.setDefaultValue("false");
        varOptions.setCommandParamater("--no-effective-length-correction");
        jobDesc.addVariable(varOptions);

        varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Checked, VariableRole.Option);
        varOptions.setVariableName("No length correction");
        varOptions.setHelpMsg(
                "Cuffdiff will not normalize fragment counts by transcript length at all. "
                        + "Use this option when fragment count is independent of the size of "
                        + "the features being quantified (e.g. for small RNA libraries, where "
                        + "no fragmentation takes place, or 3 prime end sequencing, where "
                        + "sampled RNA fragments are all essentially the same length). "
                        + "Experimental option, use with caution.");
        varOptions.setDefaultValue("false");
        varOptions.setCommandParamater("--no-length-correction");
        jobDesc.addVariable(varOptions);

        // Outputs are Files rather than File because the script makes one cuffdiff run per group
        // pair and appends one path per run; all four are marked required.
        VariableDescriptor outputDiffFile = VariableDescriptor.createDescriptorFor(OUTPUT_GENE_EXP_DIFF,
                VariableType.Files, VariableRole.Output);

        outputDiffFile.isRequired = true;
        outputDiffFile.setVariableName("gene_exp.diff");
        outputDiffFile
                .setHelpMsg("Gene-level differential expression. Tests differences in "
                        + "the summed FPKM of transcripts sharing each gene_id");
        jobDesc.addVariable(outputDiffFile);

        outputDiffFile = VariableDescriptor.createDescriptorFor(OUTPUT_CDS_EXP_DIFF, VariableType.Files,
                VariableRole.Output);
        outputDiffFile.isRequired = true;
        outputDiffFile.setVariableName("cds_exp.diff");
        outputDiffFile.setHelpMsg(
                "Coding sequence differential expression. Tests differences in the summed "
                        + "FPKM of transcripts sharing each p_id independent of tss_id");
        jobDesc.addVariable(outputDiffFile);

        outputDiffFile = VariableDescriptor.createDescriptorFor(OUTPUT_ISOFORM_EXP_DIFF, VariableType.Files,
                VariableRole.Output);
        outputDiffFile.isRequired = true;
        outputDiffFile.setVariableName("isoform_exp.diff");
        outputDiffFile.setHelpMsg("Transcript-level differential expression");
        jobDesc.addVariable(outputDiffFile);

        outputDiffFile = VariableDescriptor.createDescriptorFor(OUTPUT_TSS_GROUP_EXP_DIFF, VariableType.Files,
                VariableRole.Output);
        outputDiffFile.isRequired = true;
        outputDiffFile.setVariableName("tss_group_exp.diff");
        outputDiffFile
                .setHelpMsg("Primary transcript differential expression. Tests "
                        + "differences in the summed FPKM of transcripts sharing each tss_id");
        jobDesc.addVariable(outputDiffFile);

        // Internal role: the user does not fill this list; the generated script writes it and both
        // batchers iterate over it.
        varOptions = VariableDescriptor.createDescriptorFor(TEMP_GROUPS_COMP, VariableType.FileList,
                VariableRole.Internal);
        jobDesc.addVariable(varOptions);

        // generateCommand reads this folder through the id JOB_OUTPUT_FOLDER and creates one
        // subfolder per pair inside it.
        VariableDescriptor outputfolderVar = WorkflowJob.createJobOutputFolderVar();
        jobDesc.addVariable(outputfolderVar);

        // Called before the rules, which look up variables on the job, by id and by command
        // switch, rather than on the descriptors.
        initJobFromDesc(this.jobDesc);

        // Rules

        new VariablesRule(getVariableByCMDSwitch("-T"), getVariable("INPUT_GROUPS_TO_COMPARE"), VariablesRule.Condition.True,
                VariablesRule.Action.Disable, true);

        // With time series checked, the pair list is disabled by the previous rule and the group
        // labels stop being required; neither rule object is stored in a field.
        new VariablesRule(getVariableByCMDSwitch("-T"), getVariable("INPUT_GROUPS"), VariablesRule.Condition.True,
                VariablesRule.Action.SetToNotRequired, true);

    }

    /**
     * Starts from the base checks and ANDs further checks into the result, so a failure from
     * super.isValid stays false.
     */
    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        // The file-count comparison runs only when neither the read files nor the labels have a
        // mapping. If either has one, their counts are not compared here. Example: three unmapped
        // files with two labels fail this check.
        if (!getVariable(INPUT_BAM_FILES).hasMapping() && !getVariable("INPUT_GROUPS").hasMapping()) {
            valid &= validateEqualNumberOfFiles(INPUT_BAM_FILES, "INPUT_GROUPS");
        }
        return valid;
    }

    @Override
    protected void generateCommand(StringBuilder builder) {
        // Path of the R script run after each successful cuffdiff call; its trailing space
        // separates it from the -i argument appended in the batch body.
        String progName = Constants.PIPELINE_BASE_PATH + "cummeRbund_run.R ";
        builder.append("# ******************************\n\n");
        // Associative array from group name to that group's position in groupNames; both batch
        // bodies use it to find which entry of groupFiles belongs to a label.
        builder.append("declare -A groupIndexToName\n");
        // For each name from findUniqueNames, the inner loop scans every sample and appends
        // ",file" for each label equal to that name. ${_partialFileList:1} drops the first comma
        // before the list is pushed onto groupFiles. Because groupFiles grows in the same loop
        // that sets groupIndexToName, index c stays aligned in both. Example: labels (ctl ctl
        // trt), files (a.bam b.bam c.bam) and groupNames (ctl trt) give groupFiles (a.bam,b.bam
        // c.bam), with ctl=0 and trt=1.
        builder.append("groupNames=( $(findUniqueNames  " + getVariable("INPUT_GROUPS").getBashVarName("@") + ") )\n")
                .append("numberOfGroups=${#groupNames[@]}\n").append("numberOfSamples=${#" + getVariable(INPUT_BAM_FILES).getBashVarName() + "[@]}\n")
                .append("_partialFileList=\"\"\n").append("_allFileList=\"\"\n").append("for (( c=0; c<${numberOfGroups}; c++ )) \n")
                .append("do\n").append("\t").append("curSample=${groupNames[$c]} \n").append("\t")
                .append("groupIndexToName[${groupNames[$c]}]=\"$c\" \n").append("\t").append("_partialFileList=\"\" \n")
                .append("\t").append("for (( i=0; i<${numberOfSamples}; i++ ))\n" + "do\n").append("\t\t").append("if [ ")
                .append(getVariable("INPUT_GROUPS").$("$i")).append(" == $curSample ];\n" + "then\n").append("\t\t")
                .append("_partialFileList=$(printf  \"$_partialFileList,%s\" \"" + getVariable(INPUT_BAM_FILES).$("$i") + "\" )" + "\n").append("\t\t")
                .append("fi\n" + "\tdone\n").append("\t\t").append("groupFiles+=(${_partialFileList:1})\n").append("\t")
                .append("_allFileList=\"$_allFileList ${_partialFileList:1}\"\n").append("done\n");

        // Captured once into a plain shell variable so both batch bodies can build
        // ${outputFolder}/${namePrefix} paths from it.
        builder.append("outputFolder=\"" + getVariable("JOB_OUTPUT_FOLDER").$() + "\"\n");

        // Only when the user gave no pairs: the outer loop walks the groups and the inner loop
        // starts at _i+1. Each pair of distinct groups is therefore appended once as
        // -first,second, with first being the earlier name in groupNames, and no group is paired
        // with itself.
        builder.append(BashHelper.IF(BashConditions.emptyStr(getVariable("INPUT_GROUPS_TO_COMPARE")),
                BashHelper.forIndex("_i", "${numberOfGroups}", "_i++",
                        BashHelper.forIndex("_j", "_i+1", "${numberOfGroups}", "_j++",
                                getVariable("INPUT_GROUPS_TO_COMPARE").getBashVarName() + "=\""
                                        + getVariable("INPUT_GROUPS_TO_COMPARE").$()
                                        + "-${groupNames[$_i]},${groupNames[$_j]}\"")) +

                getVariable("INPUT_GROUPS_TO_COMPARE").getBashVarName() + "=\"${" + getVariable("INPUT_GROUPS_TO_COMPARE").getBashVarName()
                + "[@]:1}\""));
        // Splits the pair list on dashes into groupComp, one comparison per element;
        // ctl,trt-ctl,ko gives (ctl,trt ctl,ko). The IFS prefix applies only to this read command.
        builder.append("IFS=\"-\" read -r -a groupComp <<< \"" + getVariable("INPUT_GROUPS_TO_COMPARE").$() + "\"\n");

        // Splits each comparison on its comma and stores the halves in column _i of
        // TEMP_GROUPS_COMP: row 0 gets the first name and row 1 the second. Text after a second
        // comma is dropped, since only groupCompPair[0] and [1] are read.
        builder.append(BashHelper.forIndex("_i", "${#groupComp[@]}", "_i++",
                "IFS=\",\" read -r -a groupCompPair <<< \"${groupComp[$_i]}\"\n" + getVariable(TEMP_GROUPS_COMP).getBashVarName("0,$_i")
                        + "=\"${groupCompPair[0]}\"\n" + getVariable(TEMP_GROUPS_COMP).getBashVarName("1,$_i") + "=\"${groupCompPair[1]}\""));

        // Runs before the cuffdiff batch and starts no tool; it only appends the four expected
        // result paths per pair to the output variables. Folders are named second_vs_first,
        // matching the help text where 1,2 tests group 2 against group 1. For example, pair
        // ctl,trt gives ${outputFolder}/trt_vs_ctl/gene_exp.diff.
        builder.append(BashHelper.Batcher_noLog((FileListVariable) getVariable(TEMP_GROUPS_COMP), "", "",
                "_gI=\"${groupIndexToName[$_inputFile1]}\"\n" + "_gJ=\"${groupIndexToName[$_inputFile2]}\"\n" +
                        "namePrefix=\"${_inputFile2}_vs_${_inputFile1}\"\n" +
                        getVariable(OUTPUT_GENE_EXP_DIFF).getBashVarName()
                        + "+=(\"${outputFolder}/${namePrefix}/gene_exp.diff\")\n"
                        + getVariable(OUTPUT_ISOFORM_EXP_DIFF).getBashVarName()
                        + "+=(\"${outputFolder}/${namePrefix}/isoform_exp.diff\")\n"
                        + getVariable(OUTPUT_CDS_EXP_DIFF).getBashVarName() + "+=(\"${outputFolder}/${namePrefix}/cds_exp.diff\")\n"
                        + getVariable(OUTPUT_TSS_GROUP_EXP_DIFF).getBashVarName()
                        + "+=(\"${outputFolder}/${namePrefix}/tss_group_exp.diff\")\n",
                "", true));

        // For each pair, maps both labels to group indexes and creates the pair folder if missing
        // with plain mkdir, so outputFolder must already exist. _allFileList becomes the first
        // group's comma-joined files, then the second's, replacing the list built earlier. -L gets
        // first,second in the same order, so labels line up with file lists. Because of &&, the R
        // script runs only when the cuffdiff subshell exits with status 0.
        builder.append(BashHelper.BatcherParallelSingleton((FileListVariable) getVariable(TEMP_GROUPS_COMP), "", "",
                "_gI=\"${groupIndexToName[$_inputFile1]}\"\n" +
                        "_gJ=\"${groupIndexToName[$_inputFile2]}\"\n" +
                        "namePrefix=\"${_inputFile2}_vs_${_inputFile1}\"\n" +
                        "_compGroupNames=\"${_inputFile1},${_inputFile2}\"\n" +
                        "[ -d \"${outputFolder}/${namePrefix}\" ] ||  mkdir \"${outputFolder}/${namePrefix}\" \n" +
                        "_allFileList=\"${groupFiles[$_gI]}  ${groupFiles[$_gJ]}\"\n" +
                        "echo \"Comparing ${namePrefix} : [${groupFiles[$_gI]}],[${groupFiles[$_gJ]}] \"\n" +
                        "( cuffdiff  -q --no-update-check  " + getOptionParamaters() + "  " +
                        " -o  \"${outputFolder}/${namePrefix}\" " +
                        " -L ${_compGroupNames} " +
                        getVariable(INPUT_TRANSCRIPT_ANNOTATION_FILE).$() + " ${_allFileList} ) &&  " +
                        progName +
                        " -i \"${outputFolder}/${namePrefix}\"  -m \"${namePrefix}\" \n"));

    }

    /**
     * Adds nothing to the script; the cuffdiff and R steps are all emitted by generateCommand.
     */
    protected void generateCommandWrapUp(StringBuilder builder) {

    }

}
