/*
 * Builds predefined RNA analysis WorkflowTemplate objects through static factory methods. Each
 * method creates a new template and computes a numeric template id from its arguments. It then
 * fills in the name, description, tags and category metadata, and wires tasks together. Each
 * builder registers a starter task first; later steps add preprocessing, mapper, counting and
 * differential-expression tasks through helpers inherited from SharedCatalog, and addMapping links
 * the tasks' variables. The mapper comes from a 1-based mapperId that is clamped into the
 * inherited mappersId array, and the chosen mapper name selects its input and output keys; no
 * state is kept between calls.
 */
package com.calvetro.rnapipelines.workflow.manager;

import com.calvetro.rnapipelines.jobs.CorQPipelineStarter;
import com.calvetro.rnapipelines.jobs.DEPipelineRNAStarter;
import com.calvetro.shared.jobs.MappingPipelineStarter;
import com.calvetro.shared.jobs.PreprocessingPipelineStarter;
import com.calvetro.shared.jobs.SharedCatalog;
import com.calvetro.workflow.WorkflowMetadata;
import com.calvetro.workflow.template.WorkflowTemplate;

/**
 * Builds the predefined RNA workflow templates.
 */
public class RNAPipelinesCreatorHelper extends SharedCatalog{

      /**
       * Category tag available to other code; every builder in this class adds only TAG_All as its
       * category.
       */
      public static final String TAG_DE = "DE";

    /**
     * Builds the preprocessing-only template that runs the CUTADAPT and PRINSEQ modules after a
     * preprocessing starter. The id is 60010 for single-end input and 60020 for paired input. The
     * paired flag also picks the _PE or _SE suffixes in the default and display names, and it is
     * passed on to both the starter and the module helper.
     */
    public static WorkflowTemplate createWorkflow_Preprocessing_CP(boolean isPairedFiles) {

        int flowID = 60010;

        if (isPairedFiles) {
            flowID += 10;
        }
        WorkflowTemplate template = new WorkflowTemplate();
        template.setTemplateId(Integer.toString(flowID));
        if (isPairedFiles) {
            template.setDefaultWorkflowName("PCPO_PE");
        } else {
            template.setDefaultWorkflowName("PCPO_SE");
        }
        WorkflowMetadata metaData = template.getMetadata();
        metaData.setDesc("Preprocessing Only");
        if (isPairedFiles) {
            metaData.setName("Preprocessing - PE");
        } else {
            metaData.setName("Preprocessing - SE");
        }
        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);
        template.addStarterTask(PreprocessingPipelineStarter.JOB_ID, isPairedFiles);

        // This module list is what separates this template from createWorkflow_Preprocessing_T,
        // which sets the same description and display names.
        String[] preprocTaskList = {"CUTADAPT", "PRINSEQ"};
        SharedCatalog.createSharedPreprocessingModules(template, preprocTaskList, isPairedFiles);

        return template;
    }

    /**
     * Same layout as the CP variant, but with a single trimmomatic module. Its ids are 60110 for
     * single-end or 60120 for paired input, and its default names begin with PTO instead of PCPO.
     */
    public static WorkflowTemplate createWorkflow_Preprocessing_T(boolean isPairedFiles) {

        int flowID = 60110;

        if (isPairedFiles) {
            flowID += 10;
        }
        WorkflowTemplate template = new WorkflowTemplate();
        template.setTemplateId(Integer.toString(flowID));
        if (isPairedFiles) {
            template.setDefaultWorkflowName("PTO_PE");
        } else {
            template.setDefaultWorkflowName("PTO_SE");
        }
        WorkflowMetadata metaData = template.getMetadata();
        metaData.setDesc("Preprocessing Only");
        if (isPairedFiles) {
            metaData.setName("Preprocessing - PE");
        } else {
            metaData.setName("Preprocessing - SE");
        }
        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);
        template.addStarterTask(PreprocessingPipelineStarter.JOB_ID, isPairedFiles);

        String[] preprocTaskList = {"trimmomatic"};
        SharedCatalog.createSharedPreprocessingModules(template, preprocTaskList, isPairedFiles);

        return template;
    }

    /**
     * Builds a preprocessing-plus-mapping template whose id encodes the inputs: 11000000, plus 1
     * when paired, plus mapperId times 100, plus 10000 when the preprocessing list matches
     * PrePocessingModules_T. For example, mapperId 2 with paired input and that list gives
     * 11000000 + 1 + 200 + 10000 = 11010201. The id uses mapperId before it is clamped, so an
     * out-of-range value still changes the id even though the mapper falls back to index 1.
     */
    public static WorkflowTemplate createWorkflow_Preprocessing_Mapping(String[] preprocTaskList, int mapperId, boolean isPairedFiles) {

        int flowID = 11000000;

        if (isPairedFiles) {
            flowID += 1;
        }
        flowID += mapperId * 100;

        // Only a list for which PrePocessingModules_T.equals returns true gets the 10000 offset;
        // any other list leaves the id unchanged.
        if (PrePocessingModules_T.equals(preprocTaskList)) {
            flowID += 10000;
        }
        // mapperId is 1-based; turn it into an index of mappersId
        mapperId--;
        // A mapperId of 0 or below selects index 0, so mapperId 0 and 1 pick the same mapper while
        // giving template ids that differ by 100.
        if (mapperId < 0) {
            mapperId = 0;
        }
        // A mapperId past the end of mappersId selects the entry at index 1, so this fallback
        // needs the array to hold at least two names.
        if (mapperId >= mappersId.length) {
            // Out of range falls back to index 1
            mapperId = 1;
        }
        String mapperTaskName = mappersId[mapperId];

        WorkflowTemplate template = new WorkflowTemplate();

        template.setTemplateId(Integer.toString(flowID));

        // Grows to PMP_PE or PMP_SE below; it does not encode the mapper or the preprocessing
        // list, so templates with different ids share it.
        String defaultWN = "PMP";

        WorkflowMetadata metaData = template.getMetadata();
        // Worked example: mapper STAR with paired input gives the description "Preprocessing and
        // Mapping (STAR) with GTF/GFF - PE".
        String desc = "Preprocessing and Mapping (" + mapperTaskName + ")";
        String mainMetaTitle = "Preprocessing & Mapping";
        // Only Tophat and STAR get the GTF/GFF tag and wording; the match is exact and
        // case-sensitive, so any other name is described as without GTF/GFF.
        if (mapperTaskName.equals("Tophat") || mapperTaskName.equals("STAR")) {
            desc += " with GTF/GFF";
            metaData.addTag("GTF/GFF");
        } else {
            desc += " without GTF/GFF";
        }

        if (isPairedFiles) {
            desc += " - PE";
            defaultWN += "_PE";
        } else {
            desc += " - SE";
            defaultWN += "_SE";
        }
        metaData.setName(mainMetaTitle);
        metaData.setDesc(desc);

        template.setDefaultWorkflowName(defaultWN);

        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);

        template.addStarterTask(MappingPipelineStarter.JOB_ID, isPairedFiles);

        // get_PM_Module receives the template, the preprocessing list, the mapper name and the
        // paired flag. Its returned mapper job id is not kept here, because this template adds no
        // task after the mapper.
        get_PM_Module(template, preprocTaskList, mapperTaskName, isPairedFiles);

        return template;
    }

    /**
     * Builds a preprocessing, mapping and counting template whose count task is named by
     * counTaskName. The base id is 12000000 for Corset or 12100000 for htseq; it then gets +1 when
     * paired, mapperId times 100, and +10000 for the PrePocessingModules_T list. For example,
     * htseq with single-end input, mapperId 3 and that list gives 12100000 + 300 + 10000 =
     * 12110300. Any other count name keeps the 12000000 base and leaves the count input key null.
     */
    public static WorkflowTemplate createWorkflow_Preprocessing_Mapping_Counting(String[] preprocTaskList, int mapperId, boolean isPairedFiles, String counTaskName) {

        int flowID = 12000000;
        String countInputVar = null;
        if ("Corset".equals(counTaskName)) {
            flowID = 12000000;
            countInputVar = "INPUT_FILES";
        } else if ("htseq".equals(counTaskName)) {
            flowID = 12100000;
            countInputVar = "INPUT_FILES";
        }

        if (isPairedFiles) {
            flowID += 1;
        }
        // Added before the clamp below, so mapperId 0 and 1 give ids 100 apart while selecting the
        // same mapper.
        flowID += mapperId * 100;

        if (PrePocessingModules_T.equals(preprocTaskList)) {
            flowID += 10000;
        }

        // mapperId is 1-based; turn it into an index of mappersId
        mapperId--;
        if (mapperId < 0) {
            mapperId = 0;
        }

        if (mapperId >= mappersId.length) {
            // Out of range falls back to index 1
            mapperId = 1;
        }
        String mapperTaskName = mappersId[mapperId];
        // Indices 0 and 1 of the returned array are read as the mapper's input and output keys.
        // Only the output key at index 1 is linked onward here, to the count task.
        String[] mapperKeys = getMapperInputOutputKeys(mapperTaskName);
        String mapperInputFastqVar = mapperKeys[0];
        String mapperOutputBamVar = mapperKeys[1];

        WorkflowTemplate template = new WorkflowTemplate();
        template.setTemplateId(Integer.toString(flowID));

        String defaultWN = "PMC";
        WorkflowMetadata metaData = template.getMetadata();

        String desc = "Preprocessing, Mapping and Counting (" + mapperTaskName + ")";
        String mainMetaTitle = "Preprocessing & Mapping & Counting";
        // An htseq count step always gets the GTF/GFF tag and a GTF suffix in the default name,
        // whatever the mapper. Otherwise the Tophat/STAR rule applies. Example: htseq with paired
        // input gives the default name PMCGTF_PE.
        if ("htseq".equals(counTaskName)) {
            desc += " with GTF/GFF";
            metaData.addTag("GTF/GFF");
            defaultWN += "GTF";
        } else if (mapperTaskName.equals("Tophat") || mapperTaskName.equals("STAR")) {
            desc += " with GTF/GFF";
            metaData.addTag("GTF/GFF");
            defaultWN += "GTF";
        } else {
            desc += " without GTF/GFF";
        }

        // Counting descriptions spell out Pair-End and Single-End, where the plain mapping
        // template uses PE and SE.
        if (isPairedFiles) {
            desc += " - Pair-End";
            defaultWN += "_PE";
        } else {
            desc += " - Single-End";
            defaultWN += "_SE";
        }

        metaData.setName(mainMetaTitle);
        metaData.setDesc(desc);

        template.setDefaultWorkflowName(defaultWN);

        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);

        // This builder uses the CorQ starter, which is the source of the group and library-name
        // links made at the end of the method.
        template.addStarterTask(CorQPipelineStarter.JOB_ID, isPairedFiles);

        // The returned mapper job id is the source task of the BAM link below, so this call has to
        // come before that addMapping.
        String mapper_jobid = get_PM_Module(template, preprocTaskList, mapperTaskName, isPairedFiles);
        // counTaskName serves as both the task name and the mapping target. A null value passes
        // the early equals checks, but at the latest it fails with a NullPointerException at
        // counTaskName.equals below.
        template.addTask(counTaskName);
        addTaskMetaInfo(template, counTaskName);

        template.addMapping(mapper_jobid, mapperOutputBamVar, counTaskName, countInputVar);
        // Each counter takes a different value from the starter: Corset gets INPUT_GROUPS, and
        // htseq gets the library names as OPTION_SAMPLES_NAMES. Any other count name gets no
        // starter link.
        if (counTaskName.equals("Corset")) {
            template.addMapping(CorQPipelineStarter.JOB_ID, "INPUT_GROUPS", "Corset", "INPUT_GROUPS");
        } else if (counTaskName.equals("htseq")) {
            template.addMapping(CorQPipelineStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "htseq", "OPTION_SAMPLES_NAMES");
        }
        return template;
    }

    /**
     * Extends the counting template with a differential-expression task. The base id is 13000000
     * for deseq or 14000000 for edgeR, plus 100000 for htseq counting, 10000 for the
     * PrePocessingModules_T list, 1 when paired, and mapperId times 100. For example, edgeR,
     * htseq, that list, paired input and mapperId 3 give 14000000 + 100000 + 10000 + 1 + 300 =
     * 14110301. An unrecognised DE name keeps 13000000 and a null DE input key.
     */
    public static WorkflowTemplate createWorkflow_Preprocessing_Mapping_Counting_DE(String[] preprocTaskList, int mapperId, boolean isPairedFiles, String counTaskName, String defTaskName) {

        int flowID = 13000000;
        String countInputVar = null;
        String countOutputVar = null;
        String defInputVar = null;
        String defOutputVar = null;
        if ("deseq".equals(defTaskName)) {
            flowID = 13000000;
            defInputVar = "INPUT_CSV_FILE";
        } else if ("edgeR".equals(defTaskName)) {
            flowID = 14000000;
            defInputVar = "INPUT_CSV_FILE";
        }

        // Corset adds nothing to the id, so Corset and htseq templates differ only by the 100000
        // offset. Both read INPUT_FILES and produce COUNT_FILE.
        if ("Corset".equals(counTaskName)) {
            countInputVar = "INPUT_FILES";
            countOutputVar = "COUNT_FILE";
        } else if ("htseq".equals(counTaskName)) {
            flowID += 100000;
            countInputVar = "INPUT_FILES";
            countOutputVar = "COUNT_FILE";
        }

        if (PrePocessingModules_T.equals(preprocTaskList)) {
            flowID += 10000;
        }

        if (isPairedFiles) {
            flowID += 1;
        }
        flowID += mapperId * 100;

        // mapperId is 1-based; turn it into an index of mappersId
        mapperId--;
        if (mapperId < 0) {
            mapperId = 0;
        }
        if (mapperId >= mappersId.length) {
            // Out of range falls back to index 1
            mapperId = 1;
        }
        String mapperTaskName = mappersId[mapperId];
        String[] mapperKeys = getMapperInputOutputKeys(mapperTaskName);
        String mapperInputFastqVar = mapperKeys[0];
        String mapperOutputBamVar = mapperKeys[1];

        WorkflowTemplate template = new WorkflowTemplate();
        template.setTemplateId(Integer.toString(flowID));

        // The default name becomes PMCDE_PE or PMCDE_SE; unlike the counting template, it never
        // takes a GTF marker.
        String defaultWN = "PMCDE";
        WorkflowMetadata metaData = template.getMetadata();

        String desc = "Preprocessing, Mapping, Counting and Differential Expression (" + mapperTaskName + ")";
        String mainMetaTitle = "Preprocessing, Mapping, Counting & DE";
        if ("htseq".equals(counTaskName)) {
            desc += " with GTF/GFF";
            metaData.addTag("GTF/GFF");
        } else if (mapperTaskName.equals("Tophat") || mapperTaskName.equals("STAR")) {
            desc += " with GTF/GFF";
            metaData.addTag("GTF/GFF");
        } else {
            desc += " without GTF/GFF";
        }

        // This DE template uses the short PE/SE suffix in its description, unlike the counting
        // template above.
        if (isPairedFiles) {
            desc += " - PE";
            defaultWN += "_PE";
        } else {
            desc += " - SE";
            defaultWN += "_SE";
        }

        metaData.setName(mainMetaTitle);
        metaData.setDesc(desc);

        template.setDefaultWorkflowName(defaultWN);

        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);

        // The DE starter is the source of the library names, groups and comparison groups that the
        // mappings at the end pass to the mapper, count and DE tasks.
        template.addStarterTask(DEPipelineRNAStarter.JOB_ID, isPairedFiles);

        String mapper_jobid = get_PM_Module(template, preprocTaskList, mapperTaskName, isPairedFiles);
        template.addTask(counTaskName);
        addTaskMetaInfo(template, counTaskName);
        template.addTask(defTaskName);
        addTaskMetaInfo(template, defTaskName);

        template.addMapping(mapper_jobid, mapperOutputBamVar, counTaskName, countInputVar);
        // Links the count task's COUNT_FILE to the DE task's INPUT_CSV_FILE, completing a
        // mapper-to-counter-to-DE chain of links.
        template.addMapping(counTaskName, countOutputVar, defTaskName, defInputVar);

        // Library names are linked only when the mapper job id equals one of these five exact
        // names; any other id gets no library-name link.
        if (mapper_jobid.equals("Bowtie2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Bowtie2", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("bwa")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "bwa", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("Tophat")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Tophat", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("STAR")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "STAR", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("hisat2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "hisat2", "OUTPUT_LIBRARY_NAMES");
        }

        if (counTaskName.equals("Corset")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", "Corset", "INPUT_GROUPS");
        } else if (counTaskName.equals("htseq")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "htseq", "OPTION_SAMPLES_NAMES");
        }

        // Both DE tasks take the groups, and the pairs of groups to compare, from the starter
        // under the same key names.
        if (defTaskName.equals("deseq")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", "deseq", "INPUT_GROUPS");
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS_TO_COMPARE", "deseq", "INPUT_GROUPS_TO_COMPARE");

        } else if (defTaskName.equals("edgeR")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", "edgeR", "INPUT_GROUPS");
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS_TO_COMPARE", "edgeR", "INPUT_GROUPS_TO_COMPARE");
        }

        return template;
    }

    /**
     * Builds a preprocessing, mapping, quantification and DE template with fixed Cufflinks and
     * Cuffdiff tasks. The id is 15000000, plus 10000 for the PrePocessingModules_T list, 1 when
     * paired, and mapperId times 100. For example, mapperId 4 with single-end input and another
     * list gives 15000400. No GTF/GFF tag is set here, whatever the mapper.
     */
    public static WorkflowTemplate createWorkflow_Preprocessing_Mapping_QDE(String[] preprocTaskList, int mapperId, boolean isPairedFiles) {

        int flowID = 15000000;

        if (PrePocessingModules_T.equals(preprocTaskList)) {
            flowID += 10000;
        }

        if (isPairedFiles) {
            flowID += 1;
        }
        flowID += mapperId * 100;

        // mapperId is 1-based; turn it into an index of mappersId
        mapperId--;
        if (mapperId < 0) {
            mapperId = 0;
        }
        if (mapperId >= mappersId.length) {
            // Out of range falls back to index 1
            mapperId = 1;
        }
        String mapperTaskName = mappersId[mapperId];
        String[] mapperKeys = getMapperInputOutputKeys(mapperTaskName);
        String mapperInputFastqVar = mapperKeys[0];
        String mapperOutputBamVar = mapperKeys[1];

        WorkflowTemplate template = new WorkflowTemplate();
        template.setTemplateId(Integer.toString(flowID));

        String defaultWN = "PMQDE";
        WorkflowMetadata metaData = template.getMetadata();

        String desc = "Preprocessing, Mapping, Quantification and Differential Expression (" + mapperTaskName + ")";
        String mainMetaTitle = "Preprocessing, Mapping, Quantification & DE";

        if (isPairedFiles) {
            desc += " - Pair-End";
            defaultWN += "_PE";
        } else {
            desc += " - Single-End";
            defaultWN += "_SE";
        }

        metaData.setName(mainMetaTitle);
        metaData.setDesc(desc);

        template.setDefaultWorkflowName(defaultWN);

        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);

        template.addStarterTask(DEPipelineRNAStarter.JOB_ID, isPairedFiles);
        // Task names are fixed here, whereas the DE builder takes them from the caller.
        String counTaskName = "Cufflinks";
        String defTaskName = "Cuffdiff";
        String mapper_jobid = get_PM_Module(template, preprocTaskList, mapperTaskName, isPairedFiles);
        template.addTask(counTaskName);
        addTaskMetaInfo(template, counTaskName);
        template.addTask(defTaskName);
        addTaskMetaInfo(template, defTaskName);

        if (mapper_jobid.equals("Bowtie2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Bowtie2", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("bwa")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "bwa", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("Tophat")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Tophat", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("STAR")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "STAR", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("hisat2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "hisat2", "OUTPUT_LIBRARY_NAMES");
        }
        // Cufflinks and Cuffdiff both read the mapper's BAM output, under ALIGNED_READS_FILE and
        // BAM_FILES, and Cuffdiff also takes Cufflinks's TRANSCRIPT_ANNOTATION_FILE. No count file
        // passes between them.
        template.addMapping(mapper_jobid, mapperOutputBamVar, counTaskName, "ALIGNED_READS_FILE");
        template.addMapping(mapper_jobid, mapperOutputBamVar, defTaskName, "BAM_FILES");
        template.addMapping(counTaskName, "TRANSCRIPT_ANNOTATION_FILE", defTaskName, "TRANSCRIPT_ANNOTATION_FILE");
        // The group and comparison keys go straight from the DE starter to Cuffdiff.
        template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", defTaskName, "INPUT_GROUPS");
        template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS_TO_COMPARE", defTaskName, "INPUT_GROUPS_TO_COMPARE");
        return template;
    }

    /**
     * Mapping-only form of the counting and DE builder: no preprocessing modules are added, and
     * addMapper attaches the mapper to the starter directly. The id is built with getNXZero from
     * 16 (deseq or any other name) or 17 (edgeR), plus getNXZero(1, 5) for htseq, 1 when paired,
     * and getNXZero(mapperId, 2). As in the other builders, the unclamped mapperId enters the id.
     */
    public static WorkflowTemplate createWorkflow_Mapping_Counting_DE(int mapperId, boolean isPairedFiles, String counTaskName, String defTaskName) {

        int flowID = getNXZero(16, 6);
        String countInputVar = null;
        String countOutputVar = null;
        String defInputVar = null;
        String defOutputVar = null;

        if ("deseq".equals(defTaskName)) {
            defInputVar = "INPUT_CSV_FILE";
        } else if ("edgeR".equals(defTaskName)) {
            flowID = getNXZero(17, 6);
            defInputVar = "INPUT_CSV_FILE";
        }

        if ("Corset".equals(counTaskName)) {
            countInputVar = "INPUT_FILES";
            countOutputVar = "COUNT_FILE";
        } else if ("htseq".equals(counTaskName)) {
            flowID += getNXZero(1, 5);
            countInputVar = "INPUT_FILES";
            countOutputVar = "COUNT_FILE";
        }

        if (isPairedFiles) {
            flowID += 1;
        }
        flowID += getNXZero(mapperId, 2);

        // mapperId is 1-based; turn it into an index of mappersId
        mapperId--;
        // Same clamping as the other builders: 0 or below selects index 0, and past the end
        // selects index 1.
        if (mapperId < 0) {
            mapperId = 0;
        }
        if (mapperId >= mappersId.length) {
            // Out of range falls back to index 1
            mapperId = 1;
        }
        String mapperTaskName = mappersId[mapperId];
        String[] mapperKeys = getMapperInputOutputKeys(mapperTaskName);
        String mapperInputFastqVar = mapperKeys[0];
        String mapperOutputBamVar = mapperKeys[1];

        WorkflowTemplate template = new WorkflowTemplate();
        template.setTemplateId(Integer.toString(flowID));

        String defaultWN = "PMCDE";
        WorkflowMetadata metaData = template.getMetadata();

        String desc = "Mapping, Counting and Differential Expression (" + mapperTaskName + ")";
        String mainMetaTitle = " Mapping, Counting & DE";

        // The GTF/GFF rule matches the preprocessing DE builder: always for htseq, otherwise only
        // for Tophat or STAR.
        if ("htseq".equals(counTaskName)) {
            desc += " with GTF/GFF";
            metaData.addTag("GTF/GFF");
        } else if (mapperTaskName.equals("Tophat") || mapperTaskName.equals("STAR")) {
            desc += " with GTF/GFF";
            metaData.addTag("GTF/GFF");
        } else {
            desc += " without GTF/GFF";
        }

        if (isPairedFiles) {
            desc += " - Pair-End";
            defaultWN += "_PE";
        } else {
            desc += " - Single-End";
            defaultWN += "_SE";
        }
        // These mapping-only templates also carry a pairend or singleend tag, which the
        // preprocessing builders do not add.
        if (isPairedFiles) {
            template.getMetadata().addTag("pairend");
        } else {
            template.getMetadata().addTag("singleend");
        }

        metaData.setName(mainMetaTitle);
        metaData.setDesc(desc);

        template.setDefaultWorkflowName(defaultWN);

        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);

        template.addStarterTask(DEPipelineRNAStarter.JOB_ID, isPairedFiles);
        // The starter id is read back after addStarterTask, so that call must come first.
        // addMapper then receives this id and the mapper's input key, and its returned id is the
        // source of the BAM link below.
        String startUpJobId = template.getStarterTaskId();

        String mapper_jobid = addMapper(template, mapperTaskName, startUpJobId, mapperInputFastqVar, isPairedFiles);

        template.addTask(counTaskName);
        addTaskMetaInfo(template, counTaskName);
        template.addTask(defTaskName);
        addTaskMetaInfo(template, defTaskName);
        template.addMapping(mapper_jobid, mapperOutputBamVar, counTaskName, countInputVar);
        template.addMapping(counTaskName, countOutputVar, defTaskName, defInputVar);

        if (mapper_jobid.equals("Bowtie2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Bowtie2", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("bwa")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "bwa", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("Tophat")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Tophat", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("STAR")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "STAR", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("hisat2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "hisat2", "OUTPUT_LIBRARY_NAMES");
        }

        // Same counter-specific starter links as the preprocessing DE builder; a count name other
        // than Corset or htseq gets none.
        if (counTaskName.equals("Corset")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", "Corset", "INPUT_GROUPS");
        } else if (counTaskName.equals("htseq")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "htseq", "OPTION_SAMPLES_NAMES");
        }

        if (defTaskName.equals("deseq")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", "deseq", "INPUT_GROUPS");
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS_TO_COMPARE", "deseq", "INPUT_GROUPS_TO_COMPARE");

        } else if (defTaskName.equals("edgeR")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", "edgeR", "INPUT_GROUPS");
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS_TO_COMPARE", "edgeR", "INPUT_GROUPS_TO_COMPARE");
        }
        return template;
    }

    /**
     * Mapping-only counterpart of createWorkflow_Preprocessing_Mapping_QDE, with fixed Cufflinks
     * and Cuffdiff tasks. The id is getNXZero(17, 6), plus 1 when paired and getNXZero(mapperId,
     * 2), using mapperId before it is clamped.
     */
    public static WorkflowTemplate createWorkflow_Mapping_QDE(int mapperId, boolean isPairedFiles) {

        int flowID = getNXZero(17, 6);

        if (isPairedFiles) {
            flowID += 1;
        }
        flowID += getNXZero(mapperId, 2);

        // mapperId is 1-based; turn it into an index of mappersId
        mapperId--;
        if (mapperId < 0) {
            mapperId = 0;
        }
        if (mapperId >= mappersId.length) {
            // Out of range falls back to index 1
            mapperId = 1;
        }
        String mapperTaskName = mappersId[mapperId];
        String[] mapperKeys = getMapperInputOutputKeys(mapperTaskName);
        String mapperInputFastqVar = mapperKeys[0];
        String mapperOutputBamVar = mapperKeys[1];

        WorkflowTemplate template = new WorkflowTemplate();
        template.setTemplateId(Integer.toString(flowID));

        String defaultWN = "PMQDE";

        WorkflowMetadata metaData = template.getMetadata();

        String desc = "Mapping, Quantification and Differential Expression (" + mapperTaskName + ")";
        String mainMetaTitle = "Mapping, Quantification & DE";

        if (isPairedFiles) {
            desc += " - Pair-End";
            defaultWN += "_PE";
        } else {
            desc += " - Single-End";
            defaultWN += "_SE";
        }

        metaData.setName(mainMetaTitle);
        metaData.setDesc(desc);

        template.setDefaultWorkflowName(defaultWN);

        metaData.setAuthor("Sample Labs");
        metaData.setRef("http://samplelabs.example/");
        metaData.addCategory(TAG_All);
        if (isPairedFiles) {
            template.getMetadata().addTag("pairend");
        } else {
            template.getMetadata().addTag("singleend");
        }
        template.addStarterTask(DEPipelineRNAStarter.JOB_ID, isPairedFiles);
        // Read after addStarterTask so that addMapper can attach the mapper to the starter just
        // registered.
        String startUpJobId = template.getStarterTaskId();

        String counTaskName = "Cufflinks";
        String defTaskName = "Cuffdiff";

        String mapper_jobid = addMapper(template, mapperTaskName, startUpJobId, mapperInputFastqVar, isPairedFiles);

        template.addTask(counTaskName);
        addTaskMetaInfo(template, counTaskName);
        template.addTask(defTaskName);
        addTaskMetaInfo(template, defTaskName);

        if (mapper_jobid.equals("Bowtie2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Bowtie2", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("bwa")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "bwa", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("Tophat")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "Tophat", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("STAR")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "STAR", "OUTPUT_LIBRARY_NAMES");
        } else if (mapper_jobid.equals("hisat2")) {
            template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_LIBRARY_NAMES", "hisat2", "OUTPUT_LIBRARY_NAMES");
        }

        // Same Cufflinks/Cuffdiff wiring as the preprocessing variant: both read the mapper's BAM
        // output, and Cuffdiff also receives the annotation file and the starter's groups and
        // comparisons.
        template.addMapping(mapper_jobid, mapperOutputBamVar, counTaskName, "ALIGNED_READS_FILE");
        template.addMapping(mapper_jobid, mapperOutputBamVar, defTaskName, "BAM_FILES");
        template.addMapping(counTaskName, "TRANSCRIPT_ANNOTATION_FILE", defTaskName, "TRANSCRIPT_ANNOTATION_FILE");
        template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS", defTaskName, "INPUT_GROUPS");
        template.addMapping(DEPipelineRNAStarter.JOB_ID, "INPUT_GROUPS_TO_COMPARE", defTaskName, "INPUT_GROUPS_TO_COMPARE");

        return template;
    }
}
