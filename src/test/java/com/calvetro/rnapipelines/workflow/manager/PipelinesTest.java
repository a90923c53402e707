/*
 * Turns catalog templates into pipelines, fills their start job and tool jobs, and checks the
 * generated script, the submission and the wizard page that feeds a pipeline. filledPipeline gives
 * the paired DE template two libraries in two groups and a Hisat2 index, but no htseq GFF file.
 * Tests can therefore first see the missing parameter reported and then set it. ScriptRunner runs
 * a generated script and calls() returns the tool command lines, so assertions can follow each
 * tool's output into the next tool's input. JUnit creates a new instance for each test, so manager
 * and catalog are rebuilt every time.
 */
package com.calvetro.rnapipelines.workflow.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.configuration.CQRNASeqConfiguration;
import com.calvetro.rnapipelines.jobs.ScriptRunner;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.configuration.IPipelineConfiguration;
import com.calvetro.workflow.configuration.WorkflowConfiguration;
import com.calvetro.workflow.groups.ExperimentGroup;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.manager.WorkflowCatalog;
import com.calvetro.workflow.wizards.pages.MappingReferencePage;

/** A DE template (CUTADAPT+PRINSEQ, Hisat2, htseq, DESeq, paired) becomes one script that is submitted. */
class PipelinesTest {

	/**
	 * Template id passed to createPiplineFromTemplate. The other tests use bare ids of other
	 * templates.
	 */
	static final String DE_HTSEQ_HISAT2_PAIRED = "13100501";

	final IWorkflowManager manager = TemplatesTest.manager();
	final WorkflowCatalog catalog = manager.getWorkflowCatalog();

	private Workflow filledPipeline(String outputFolder) {
		Workflow pipeline = catalog.createPiplineFromTemplate(DE_HTSEQ_HISAT2_PAIRED, "study");
		WorkflowJob start = pipeline.getStartupJob();
		// One library per line, with the two mates joined by a comma. Names and groups are one per
		// line in the same order, so S1 is ctrl and S2 is treat.
		start.setValue("INPUT_FILES", "/d/S1_R1.fq,/d/S1_R2.fq\n/d/S2_R1.fq,/d/S2_R2.fq\n");
		start.setValue("INPUT_LIBRARY_NAMES", "S1\nS2\n");
		start.setValue("INPUT_GROUPS", "ctrl\ntreat\n");
		// Every path the tools write starts with this folder, as the study prefix in the asserts
		// shows.
		start.setValue("INPUT_OUTPUT_FOLDER", outputFolder);
		pipeline.getJobByType("hisat2").setValue("INPUT_REF_INDEX", "/ref/genome");
		return pipeline;
	}

	@Test
	void aDeTemplateBecomesOneScriptWhereEachToolReadsTheOneBefore() throws Exception {
		ScriptRunner runner = new ScriptRunner();
		Workflow pipeline = filledPipeline(runner.folder + "/study");
		// Without the htseq GFF file, getScript returns null rather than a partial script, and the
		// first error message starts with the htseq job.
		assertNull(pipeline.getScript());
		assertTrue(pipeline.getFirstErrorMsg().startsWith("htseq"), pipeline.getFirstErrorMsg());

		pipeline.getJobByType("htseq").setValue("INPUT_GFF_FILE", "/ref/genes.gtf");
		String script = pipeline.getScript();
		assertNotNull(script, pipeline.getFirstErrorMsg());
		runner.run(script);
		String calls = runner.calls();
		String study = runner.folder + "/study";
		// Each call reads the folder the previous tool wrote. cutadapt writes study/CUTADAPT,
		// which PRINSEQ turns into S1_R1_good_1 and _good_2 files. hisat2 maps those to
		// study/hisat2/S1.bam. htseq-count takes both BAM files with the GFF, and DESeq2.R reads
		// htseq/count.txt with groups ctrl,treat.
		assertTrue(calls.contains("cutadapt -o " + study + "/CUTADAPT/S1_R1.fq -p " + study + "/CUTADAPT/S1_R2.fq /d/S1_R1.fq /d/S1_R2.fq"), calls);
		assertTrue(calls.contains("-fastq " + study + "/CUTADAPT/S2_R1.fq -fastq2 " + study + "/CUTADAPT/S2_R2.fq"), calls);
		assertTrue(calls.contains("hisat2 -x /ref/genome -1 " + study + "/PRINSEQ/S1_R1_good_1.fastq -2 " + study + "/PRINSEQ/S1_R1_good_2.fastq"), calls);
		assertTrue(calls.contains("htseq-count -f bam " + study + "/hisat2/S1.bam " + study + "/hisat2/S2.bam /ref/genes.gtf"), calls);
		assertTrue(calls.contains("DESeq2.R -i " + study + "/htseq/count.txt -c ctrl,treat"), calls);
	}

	@Test
	void submissionWritesTheScriptOrAsksForTheMissingParameters() throws Exception {
		Workflow pipeline = filledPipeline("/home/demo/Projects");
		// This configuration always validates and only hands over the pipeline, so
		// submitPipeline's outcome rests on the pipeline's own checks.
		IPipelineConfiguration configuration = new IPipelineConfiguration() {
			@Override
			public ValidationResult validate() {
				return new ValidationResult();
			}

			@Override
			public Workflow getPipeline() {
				return pipeline;
			}
		};
		// On refusal, errMsg carries the label of the missing input. On success, the same errMsg
		// field carries the path of the written script.
		ValidationResult missing = manager.submitPipeline(configuration);
		assertFalse(missing.isValid);
		assertEquals(-200, missing.returnCode);
		assertTrue(missing.errMsg.contains("Input GFF File"), missing.errMsg);

		pipeline.getJobByType("htseq").setValue("INPUT_GFF_FILE", "/ref/genes.gtf");
		ValidationResult submitted = manager.submitPipeline(configuration);
		assertTrue(submitted.isValid, submitted.errMsg);
		// The script lands under target/server-root/demo/jobs, the user folder for user demo plus
		// jobs.
		Path script = Paths.get(submitted.errMsg);
		assertTrue(script.startsWith(Paths.get("target/server-root/demo/jobs")), script.toString());
		assertTrue(Files.readString(script).contains("DESeq2.R"));
	}

	@Test
	void withNoOutputFolderEachJobWritesUnderHomeSoCorsetFindsTheMappersBamFiles() throws Exception {
		ScriptRunner runner = new ScriptRunner();
		// Single-end files with no INPUT_OUTPUT_FOLDER set, so each job writes under
		// runner.folder. The call with -f true then receives the _good.bam files that hisat2 wrote
		// there.
		Workflow pipeline = catalog.createPiplineFromTemplate("12000500", "study");
		pipeline.getStartupJob().setValue("INPUT_FILES", "/d/S1.fq\n/d/S2.fq\n");
		pipeline.getStartupJob().setValue("INPUT_LIBRARY_NAMES", "S1\nS2\n");
		pipeline.getStartupJob().setValue("INPUT_GROUPS", "ctrl\ntreat\n");
		pipeline.getJobByType("hisat2").setValue("INPUT_REF_INDEX", "/ref/genome");
		String script = pipeline.getScript();
		assertNotNull(script, pipeline.getFirstErrorMsg());
		runner.run(script);
		assertTrue(runner.calls().contains("-f true " + runner.folder + "/hisat2/S1_good.bam " + runner.folder + "/hisat2/S2_good.bam"), runner.calls());
	}

	@Test
	void anIndexFileGivenOnTheReferencePageReachesTheMapperAsItsPrefix() {
		// The configuration reaches MappingReferencePage as a wizard would: through an Eclipse
		// context keyed by WorkflowConfiguration.class, injected by ContextInjectionFactory.make.
		CQRNASeqConfiguration configuration = new CQRNASeqConfiguration(manager);
		configuration.setPipeline(catalog.createPiplineFromTemplate("12100101", "study"));
		configuration.setAllInputFiles(new String[] { "/up/ctrl_R1.fq", "/up/ctrl_R2.fq" });
		IEclipseContext context = EclipseContextFactory.create();
		context.set(WorkflowConfiguration.class, configuration);
		MappingReferencePage page = ContextInjectionFactory.make(MappingReferencePage.class, context);
		Shell shell = new Shell(Display.getDefault());
		try {
			page.createControl(shell);
			// The index field is taken by position, as the third child of the page's top
			// composite, so reordering the page's widgets breaks this lookup.
			Text index = (Text) ((Composite) page.getControl()).getChildren()[2];
			index.setText("/data/idx/demo.rev.1.bt2");
			assertEquals("/data/idx/demo", index.getText());
			// A file named SAindex gives its folder as the prefix, while a .rev.1.bt2 file loses
			// its index ending.
			index.setText("/data/star/SAindex");
			assertEquals("/data/star", index.getText());
			// The last text set before the shell is disposed is what the configuration keeps:
			// /data/idx/demo.1.bt2 reaches the Bowtie2 job as /data/idx/demo.
			index.setText("/data/idx/demo.1.bt2");
		} finally {
			shell.dispose();
		}
		configuration.setRefereneceGTF("/ref/genes.gtf");
		configuration.setGroups(new ExperimentGroup[] { new ExperimentGroup("ctrl") });
		configuration.setGroupAssignment("ctrl", new String[] { "ctrl" });
		// The GTF, groups and group assignment are set first so that feedWorkflow succeeds. Only
		// after that is INPUT_REF_INDEX read back from the job.
		assertTrue(configuration.feedWorkflow().isOK());
		assertEquals("/data/idx/demo", configuration.getPipeline().getJobByType("Bowtie2").getValue("INPUT_REF_INDEX"));
	}
}
