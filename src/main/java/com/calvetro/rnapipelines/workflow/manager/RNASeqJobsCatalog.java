/*
 * Registers the RNA-seq jobs and builds the tool menus for two analysis protocols on top of the
 * generic JobsCatalog. When the class is loaded, its static block builds both protocol toolboxes
 * and stores them in the inherited toolboxPerApp map under the two protocol keys, with the
 * mapping-and-counting one as the default. Each instance fills the inherited jobsItems list
 * through initCatalog, first with the shared jobs and then with the RNA-specific ones. Every
 * toolbox builder starts its preprocessing section from the sections of a freshly built
 * createPreProcessingToolbox result, then appends mapping, post-processing and
 * differential-expression sections, and most add a final GOseq or annotation section.
 */
package com.calvetro.rnapipelines.workflow.manager;

import com.calvetro.rnapipelines.jobs.CorQPipelineStarter;
import com.calvetro.rnapipelines.jobs.DEPipelineRNAStarter;
import com.calvetro.rnapipelines.jobs.annotation.AnnotationModelDEJob;
import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestCuffDiffJob;
import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestDeseqJob;
import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestEdgeRJob;
import com.calvetro.rnapipelines.jobs.diffexp.GOSeqJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingCorsetJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingCufflinksJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingCuffmergeJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingHtseqJob;
import com.calvetro.shared.jobs.SharedCatalog;
import com.calvetro.shared.jobs.mapping.BedToJuncsJob;
import com.calvetro.shared.jobs.mapping.MappingBowtie2Job;
import com.calvetro.shared.jobs.mapping.MappingBwaJob;
import com.calvetro.shared.jobs.mapping.MappingHisat2Job;
import com.calvetro.shared.jobs.mapping.MappingSTARJob;
import com.calvetro.shared.jobs.mapping.MappingTophatJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingCUTADAPTJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingFASTAQCJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingFastqCollapserJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingFastqIntersectJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingFastqMidCleanerJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingPRINSEQJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingTrimmomaticJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastaClippingHistogramJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastaFormatterJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastaNucleotidesChangerJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastqQualityChartJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastqQualityFilterJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastqToFastaJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxArtifactsFilterJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxBarcodeSplitterJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxClipperJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxCollapserJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxNucleotideDistJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxRenamerJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxReverseComplementjOB;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxStatisticsJob;
import com.calvetro.shared.jobs.preprocessing.fastxtools.FastxtoolkitFastxTrimmerJob;
import com.calvetro.workflow.manager.JobsCatalog;
import com.calvetro.workflow.ui.menus.JobsToolBox;
import com.calvetro.workflow.ui.menus.JobsToolBoxItemList;
import com.calvetro.workflow.ui.menus.JobsToolBoxJobItemTool;

/**
 * Adds no instance state of its own; everything it sets up goes into fields inherited from
 * JobsCatalog.
 */
public class RNASeqJobsCatalog extends JobsCatalog {

    /**
     * Both key values are identical to their constant names, spelling included, so any code that
     * looks up a toolbox by the literal string must use the same spelling.
     */
    public static final String TOPHAT_CUFFLINK_PRTOCOL = "TOPHAT_CUFFLINK_PRTOCOL";
    public static final String MAPPING_COUNTING_PRTOCOL = "MAPPING_COUNTING_PRTOCOL";

    static {
        // Runs once, at class initialization and before any constructor, so the two toolboxes
        // exist as soon as the class is touched. Each put replaces any earlier toolbox under the
        // same key.
        toolboxPerApp.put(TOPHAT_CUFFLINK_PRTOCOL, createTCmRNAToolbox());
        toolboxPerApp.put(MAPPING_COUNTING_PRTOCOL, createBBEDmRNAToolbox());
        // The default must name a key put just above; pointing it at an unregistered key would
        // leave no toolbox stored under the default id.
        defaultToolBoxId = MAPPING_COUNTING_PRTOCOL;
    }

    /**
     * The class loader is handed straight to JobsCatalog; this class does nothing else on
     * construction.
     */
    public RNASeqJobsCatalog(ClassLoader classLoader) {
        super(classLoader);
    }

    /**
     * Shared jobs are registered before the RNA-specific ones, so in jobsItems the RNA entries
     * always follow the shared ones.
     */
    @Override
    protected void initCatalog() {
        SharedCatalog.initCatalog(this);
        // One variable is reused for every entry; each JobCatalogItem is added right after it is
        // built, so reassigning the variable loses nothing.
        JobCatalogItem jobItem ;
        // The arguments are the owning catalog, a display label, an identifier string and the
        // fully qualified job class name as text rather than a Class object.
        jobItem = new JobCatalogItem(this, "Corset", "Corset", PostProcessingCorsetJob.class.getName());
        jobsItems.add(jobItem);
        jobItem = new JobCatalogItem(this, "Cufflinks", "Cufflinks", PostProcessingCufflinksJob.class.getName());
        jobsItems.add(jobItem);
        jobItem = new JobCatalogItem(this, "htseq", "htseq", PostProcessingHtseqJob.class.getName());
        jobsItems.add(jobItem);
        jobItem = new JobCatalogItem(this, "Cuffdiff", "Cuffdiff", DiffExpTestCuffDiffJob.class.getName());
        jobsItems.add(jobItem);
        // Label and identifier can differ: here the label is "DESeq" while the identifier is
        // "deseq", so code that matches on the identifier needs the lower-case form.
        jobItem = new JobCatalogItem(this, "DESeq", "deseq", DiffExpTestDeseqJob.class.getName());
        jobsItems.add(jobItem);
        jobItem = new JobCatalogItem(this, "EdgeR", "edgeR", DiffExpTestEdgeRJob.class.getName());
        jobsItems.add(jobItem);
        // The two pipeline starters share the label "Pipeline Configuration"; they are told apart
        // only by the JOB_ID constant each starter class defines.
        jobItem = new JobCatalogItem(this, "Pipeline Configuration", DEPipelineRNAStarter.JOB_ID, DEPipelineRNAStarter.class.getName());
        jobsItems.add(jobItem);
        jobItem = new JobCatalogItem(this, "Pipeline Configuration", CorQPipelineStarter.JOB_ID, CorQPipelineStarter.class.getName());
        jobsItems.add(jobItem);
    }

    /**
     * Builds the transcript-assembly protocol stored under TOPHAT_CUFFLINK_PRTOCOL, with five
     * sections: preprocessing, mapping, transcriptome assembly, differential expression and GOseq.
     */
    public static JobsToolBox createTCmRNAToolbox() {

        JobsToolBox mRNAToolbox = new JobsToolBox();
        mRNAToolbox.setName("Tophat/Hisat & Cufflinks Protocol");

        // preprocessing
        JobsToolBoxItemList preprocessing = new JobsToolBoxItemList("Preprocessing");
        // Only the section lists of a new preprocessing toolbox are reused; that wrapper toolbox
        // and its "PreProcessing" name are dropped. Because each call builds new lists, this
        // protocol does not share section objects with the other toolboxes.
        preprocessing.addItems(createPreProcessingToolbox().items);
        // Appended after the four shared sections, so "Bed to junctions" appears at the end of
        // this protocol's preprocessing menu and in no other toolbox.
        JobsToolBoxJobItemTool item = new JobsToolBoxJobItemTool("Bed to junctions", BedToJuncsJob.class);
        preprocessing.addItem(item);

        // Mapping
        JobsToolBoxItemList mapping = new JobsToolBoxItemList("Mapping");
        // This builder passes Class objects to JobsToolBoxJobItemTool, while createBBEDmRNAToolbox
        // and createmRNAToolbox pass class names as strings; both constructor forms are used in
        // this file.
        item = new JobsToolBoxJobItemTool("Tophat2", MappingTophatJob.class);
        mapping.addItem(item);
        item = new JobsToolBoxJobItemTool("Hisat2", MappingHisat2Job.class);
        mapping.addItem(item);
        item = new JobsToolBoxJobItemTool("STAR", MappingSTARJob.class);
        mapping.addItem(item);

        // Cufflinks is the only tool in this section.
        JobsToolBoxItemList postprocessing = new JobsToolBoxItemList("Transcriptome Assembly");
        item = new JobsToolBoxJobItemTool("Cufflinks", PostProcessingCufflinksJob.class);
        postprocessing.addItem(item);

        JobsToolBoxItemList diff = new JobsToolBoxItemList("Differential Expression Test");
        item = new JobsToolBoxJobItemTool("Cuffdiff", DiffExpTestCuffDiffJob.class);
        diff.addItem(item);

        JobsToolBoxItemList annotation = new JobsToolBoxItemList("GOseq");
        item = new JobsToolBoxJobItemTool("GOseq", GOSeqJob.class);
        annotation.addItem(item);

        // Sections are attached in this order, which sets the order they appear in the toolbox.
        mRNAToolbox.addItem(preprocessing);
        mRNAToolbox.addItem(mapping);
        mRNAToolbox.addItem(postprocessing);
        mRNAToolbox.addItem(diff);
        mRNAToolbox.addItem(annotation);

        return mRNAToolbox;
    }

    /**
     * Marked deprecated; builds a toolbox named "mRNA" with Hisat2 as the only mapper and an
     * "Annotation" section backed by AnnotationModelDEJob instead of GOseq.
     */
    @Deprecated
    public static JobsToolBox createOpathymRNAToolbox() {

        JobsToolBox mRNAToolbox = new JobsToolBox();
        mRNAToolbox.setName("mRNA");

        // preprocessing
        JobsToolBoxItemList preprocessing = new JobsToolBoxItemList("Preprocessing");
        // Same reuse of freshly built preprocessing sections as the other builders, without the
        // extra "Bed to junctions" tool.
        preprocessing.addItems(createPreProcessingToolbox().items);

        // Mapping
        JobsToolBoxItemList mapping = new JobsToolBoxItemList("Mapping");
        JobsToolBoxJobItemTool item = new JobsToolBoxJobItemTool("Hisat2", MappingHisat2Job.class);
        mapping.addItem(item);

        // Corset and htseq sit in the post-processing section here, as they do in the default
        // protocol.
        JobsToolBoxItemList postprocessing = new JobsToolBoxItemList("Postprocessing");
        item = new JobsToolBoxJobItemTool("Corset", PostProcessingCorsetJob.class);
        postprocessing.addItem(item);
        item = new JobsToolBoxJobItemTool("htseq", PostProcessingHtseqJob.class);
        postprocessing.addItem(item);

        JobsToolBoxItemList diff = new JobsToolBoxItemList("Diff Expression Analysis");
        item = new JobsToolBoxJobItemTool("DESeq", DiffExpTestDeseqJob.class);
        diff.addItem(item);
        item = new JobsToolBoxJobItemTool("EdgeR", DiffExpTestEdgeRJob.class);
        diff.addItem(item);

        JobsToolBoxItemList annotation = new JobsToolBoxItemList("Annotation");
        item = new JobsToolBoxJobItemTool("Annotation", AnnotationModelDEJob.class);
        annotation.addItem(item);

        mRNAToolbox.addItem(preprocessing);
        mRNAToolbox.addItem(mapping);
        mRNAToolbox.addItem(postprocessing);
        mRNAToolbox.addItem(diff);
        mRNAToolbox.addItem(annotation);

        return mRNAToolbox;
    }

    /**
     * Builds the default protocol, stored under MAPPING_COUNTING_PRTOCOL, with the same
     * five-section layout as createTCmRNAToolbox but different tools in each section.
     */
    public static JobsToolBox createBBEDmRNAToolbox() {

        JobsToolBox mRNAToolbox = new JobsToolBox();
        mRNAToolbox.setName("Mapping & Counting Protocol");

        // preprocessing
        JobsToolBoxItemList preprocessing = new JobsToolBoxItemList("Preprocessing");
        preprocessing.addItems(createPreProcessingToolbox().items);

        // Mapping
        JobsToolBoxItemList mapping = new JobsToolBoxItemList("Mapping");
        // Tools here are referenced by class name strings, as in createPreProcessingToolbox.
        JobsToolBoxJobItemTool item = new JobsToolBoxJobItemTool("Bowtie2", MappingBowtie2Job.class.getName());
        mapping.addItem(item);
        item = new JobsToolBoxJobItemTool("Bwa", MappingBwaJob.class.getName());
        mapping.addItem(item);
        item = new JobsToolBoxJobItemTool("Hisat2", MappingHisat2Job.class.getName());
        mapping.addItem(item);

        JobsToolBoxItemList postprocessing = new JobsToolBoxItemList("Postprocessing");
        item = new JobsToolBoxJobItemTool("Corset", PostProcessingCorsetJob.class.getName());
        postprocessing.addItem(item);
        item = new JobsToolBoxJobItemTool("htseq", PostProcessingHtseqJob.class.getName());
        postprocessing.addItem(item);

        JobsToolBoxItemList diff = new JobsToolBoxItemList("Diff Expression Analysis");
        item = new JobsToolBoxJobItemTool("DESeq", DiffExpTestDeseqJob.class.getName());
        diff.addItem(item);
        item = new JobsToolBoxJobItemTool("EdgeR", DiffExpTestEdgeRJob.class.getName());
        diff.addItem(item);

        // The section and its only tool share the label "GOseq", matching the last section of the
        // Tophat/Hisat protocol.
        JobsToolBoxItemList annotation = new JobsToolBoxItemList("GOseq");
        item = new JobsToolBoxJobItemTool("GOseq", GOSeqJob.class.getName());
        annotation.addItem(item);

        // Preprocessing, mapping, postprocessing, differential expression, then GOseq: the same
        // order used by the other builders.
        mRNAToolbox.addItem(preprocessing);
        mRNAToolbox.addItem(mapping);
        mRNAToolbox.addItem(postprocessing);
        mRNAToolbox.addItem(diff);
        mRNAToolbox.addItem(annotation);

        return mRNAToolbox;
    }

    /**
     * Marked deprecated; builds a four-section "mRNA" toolbox with no annotation section and is
     * the only builder that nests a sub-list inside its post-processing section.
     */
    @Deprecated
    public static JobsToolBox createmRNAToolbox() {

        JobsToolBox mRNAToolbox = new JobsToolBox();
        mRNAToolbox.setName("mRNA");

        // preprocessing
        JobsToolBoxItemList preprocessing = new JobsToolBoxItemList("Preprocessing");
        preprocessing.addItems(createPreProcessingToolbox().items);

        // Mapping
        JobsToolBoxItemList mapping = new JobsToolBoxItemList("Mapping");
        JobsToolBoxJobItemTool item = new JobsToolBoxJobItemTool("Bwa", MappingBwaJob.class.getName());
        mapping.addItem(item);
        item = new JobsToolBoxJobItemTool("Bowtie2", MappingBowtie2Job.class.getName());
        mapping.addItem(item);
        item = new JobsToolBoxJobItemTool("Tophat2", MappingTophatJob.class.getName());
        mapping.addItem(item);

        JobsToolBoxItemList postprocessing = new JobsToolBoxItemList("Postprocessing");
        item = new JobsToolBoxJobItemTool("Corset", PostProcessingCorsetJob.class.getName());
        postprocessing.addItem(item);

        // The Cufflinks and "Merge Transcriptomes" tools are grouped in their own list, which is
        // then nested inside postprocessing.
        JobsToolBoxItemList cufflinks = new JobsToolBoxItemList("Cufflinks");
        item = new JobsToolBoxJobItemTool("Cufflinks", PostProcessingCufflinksJob.class.getName());
        cufflinks.addItem(item);
        item = new JobsToolBoxJobItemTool("Merge Transcriptomes", PostProcessingCuffmergeJob.class.getName());
        cufflinks.addItem(item);
        // The Cufflinks sub-list is added to postprocessing after Corset, so it shows up as the
        // second entry of that section.
        postprocessing.addItem(cufflinks);

        JobsToolBoxItemList diff = new JobsToolBoxItemList("Diff Expression Analysis");
        item = new JobsToolBoxJobItemTool("DESeq", DiffExpTestDeseqJob.class.getName());
        diff.addItem(item);
        item = new JobsToolBoxJobItemTool("EdgeR", DiffExpTestEdgeRJob.class.getName());
        diff.addItem(item);
        item = new JobsToolBoxJobItemTool("Cuffdiff", DiffExpTestCuffDiffJob.class.getName());
        diff.addItem(item);

        // Only four sections are attached; the toolbox has no annotation or GOseq step.
        mRNAToolbox.addItem(preprocessing);
        mRNAToolbox.addItem(mapping);
        mRNAToolbox.addItem(postprocessing);
        mRNAToolbox.addItem(diff);

        return mRNAToolbox;
    }

    /**
     * Builds a standalone toolbox whose four sections are quality analysis, demultiplexing,
     * trimming and cleaning, and sequence preparation. The toolbox builders above take only its
     * items, so changing a tool here changes the preprocessing menu of every protocol.
     */
    public static JobsToolBox createPreProcessingToolbox() {

        JobsToolBox preProcessingToolbox = new JobsToolBox();
        preProcessingToolbox.setName("PreProcessing");
        JobsToolBoxItemList qualityAnalysis = new JobsToolBoxItemList("Quality Analysis");
        JobsToolBoxJobItemTool item;
        // The quality-analysis section holds a single tool, FASTQC.
        item = new JobsToolBoxJobItemTool("FASTQC", PreProcessingFASTAQCJob.class.getName());
        qualityAnalysis.addItem(item);

        JobsToolBoxItemList demultiplex = new JobsToolBoxItemList("Demultiplex");
        item = new JobsToolBoxJobItemTool("FastqMidCleaner", PreProcessingFastqMidCleanerJob.class.getName());
        demultiplex.addItem(item);

        // Holds three tools followed by the nested Fastx Toolkit list, so the sub-list comes after
        // Trimmomatic.
        JobsToolBoxItemList TrimmingandCleaning = new JobsToolBoxItemList("Trimming && Cleaning");
        item = new JobsToolBoxJobItemTool("CUTADAPT", PreProcessingCUTADAPTJob.class.getName());
        TrimmingandCleaning.addItem(item);
        item = new JobsToolBoxJobItemTool("PRINSEQ", PreProcessingPRINSEQJob.class.getName());
        TrimmingandCleaning.addItem(item);
        item = new JobsToolBoxJobItemTool("Trimmomatic", PreProcessingTrimmomaticJob.class.getName());
        TrimmingandCleaning.addItem(item);
        // The Fastx Toolkit sub-list is attached to its parent before any of its fifteen tools are
        // added to it below.
        JobsToolBoxItemList fastax = new JobsToolBoxItemList("Fastx Toolkit");
        // Sub-lists go through the same addItem call as single tools, as createmRNAToolbox does
        // with its Cufflinks list.
        TrimmingandCleaning.addItem(fastax);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTQ to FASTA", FastxtoolkitFastqToFastaJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTA Formatter", FastxtoolkitFastaFormatterJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTA Clipping Histogram", FastxtoolkitFastaClippingHistogramJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTA Nucleotides Changer", FastxtoolkitFastaNucleotidesChangerJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTQ Quality Chart", FastxtoolkitFastqQualityChartJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTQ Quality Filter", FastxtoolkitFastqQualityFilterJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Artifacts Filter", FastxtoolkitFastxArtifactsFilterJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Barcode Splitter", FastxtoolkitFastxBarcodeSplitterJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Clipper", FastxtoolkitFastxClipperJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Collapser", FastxtoolkitFastxCollapserJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Nucleotide Distribution", FastxtoolkitFastxNucleotideDistJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Renamer", FastxtoolkitFastxRenamerJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Reverse Complement", FastxtoolkitFastxReverseComplementjOB.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Statistics", FastxtoolkitFastxStatisticsJob.class.getName());
        fastax.addItem(item);
        item = new JobsToolBoxJobItemTool("FASTXTOOLKIT: FASTX Trimmer", FastxtoolkitFastxTrimmerJob.class.getName());
        fastax.addItem(item);

        // The FastqCollapser and FastqIntersect tools form the last preprocessing section.
        JobsToolBoxItemList prepSeq = new JobsToolBoxItemList("PrepSeq");
        item = new JobsToolBoxJobItemTool("FastqCollapser", PreProcessingFastqCollapserJob.class.getName());
        prepSeq.addItem(item);
        item = new JobsToolBoxJobItemTool("FastqIntersect", PreProcessingFastqIntersectJob.class.getName());
        prepSeq.addItem(item);

        // This attachment order fixes the section order seen by every protocol that copies these
        // items.
        preProcessingToolbox.addItem(qualityAnalysis);
        preProcessingToolbox.addItem(demultiplex);
        preProcessingToolbox.addItem(TrimmingandCleaning);
        preProcessingToolbox.addItem(prepSeq);

        // Callers read only the items field of this result, so the "PreProcessing" name set above
        // does not appear in the protocol toolboxes built in this class.
        return preProcessingToolbox;

    }

}
