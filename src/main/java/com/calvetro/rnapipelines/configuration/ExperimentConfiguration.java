/*
 * Collects one experiment's settings and writes them into a Workflow created from a template:
 * project name, single or paired reads, libraries with their read file names, condition groups,
 * group comparisons, a reference index or FASTA plus GTF, and free-form tool options. Settings
 * come from the setters or from loadConfigurationFromFile, which hands itself to an
 * RNASeqConfigurationParser. setWorkflowManager must come first, since template lookup, pipeline
 * creation and the default folder all go through the manager. setTemplateWorkflow then creates the
 * pipeline, which setProjectName renames and feedWorkflow fills. validate and checkConfig match
 * the configuration's bare file names against the full input paths and report the first
 * inconsistency as text.
 */
package com.calvetro.rnapipelines.configuration;

import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.rnapipelines.views.ExperimentConfigurationView;
import com.calvetro.shared.jobs.SharedCatalog;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.WorkflowConstants;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.configuration.ConfigurationParser;
import com.calvetro.workflow.configuration.IPipelineConfiguration;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.manager.WorkflowCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

public class ExperimentConfiguration implements IPipelineConfiguration
{

	/**
	 * Values for fileFormat; setFileFormat stores whatever it is given without checking it against
	 * these.
	 */
	public static final String FILE_FORMAT_FASTA = "fasta";
	public static final String FILE_FORMAT_FASTQ = "fastq";
	public static final String FILE_FORMAT_FASTA_QUAL = "fasta+qual";

	private static final String USER_CUSTOM_REF="user";

	private String projectName = "";
	private String projectFolder;
	@Deprecated
	private String experimentDesc = "";
	private boolean isPairEnd;
	private String fileFormat = "";
	/**
	 * inputFiles holds the full paths set by setAllInputFiles. inputFiles1 and inputFiles2 are
	 * rebuilt by checkConfig, one entry per library in library order, with placeholder text for
	 * names that matched no path.
	 */
	private ArrayList<String> inputFiles = new ArrayList<String>();
	private ArrayList<String> inputFiles1 = new ArrayList<String>();
	private ArrayList<String> inputFiles2 = new ArrayList<String>();
	
	/**
	 * Left out of the serialized form, so it must be set again through setWorkflowManager before
	 * template lookup, pipeline creation or feedWorkflow's default-folder branch.
	 */
	transient IWorkflowManager workflowManager;

	/**
	 * The reference is either an existing index (refIndex) or a FASTA plus prefix to build one
	 * from; buildNew selects which, and feedWorkflow forces it to true when refIndex is empty.
	 */
	String refIndexFastaFile = "";
	String refIndex = "";
	String refPrefix = "";
	String refGTF = "";
	boolean buildNew = false;

	String templateWorkflowID = "";
	String workflowID = "";
	String workflowDesc = "";

	ExperimentConfigurationView.ProtocolType protocolType = ExperimentConfigurationView.ProtocolType.TC;

	/**
	 * Parallel lists: entry i of each gives a library name and its first and second read file
	 * names, as bare names without folders. f2 is used only for paired runs.
	 */
	ArrayList<String> library = new ArrayList<String>();
	ArrayList<String> f1 = new ArrayList<String>();
	ArrayList<String> f2 = new ArrayList<String>();

	/**
	 * groups keeps condition names in order; groupAssignments maps each group to the names of its
	 * libraries.
	 */
	ArrayList<String> groups = new ArrayList<String>();
	HashMap<String, ArrayList<String>> groupAssignments = new HashMap<String, ArrayList<String>>();

	/**
	 * Each pair is one comparison between two groups; feedWorkflow serializes them in list order.
	 */
	ArrayList<Pair<String, String>> diffTests = new ArrayList<Pair<String, String>>();

	transient String errMsg = "";
	/**
	 * pipeline is transient but workflowID is not, so the id survives serialization while the
	 * workflow object does not.
	 */
	transient Workflow pipeline;

	public void setProtocol(ExperimentConfigurationView.ProtocolType tc)
	{
		protocolType = tc;
	}

	/**
	 * Before a pipeline exists, only the name is stored. Afterwards the pipeline is renamed and
	 * passed to WorkflowCatalog.fixGeneratedID, and its resulting id is copied into workflowID.
	 */
	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
		System.out.println(projectName);
		if (pipeline != null) {
			pipeline.setWorkflowName(projectName);
			WorkflowCatalog.fixGeneratedID(pipeline);
			System.out.println("getWorkflowName " + pipeline.getWorkflowName());
			System.out.println("getWorkflowID " + pipeline.getWorkflowId());
			System.out.println("getTemplateId : " + pipeline.getMetadata().getTemplateId());
			workflowID = pipeline.getWorkflowId();
		}
	}

	public String getPojectName()
	{
		return projectName;
	}

	public void setProjectDesc(String desc)
	{
		experimentDesc = desc;
	}

	@Deprecated
	public String getProjectDesc()
	{
		return experimentDesc;
	}

	public void setIsPaired(boolean isPaired)
	{
		this.isPairEnd = isPaired;
	}

	public boolean getIsPaired()
	{
		return isPairEnd;
	}

	public void setFileFormat(String fileFormat)
	{
		this.fileFormat = fileFormat;
	}

	public String getFileFormat()
	{
		return fileFormat;
	}

	/**
	 * Stores the caller's lists themselves, not copies, so later changes on either side are seen
	 * by both, including clearConfigFileSettings emptying them.
	 */
	public void setLibraryFiles(ArrayList<String> library, ArrayList<String> f1, ArrayList<String> f2)
	{
		this.f1 = f1;
		this.f2 = f2;
		this.library = library;
	}

	/**
	 * Single-end form; f2 keeps whatever list it held before.
	 */
	public void setLibraryFiles(ArrayList<String> library, ArrayList<String> f1)
	{
		this.library = library;
		this.f1 = f1;
	}

	public void setConditions(ArrayList<String> groups, HashMap<String, ArrayList<String>> groupAssignments)
	{
		this.groupAssignments = groupAssignments;
		this.groups = groups;
	}

	public void setDiffTests(ArrayList<Pair<String, String>> diffTests)
	{
		this.diffTests = diffTests;
	}

	public ArrayList<String> getLibrary()
	{
		return library;
	}

	public ArrayList<String> getLibraryFileList1()
	{
		return f1;
	}

	public ArrayList<String> getLibraryFileList2()
	{
		return f2;
	}

	public ArrayList<String> getConditions()
	{
		return groups;
	}

	public HashMap<String, ArrayList<String>> getGroupAssignments()
	{
		return groupAssignments;
	}

	public ArrayList<Pair<String, String>> getDiffTests()
	{
		return diffTests;
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	/**
	 * Refills the existing list instead of replacing it, so references handed out by getInputFiles
	 * stay current.
	 */
	public void setAllInputFiles(String[] items)
	{
		inputFiles.clear();
		for (String item : items)
			inputFiles.add(item);
	}

	public ArrayList<String> getInputFiles()
	{
		return inputFiles;
	}

	/**
	 * Returns the paths resolved by checkConfig once it has filled them; before that, it falls
	 * back to the raw file names in f1.
	 */
	public ArrayList<String> getInputFiles1()
	{
		if (!inputFiles1.isEmpty())
			return inputFiles1;
		return f1;
	}

	public ArrayList<String> getInputFiles2()
	{
		if (!inputFiles2.isEmpty())
			return inputFiles2;
		return f2;
	}

	// file name to InputFiles
	public HashMap<String, String> getFileNamesToInputFiles()
	{
		// Maps each bare name in f1 and f2 to the first input path whose final name component
		// equals it, e.g. "s1_R1.fastq" to "/data/run/s1_R1.fastq". Names with no match are absent
		// from the map, and a name in both lists gets one entry. Any exception yields an empty
		// map.
		HashMap<String, String> fileNameToInputFile = new HashMap<String, String>();
		try {

			for (String file1 : getLibraryFileList1())
				for (String inputFile : inputFiles) {
					if (FilenameUtils.getName(inputFile).equals(file1)) {
						System.out.println(FilenameUtils.getBaseName(inputFile) + " == " + file1);
						fileNameToInputFile.put(file1, inputFile);
						break;
					}
				}

			for (String file1 : getLibraryFileList2())
				for (String inputFile : inputFiles) {
					if (FilenameUtils.getName(inputFile).equals(file1)) {
						System.out.println(FilenameUtils.getBaseName(inputFile) + " == " + file1);
						fileNameToInputFile.put(file1, inputFile);
						break;
					}
				}

			return fileNameToInputFile;
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex);
			fileNameToInputFile.clear();
		}
		return fileNameToInputFile;
	}

	public HashMap<String, String> getLibToConditions()
	{
		// Inverts groupAssignments into library to group; a library listed under two groups ends
		// up with the later one in groups order. A group missing from groupAssignments makes get
		// return null, the loop throws, and the cleared map later surfaces in checkConfig as
		// "Library/Conditions do not match."
		HashMap<String, String> libToConditions = new HashMap<String, String>();
		try {

			for (String group : getConditions())
				for (String lib : getGroupAssignments().get(group)) {
					libToConditions.put(lib, group);
				}

			return libToConditions;
		} catch (Exception ex) {
			ex.printStackTrace();
			libToConditions.clear();
		}
		return libToConditions;
	}

	public void setTemplateWorkflow(Workflow selectedWf)
	{
		// A null workflow clears the template selection; otherwise the workflow's template id is
		// used.
		setTemplateWorkflow(selectedWf == null ? null : selectedWf.getMetadata().getTemplateId());
	}

	public void setTemplateWorkflow(String templateId)
	{
		// Null clears the description and template id but leaves any existing pipeline and
		// workflowID as they were. Otherwise a fresh pipeline is created under the current project
		// name, so a name set earlier names it and a later setProjectName renames it.
		if (templateId == null) {
			workflowDesc = "";
			templateWorkflowID = "";
		} else {
			templateWorkflowID = templateId;
			Workflow templateWorkflow = workflowManager.getWorkflowCatalog().getTemplateByID(templateId);
			workflowDesc = templateWorkflow.getMetadata().getName() + " - " + templateWorkflow.getMetadata().getDesc();
			pipeline = workflowManager.getWorkflowCatalog().createPiplineFromTemplate(getTemplateWorkflowId(), getPojectName());
			this.workflowID = pipeline.getWorkflowId();

		}
	}

	public boolean feedWorkflow()
	{
		// Returns false only when no pipeline exists yet; every other path writes its values and
		// returns true.
		if (pipeline == null)
			return false;

		String inputVarValue = "";

		String conditionsVarValue = "";

		String groupsToCopmare = "";

		String librarynames = "";

		HashMap<String, String> fileNameToInputFile = getFileNamesToInputFiles();
		// One line per library, in library order. For example, paired libraries L1 and L2 give
		// INPUT_FILES "/p/L1_1.fq,/p/L1_2.fq\n/p/L2_1.fq,/p/L2_2.fq\n" and INPUT_LIBRARY_NAMES
		// "L1\nL2\n".
		for (int i = 0; i < getLibrary().size(); i++) {
			if (getIsPaired()) {
				inputVarValue += fileNameToInputFile.get(getLibraryFileList1().get(i)) + "," + fileNameToInputFile.get(getLibraryFileList2().get(i)) + "\n";
			} else {
				inputVarValue += fileNameToInputFile.get(getLibraryFileList1().get(i)) + "\n";
			}
			librarynames += getLibrary().get(i) + "\n";
		}

		HashMap<String, String> libToConditions = getLibToConditions();
		// Same order as the library names, so line i of INPUT_GROUPS belongs to line i of
		// INPUT_FILES.
		for (String lib : getLibrary()) {
			conditionsVarValue += libToConditions.get(lib) + "\n";
		}

		// Tests (A,B) and (A,C) give "A,B-A,C-", and the next line drops the trailing dash to give
		// "A,B-A,C". That cut needs at least one test, which checkConfig demands.
		for (Pair<String, String> test : getDiffTests())
			groupsToCopmare += test.first + "," + test.second + "-";

		groupsToCopmare = groupsToCopmare.substring(0, groupsToCopmare.length() - 1);
		pipeline.setWorkflowName(projectName);

		// Keeps the template's folder if it has one. Otherwise it uses "/Projects" under the
		// user's home path, or bare "/Projects" for a chrooted user, and writes the choice back
		// into the options job.
		String pipelineOutputFolder = pipeline.getJobByType(WorkflowConstants.WORKFLOW_OPTIONS_JOBID).getValue("INPUT_OUTPUT_FOLDER");
		if (pipelineOutputFolder.isEmpty()) // not set by the template
		{
			String defaultJobFolder = "/Projects";

			if (!workflowManager.getUserManager().getIsChRooted())
				projectFolder = workflowManager.getUserManager().getHostPathManager().getUserHomePath() + defaultJobFolder;
			else
				projectFolder = defaultJobFolder;
			
			pipeline.getJobByType(WorkflowConstants.WORKFLOW_OPTIONS_JOBID).getVariable("INPUT_OUTPUT_FOLDER").setValue(projectFolder);
		} else
			projectFolder = pipelineOutputFolder;

		// Empty only when there are no libraries; the startup job then keeps the template's input
		// values.
		if (!inputVarValue.isEmpty()) {
			WorkflowStartupJob startJob = pipeline.getStartupJob();
			startJob.setValue("INPUT_FILES", inputVarValue);
			startJob.setValue("INPUT_LIBRARY_NAMES", librarynames);
		}

		// With no index given, the pipeline has to build one from the FASTA, whatever was set
		// before.
		if (refIndex.isEmpty())
			buildNew = true;

		// Every library adds a line here, so the reference and comparison fields are written only
		// when libraries exist. INPUT_REF_INDEX_CHOICE is only ever set to "true"; when not
		// building, the template's value stays.
		if (!conditionsVarValue.isEmpty()) {
			WorkflowStartupJob startJob = pipeline.getStartupJob();
			startJob.setValue("INPUT_GROUPS", conditionsVarValue);
			startJob.setValue("INPUT_REF_FASTA", refIndexFastaFile);
			startJob.setValue("INPUT_REF_INDEX", refIndex);
			startJob.setValue("INPUT_REF_INDEX_PREFIX", refPrefix);
			startJob.setValue("INPUT_REF_ANNOTATION", refGTF);
			startJob.setValue("INPUT_GROUPS_TO_COMPARE", groupsToCopmare);
			if(buildNew)
				startJob.setValue("INPUT_REF_INDEX_CHOICE","true");
		}

		// The mapper reads its own reference: the index, or the FASTA and prefix to build one from.
		// A given GTF also goes to the jobs that take one.
		for (String mapperId : SharedCatalog.mappersId) {
			// Mappers absent from this template are skipped. When building, the index is blanked
			// so the mapper works from the FASTA and prefix.
			WorkflowJob mapper = pipeline.getJobByType(mapperId);
			if (mapper == null)
				continue;
			mapper.setValue("INPUT_REF_INDEX", buildNew ? "" : refIndex);
			mapper.setValue("INPUT_REF_FASTA", refIndexFastaFile);
			mapper.setValue("INPUT_REF_PREFIX", refPrefix);
			if (!refGTF.isEmpty())
				mapper.setValue("INPUT_GTF_FILE", refGTF);
		}
		// htseq and Cufflinks get the GTF only when one was given and the template carries their
		// tag; the tag is taken to mean the job exists.
		if (!refGTF.isEmpty() && pipeline.getMetadata().hasTag("htseq"))
			pipeline.getJobByType("htseq").setValue("INPUT_GFF_FILE", refGTF);
		if (!refGTF.isEmpty() && pipeline.getMetadata().hasTag("Cufflinks"))
			pipeline.getJobByType("Cufflinks").setValue("INPUT_REFERENCE_ANNOTATION", refGTF);

		// Each option is copied only if its key was added, so template defaults remain otherwise.
		// MIN and MAX feed -m and -M here, and PRINSEQ's -min_len and -max_len below.
		if (pipeline.getMetadata().hasTag("CUTADAPT")) {
			if (variables.containsKey("5AD")) {
				String value = variables.getProperty("5AD");
				pipeline.getJobByType("CUTADAPT").setValue("INPUT_5_ADAPTERS", value);
			}

			if (variables.containsKey("3AD")) {
				String value = variables.getProperty("3AD");
				pipeline.getJobByType("CUTADAPT").setValue("INPUT_3_ADAPTERS", value);
			}

			if (variables.containsKey("53AD")) {
				String value = variables.getProperty("53AD");
				pipeline.getJobByType("CUTADAPT").setValue("INPUT_5_3_ADAPTERS", value);
			}

			if (variables.containsKey("MIN")) {
				String value = variables.getProperty("MIN");
				pipeline.getJobByType("CUTADAPT").getVariableByCMDSwitch("-m").setValue(value);
			}

			if (variables.containsKey("MAX")) {
				String value = variables.getProperty("MAX");
				pipeline.getJobByType("CUTADAPT").getVariableByCMDSwitch("-M").setValue(value);
			}

			if (variables.containsKey("PR")) {
				String value = variables.getProperty("PR");
				pipeline.getJobByType("CUTADAPT").setValue("OPTION_PR_FILTER", value);
			}
		}
		
		
		if (pipeline.getMetadata().hasTag("PRINSEQ")) {

			if (variables.containsKey("MIN")) {
				String value = variables.getProperty("MIN");
				pipeline.getJobByType("PRINSEQ").getVariableByCMDSwitch("-min_len").setValue(value);
			}

			if (variables.containsKey("MAX")) {
				String value = variables.getProperty("MAX");
				pipeline.getJobByType("PRINSEQ").getVariableByCMDSwitch("-max_len").setValue(value);
			}

			if (variables.containsKey("PR")) {
				String value = variables.getProperty("PR");
				pipeline.getJobByType("PRINSEQ").setValue("OPTION_PR_FILTER", value);
			}

		}

		// RM goes to OPTION_RM of each mapper whose tag the template carries; several tags give
		// several jobs the same value.
		if (pipeline.getMetadata().hasTag("Tophat")) {

			WorkflowJob mapper = pipeline.getJobByType("Tophat");
			if (variables.containsKey("RM")) {
				String value = variables.getProperty("RM");
				mapper.getVariable("OPTION_RM").setValue(value);
			}
		}
		
		if (pipeline.getMetadata().hasTag("Bowtie2")) {

			WorkflowJob mapper = pipeline.getJobByType("Bowtie2");
			if (variables.containsKey("RM")) {
				String value = variables.getProperty("RM");
				mapper.getVariable("OPTION_RM").setValue(value);
			}
		}
		
		if (pipeline.getMetadata().hasTag("hisat2")) {

			WorkflowJob mapper = pipeline.getJobByType("hisat2");
			if (variables.containsKey("RM")) {
				String value = variables.getProperty("RM");
				mapper.getVariable("OPTION_RM").setValue(value);
			}
		}
		
		if (pipeline.getMetadata().hasTag("bwa")) {

			WorkflowJob mapper = pipeline.getJobByType("bwa");
			if (variables.containsKey("RM")) {
				String value = variables.getProperty("RM");
				mapper.getVariable("OPTION_RM").setValue(value);
			}
		}

		// Paired runs only: Tophat takes the mate inner distance and standard deviation; Bowtie2
		// takes the orientation and the insert bounds (-X maximum, -I minimum).
		if (getIsPaired()) {
			

			if (pipeline.getMetadata().hasTag("Tophat")) {

				WorkflowJob mapper = pipeline.getJobByType("Tophat");
				if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_INNER_DIST)) {
					String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_INNER_DIST);
					mapper.getVariableByCMDSwitch("--mate-inner-dist").setValue(value);
				}

				if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_STD_DEV)) {
					String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_STD_DEV);
					mapper.getVariableByCMDSwitch("--mate-std-dev").setValue(value);
				}
				if (variables.containsKey("RM")) {
					String value = variables.getProperty("RM");
					mapper.getVariable("OPTION_RM").setValue(value);
				}
			}

			if (pipeline.getMetadata().hasTag("Bowtie2")) {

				WorkflowJob mapper = pipeline.getJobByType("Bowtie2");
				if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_ALIGNMENT_PAIRS_ORIENTATION)) {
					String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_ALIGNMENT_PAIRS_ORIENTATION);
					mapper.getVariable("INPUT_MAPPING_ORIENTATION").setValue(value);
				}

				if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MAX_INSERT)) {
					String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MAX_INSERT);
					mapper.getVariableByCMDSwitch("-X").setValue(value);
				}
				if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MIN_INSERT)) {
					String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MIN_INSERT);
					mapper.getVariableByCMDSwitch("-I").setValue(value);
				}
				if (variables.containsKey("RM")) {
					String value = variables.getProperty("RM");
					mapper.getVariable("OPTION_RM").setValue(value);
				}
			}
		}

		return true;
	}

	/**
	 * Options keyed by short names, filled through addVariable and read only in feedWorkflow.
	 */
	Properties variables = new Properties();

	/**
	 * Null or empty keys and values are ignored, so a blank setting never overwrites an earlier
	 * one; a repeated key keeps the last value.
	 */
	public void addVariable(String key, String value)
	{
		if (value == null || value.isEmpty())
			return;
		if (key == null || key.isEmpty())
			return;

		variables.put(key, value);
	}

	public Workflow getTemplateWorkflow()
	{

		// Looks the template up on each call; with no template chosen the id is "", and the result
		// then depends on the catalog.
		return workflowManager.getWorkflowCatalog().getTemplateByID(templateWorkflowID);
	}

	public String checkConfig()
	{

		// Returns "" when consistent, else a message. As a side effect it rebuilds inputFiles1 and
		// inputFiles2.
		HashMap<String, String> fileNameToInputFile = getFileNamesToInputFiles();
		HashMap<String, String> libToConditions = getLibToConditions();

		inputFiles1.clear();
		inputFiles2.clear();

		// Runs before the input-file check, so an incomplete configuration is reported even when
		// no files are chosen; inputFiles1 and inputFiles2 then stay empty.
		if (library.isEmpty() || f1.isEmpty() || groups.isEmpty() || groupAssignments.isEmpty() || diffTests.isEmpty()) {

			return "Error in Configuration File. Please Revise the file. ";

		}

		// Each library needs one file, or two when paired: 6 paths with 3 paired libraries give 3,
		// which matches.
		int numOfFiles = inputFiles.size();
		if (isPairEnd)
			numOfFiles /= 2;

		boolean filesMatch = true;
		try {

			// An unmatched name is recorded as "File Not Found <name>" in the resolved list. An f1
			// or f2 shorter than library throws inside the loop, which the catch turns into a
			// mismatch.
			for (int i = 0; i < getLibrary().size(); i++) {
				if (getIsPaired()) {
					String file = fileNameToInputFile.get(getLibraryFileList1().get(i));
					if (file == null || file.isEmpty()) {
						inputFiles1.add("File Not Found <" + getLibraryFileList1().get(i) + ">");
						filesMatch = false;
					} else
						inputFiles1.add(file);

					file = fileNameToInputFile.get(getLibraryFileList2().get(i));
					if (file == null || file.isEmpty()) {
						inputFiles2.add("File Not Found <" + getLibraryFileList2().get(i) + ">");
						filesMatch = false;
					} else
						inputFiles2.add(file);

				}

				else {
					String file = fileNameToInputFile.get(getLibraryFileList1().get(i));
					if (file == null || file.isEmpty()) {
						inputFiles1.add("File Not Found <" + getLibraryFileList1().get(i) + ">");
						filesMatch = false;
					} else
						inputFiles1.add(file);
				}
			}
		} catch (Exception ex) {
			filesMatch = false;
		}

		// The order of these checks decides which single message appears when several things are
		// wrong.
		if (inputFiles.size() == 0)
			return "No Input Files have been provided. Please select Files from your FTP Account.";
		else if (filesMatch == false)
			return "Input Files does not match Library Configuration.";
		else if (numOfFiles != getLibrary().size())
			return "Input Files does not match Library Configuration.";
		else if (libToConditions.isEmpty())
			return "Library/Conditions do not match.";

		return "";

	}

	public void setReferenceIndexFastaFile(String refIndexFastaFile)
	{
		setReferenceIndexFastaFile(refIndexFastaFile,false);
	}
	
	/**
	 * true means the pipeline should build an index from this FASTA; the one-argument form passes
	 * false. refIndex is left as it was.
	 */
	public void setReferenceIndexFastaFile(String refIndexFastaFile,boolean buildNew)
	{
		this.refIndexFastaFile = refIndexFastaFile;
		this.buildNew = buildNew;
	}

	public String getReferenceIndexFastaFile()
	{
		return refIndexFastaFile;
	}

	public void setReferenceIndex(String refIndex)
	{
		// Choosing an existing index discards any FASTA, prefix and build request; calling the
		// FASTA setter afterwards switches back to building.
		buildNew = false;
		this.refIndex = refIndex;
		refIndexFastaFile = "";
		refPrefix = "";
	}
	
	public boolean getReferenceBuildNew()
	{
		
		return buildNew ;
	}

	public String getReferenceIndex(){
		return refIndex;
	}
	
	public void setReferenecePrefix(String prefix)
	{
		refPrefix = prefix;
	}
	
	public String getReferenecePrefix(){
		return refPrefix;
	}
	
	
	public void setRefereneceGTF(String gtfFile)
	{
		refGTF = gtfFile;
	}
	
	public String getRefereneceGTF(){
		return refGTF;
	}

	public ValidationResult validate()
	{

		// Checks input files first, then requires a FASTA when building or an index when not, then
		// delegates to checkConfig; only the first failure is reported. On failure isValid becomes
		// false and returnCode -1.
		ValidationResult res = new ValidationResult();

		errMsg = "";
		if (errMsg.isEmpty()) {
			if (inputFiles.isEmpty())
				errMsg = "No Input Files have been provided. Please select Files from your FTP Account.";
			
			else if (refIndexFastaFile.isEmpty() && buildNew )
				errMsg = "No Reference Fasta File selected.";
			
			else if (refIndex.isEmpty() && buildNew == false )
				errMsg = "Reference Index is Empty.";
			
			else
				errMsg = checkConfig();
		}

		res.errMsg = errMsg;
		if (!errMsg.isEmpty()) {
			res.isValid = false;
			res.returnCode = -1;
		}

		return res;

	}

	public void clearConfigFileSettings()
	{

		// Clears the configuration-file lists in place, which also empties any lists the caller
		// passed to setLibraryFiles, setConditions or setDiffTests. The project name, input files,
		// reference and template are kept.
		setFileFormat("");
		library.clear();
		f1.clear();
		f2.clear();
		groupAssignments.clear();
		groups.clear();
		setConditions(groups, groupAssignments);
		diffTests.clear();

		variables.clear();

	}

	public ExperimentConfigurationView.ProtocolType getProtocol()
	{
		return protocolType;
	}

	public String getWorkflowDesc()
	{
		return workflowDesc;
	}

	public String getTemplateWorkflowId()
	{
		return templateWorkflowID;

	}

	public Workflow getPipeline()
	{
		return pipeline;
	}

	
	public String getPipelineId()
	{
		return workflowID;
	}
	
	public void setPipeline(Workflow pipeline)
	{
		// workflowID is not updated here, so getPipelineId can still return the previous
		// pipeline's id.
		this.pipeline = pipeline;
	}

	public ValidationResult loadConfigurationFromFile( String configurationFile )
	{
		// Settings are applied only when the parser reports a valid state. An invalid state or an
		// exception leaves the file settings cleared, with a generic message in the exception
		// case.
		ValidationResult ret = new ValidationResult();
		try
		{
			ConfigurationParser parseredFile = new RNASeqConfigurationParser(configurationFile);

			ret = parseredFile.getParseState();

			if (ret.isValid)
				parseredFile.setupExperimentConfiguration(this);
			else
				clearConfigFileSettings();

		} catch (Exception ex) {
			ex.printStackTrace();

			clearConfigFileSettings();
			ret.errMsg = "Could not parse the file, Please revise the file and try again.";
			ret.isValid = false;

		}
		return ret;
	}

	public void setWorkflowManager( IWorkflowManager workflowManager )
	{
		this.workflowManager = workflowManager;
		
	}

}
