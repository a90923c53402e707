// Stand-in for the workbench's shared jobs: registers them and builds the preprocessing and mapping
// part of the plug-in's templates.
package com.calvetro.shared.jobs;

import com.calvetro.shared.jobs.mapping.MapperJob;
import com.calvetro.shared.jobs.mapping.MappingBowtie2Job;
import com.calvetro.shared.jobs.mapping.MappingBwaJob;
import com.calvetro.shared.jobs.mapping.MappingHisat2Job;
import com.calvetro.shared.jobs.mapping.MappingSTARJob;
import com.calvetro.shared.jobs.mapping.MappingTophatJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingCUTADAPTJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingFASTAQCJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingPRINSEQJob;
import com.calvetro.shared.jobs.preprocessing.PreProcessingTrimmomaticJob;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.manager.JobsCatalog;
import com.calvetro.workflow.manager.JobsCatalog.JobCatalogItem;
import com.calvetro.workflow.template.WorkflowTemplate;

public class SharedCatalog {

	public static String TAG_All = "All";
	public static String[] PrePocessingModules_CP = { PreProcessingCUTADAPTJob.JOB_ID, PreProcessingPRINSEQJob.JOB_ID };
	public static String[] PrePocessingModules_T = { PreProcessingTrimmomaticJob.JOB_ID };
	/** The paired-end form of CP: the same modules, as a list of its own. */
	public static String[] PrePocessingModules_P = { PreProcessingCUTADAPTJob.JOB_ID, PreProcessingPRINSEQJob.JOB_ID };
	/** Mapper ids 1 to 5, in this order. */
	public static String[] mappersId = { MappingBowtie2Job.JOB_ID, MappingTophatJob.JOB_ID, MappingBwaJob.JOB_ID, MappingSTARJob.JOB_ID,
			MappingHisat2Job.JOB_ID };
	public static IWorkflowManager manager;

	static final String STARTER_OUTPUT = "OUTPUT_FILES";
	static final String MODULE_INPUT = "INPUT_FILES";
	static final String MODULE_OUTPUT = "OUTPUT_FILES";

	public static void initCatalog(JobsCatalog catalog) {
		register(catalog, "Preprocessing Configuration", PreprocessingPipelineStarter.JOB_ID, PreprocessingPipelineStarter.class);
		register(catalog, "Mapping Configuration", MappingPipelineStarter.JOB_ID, MappingPipelineStarter.class);
		register(catalog, "CUTADAPT", PreProcessingCUTADAPTJob.JOB_ID, PreProcessingCUTADAPTJob.class);
		register(catalog, "PRINSEQ", PreProcessingPRINSEQJob.JOB_ID, PreProcessingPRINSEQJob.class);
		register(catalog, "Trimmomatic", PreProcessingTrimmomaticJob.JOB_ID, PreProcessingTrimmomaticJob.class);
		register(catalog, "FASTQC", PreProcessingFASTAQCJob.JOB_ID, PreProcessingFASTAQCJob.class);
		register(catalog, "Bowtie2", MappingBowtie2Job.JOB_ID, MappingBowtie2Job.class);
		register(catalog, "Tophat2", MappingTophatJob.JOB_ID, MappingTophatJob.class);
		register(catalog, "Bwa", MappingBwaJob.JOB_ID, MappingBwaJob.class);
		register(catalog, "STAR", MappingSTARJob.JOB_ID, MappingSTARJob.class);
		register(catalog, "Hisat2", MappingHisat2Job.JOB_ID, MappingHisat2Job.class);
	}

	private static void register(JobsCatalog catalog, String name, String jobId, Class<?> jobClass) {
		catalog.addJobCatalogItem(new JobCatalogItem(catalog, name, jobId, jobClass.getName()));
	}

	/** Adds the modules as a chain fed by the starter's files. Returns the last task, or the starter. */
	public static String createSharedPreprocessingModules(WorkflowTemplate template, String[] taskList, boolean isPaired) {
		String previous = template.getStarterTaskId();
		String previousOutput = STARTER_OUTPUT;
		for (String task : taskList) {
			template.addTask(task);
			addTaskMetaInfo(template, task);
			template.addMapping(previous, previousOutput, task, MODULE_INPUT);
			previous = task;
			previousOutput = MODULE_OUTPUT;
		}
		return previous;
	}

	/** Adds the preprocessing chain and the mapper after it; returns the mapper's job id. */
	public static String get_PM_Module(WorkflowTemplate template, String[] preprocTaskList, String mapperTaskName, boolean isPaired) {
		String last = createSharedPreprocessingModules(template, preprocTaskList, isPaired);
		String output = last.equals(template.getStarterTaskId()) ? STARTER_OUTPUT : MODULE_OUTPUT;
		template.addTask(mapperTaskName);
		addTaskMetaInfo(template, mapperTaskName);
		template.addMapping(last, output, mapperTaskName, getMapperInputOutputKeys(mapperTaskName)[0]);
		return mapperTaskName;
	}

	/** Adds the mapper fed directly by the starter; returns its job id. */
	public static String addMapper(WorkflowTemplate template, String mapperTaskName, String startUpJobId, String mapperInputVar, boolean isPaired) {
		template.addTask(mapperTaskName);
		addTaskMetaInfo(template, mapperTaskName);
		template.addMapping(startUpJobId, STARTER_OUTPUT, mapperTaskName, mapperInputVar);
		return mapperTaskName;
	}

	/** The mapper's input reads variable and its output BAM variable. */
	public static String[] getMapperInputOutputKeys(String mapperTaskName) {
		return new String[] { MapperJob.INPUT_FASTQ_FILES, MapperJob.OUTPUT_BAM_FILES };
	}

	/** Tags the template with the task, so its filters and configurations find it. */
	public static void addTaskMetaInfo(WorkflowTemplate template, String taskName) {
		template.getMetadata().addTag(taskName);
	}

	/** n followed by the given number of zeros. */
	public static int getNXZero(int n, int zeros) {
		return n * (int) Math.pow(10, zeros);
	}
}
