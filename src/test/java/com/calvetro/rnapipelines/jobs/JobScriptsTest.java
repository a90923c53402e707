/*
 * Builds each job's script with getJobCommand and runs it through ScriptRunner, where fake tools
 * log their arguments to calls.log. Each test then checks those calls and the output variables
 * printed with declare -p. JUnit makes a new instance for each test method, so each test gets its
 * own runner, temp folder and calls.log. Setting invalid values first lets a test check isValid
 * and the first error message before running anything.
 */
package com.calvetro.rnapipelines.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.calvetro.pipelinestools.ensembl.db.BuildIndexJob;
import com.calvetro.rnapipelines.jobs.annotation.AnnotationModelDEJob;
import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestCuffDiffJob;
import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestDeseqJob;
import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestEdgeRJob;
import com.calvetro.rnapipelines.jobs.diffexp.GOSeqJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingCorsetJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingCufflinksJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingCuffmergeJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingHtseqJob;
import com.calvetro.workflow.WorkflowJob;

/** Each job writes a script that passes bash -n and runs its tool on the given files and options. */
class JobScriptsTest {

	final ScriptRunner runner;

	JobScriptsTest() throws Exception {
		runner = new ScriptRunner();
	}

	private String script(WorkflowJob job) {
		// Outputs go under the runner's temp folder, which lets assertions look for "/out/...".
		// getJobCommand returns null for an invalid job, and the assertion then shows the first
		// error message.
		job.setValue("INPUT_OUTPUT_FOLDER", runner.folder + "/out");
		String script = job.getJobCommand();
		assertNotNull(script, job.getFirstErrorMsg());
		return script;
	}

	@Test
	void deseqRecordsEveryPairOfGroupsOrOnlyTheListedOnes() throws Exception {
		DiffExpTestDeseqJob job = new DiffExpTestDeseqJob();
		job.setValue(DiffExpTestDeseqJob.INPUT_CSV_FILE, "/d/count.txt");
		// Six libraries fall into groups 1, 2 and 3. With no comparison list, every pair is
		// written, with the later group first: 2_vs_1, 3_vs_1 and 3_vs_2. The -c argument joins
		// the group lines with commas.
		job.setValue("INPUT_GROUPS", "1\n1\n2\n2\n3\n3\n");
		String all = runner.runJob(script(job), "deseq_OUTPUT_STANDARD_COMPARISON");
		assertTrue(all.contains("2_vs_1/2_vs_1_Standard_comparison.csv") && all.contains("3_vs_1/") && all.contains("3_vs_2/"), all);
		assertTrue(runner.calls().contains("DESeq2.R -i /d/count.txt -c 1,1,2,2,3,3"), runner.calls());

		// Listing "1,2" keeps only that pair, whose folder is still named 2_vs_1.
		job.setValue("INPUT_GROUPS_TO_COMPARE", "1,2");
		String listed = runner.runJob(script(job), "deseq_OUTPUT_STANDARD_COMPARISON");
		assertTrue(listed.contains("2_vs_1/") && !listed.contains("3_vs_1/") && !listed.contains("3_vs_2/"), listed);
	}

	@Test
	void edgeRNamesAllPairFoldersLikeListedOnes() throws Exception {
		DiffExpTestEdgeRJob job = new DiffExpTestEdgeRJob();
		job.setValue("INPUT_CSV_FILE", "/d/count.txt");
		job.setValue("INPUT_GROUPS", "A\nA\nB\nB\n");
		String out = runner.runJob(script(job), "edgeR_OUTPUT_SUMMARY");
		assertTrue(out.contains("/B_vs_A/B_vs_A_summary.csv"), out);
		assertTrue(runner.calls().contains("edgeR.R -i /d/count.txt"), runner.calls());
	}

	@Test
	void htseqCountsTheBamFilesWithOneSampleNameEach() throws Exception {
		PostProcessingHtseqJob job = new PostProcessingHtseqJob();
		job.setValue("INPUT_FILES", "/d/a.bam\n/d/b.bam\n");
		job.setValue("INPUT_GFF_FILE", "/d/genes.gtf");
		// There is one sample name for two BAM files, so the job is not valid.
		job.setValue(PostProcessingHtseqJob.OPTION_SAMPLES_NAMES, "A\n");
		assertFalse(job.isValid());
		assertTrue(job.getFirstErrorMsg().startsWith("Sample names:"), job.getFirstErrorMsg());

		job.setValue(PostProcessingHtseqJob.OPTION_SAMPLES_NAMES, "A\nB\n");
		String out = runner.runJob(script(job), "htseq_COUNT_FILE");
		assertTrue(runner.calls().contains("htseq-count -f bam /d/a.bam /d/b.bam /d/genes.gtf"), runner.calls());
		assertTrue(out.contains("/out/htseq/count.txt"), out);

		// A rerun into the same folder writes the table anew.
		java.nio.file.Files.writeString(runner.folder.resolve("bin/htseq-count"), "#!/bin/bash\nprintf 'g1\\t3\\t4\\n'\n");
		runner.runJob(script(job));
		runner.runJob(script(job));
		assertEquals(2, java.nio.file.Files.readAllLines(runner.folder.resolve("out/htseq/count.txt")).size());
	}

	@Test
	void corsetMergesAllTranscriptsWithAHighThreshold() throws Exception {
		PostProcessingCorsetJob job = new PostProcessingCorsetJob();
		job.setValue("INPUT_FILES", "/d/a.bam\n/d/b.bam\n");
		job.setValue("INPUT_GROUPS", "ctrl\ntreat\n");
		job.setValue("Merge_ALL_Trans", "true");
		String out = runner.runJob(script(job), "Corset_COUNT_FILE");
		// With Merge_ALL_Trans true, corset is given -D 999999.
		assertTrue(runner.calls().contains("corset -g ctrl,treat -D 999999 -f true /d/a.bam /d/b.bam"), runner.calls());
		assertTrue(out.contains("/out/Corset/counts.txt"), out);
	}

	@Test
	void cufflinksGivesMergeAnnotationsOneReference() throws Exception {
		PostProcessingCufflinksJob job = new PostProcessingCufflinksJob();
		job.setValue(PostProcessingCufflinksJob.INPUT_ALIGNED_READS_FILES, "/d/s1.bam\n/d/s2.bam\n");
		job.setValue(PostProcessingCufflinksJob.INPUT_NO_NOVEL_GENES, "true");
		job.setValue(PostProcessingCufflinksJob.INPUT_REFERENCE_ANNOTATION_NO_NOVEL, "/d/known.gtf");
		String out = runner.runJob(script(job), "Cufflinks_OUTPUT_TRANSCRIPTS_GTF", "Cufflinks_TRANSCRIPT_ANNOTATION_FILE");
		String calls = runner.calls();
		// Cufflinks runs once per BAM file, each with an -o folder named after the file.
		assertTrue(calls.contains("cufflinks -q --no-update-check") && calls.contains(" -o s1 /d/s1.bam") && calls.contains(" -o s2 /d/s2.bam"), calls);
		String merge = calls.substring(calls.indexOf("merge_annotations"));
		// Splitting on " -r " gives one more part than there are occurrences. For example, "x -r
		// a" splits into 2 parts, meaning one -r.
		assertEquals(1, merge.split(" -r ").length - 1, merge);
		assertTrue(merge.contains("-r /d/known.gtf"), merge);
		assertTrue(out.contains("/out/Cufflinks/s2/s2_transcripts.gtf") && out.contains("/out/Cufflinks/merged.gtf"), out);

		// An empty reference annotation removes -r from merge_annotations.
		job.setValue(PostProcessingCufflinksJob.INPUT_REFERENCE_ANNOTATION_NO_NOVEL, "");
		runner.runJob(script(job));
		calls = runner.calls();
		// calls.log keeps both runs, so only the text after the last merge_annotations call is
		// checked.
		assertFalse(calls.substring(calls.lastIndexOf("merge_annotations")).contains("-r"), calls);
	}

	@Test
	void cuffmergeListsTheAssembliesAndMergesThem() throws Exception {
		PostProcessingCuffmergeJob job = new PostProcessingCuffmergeJob();
		job.setValue(PostProcessingCuffmergeJob.INPUT_ASSEMBLY_GTF_FILES, "/d/a.gtf\n/d/b.gtf\n");
		// This job writes its own script, which enters its folder; the runner creates job folders.
		java.nio.file.Files.createDirectories(runner.folder.resolve("out/Cuffmerge"));
		String out = runner.runJob(script(job), "Cuffmerge_TRANSCRIPT_ANNOTATION_FILE");
		assertTrue(runner.calls().contains("cuffmerge") && runner.calls().contains("assemblies_all.txt"), runner.calls());
		assertTrue(java.nio.file.Files.readString(runner.folder.resolve("out/Cuffmerge/assemblies_all.txt")).contains("/d/a.gtf\n/d/b.gtf"));
		assertTrue(out.contains("/out/Cuffmerge/merged_asm/merged.gtf"), out);
	}

	@Test
	void cuffdiffComparesTheGroupsReplicates() throws Exception {
		DiffExpTestCuffDiffJob job = new DiffExpTestCuffDiffJob();
		job.setValue(DiffExpTestCuffDiffJob.INPUT_BAM_FILES, "/d/a1.bam\n/d/a2.bam\n/d/b1.bam\n");
		job.setValue(DiffExpTestCuffDiffJob.INPUT_TRANSCRIPT_ANNOTATION_FILE, "/d/merged.gtf");
		job.setValue("INPUT_GROUPS", "A\nA\n");
		// Two group lines for three BAM files make the job invalid.
		assertFalse(job.isValid());

		job.setValue("INPUT_GROUPS", "A\nA\nB\n");
		String out = runner.runJob(script(job), "Cuffdiff_OUTPUT_GENE_EXP_DIFF");
		// The files of each group are joined by commas: A gets a1 and a2, B gets b1. -L lists the
		// groups once each.
		assertTrue(runner.calls().contains("-L A,B /d/merged.gtf /d/a1.bam,/d/a2.bam /d/b1.bam"), runner.calls());
		assertTrue(runner.calls().contains("cummeRbund_run.R -i " + runner.folder + "/out/Cuffdiff/B_vs_A -m B_vs_A"), runner.calls());
		assertTrue(out.contains("/out/Cuffdiff/B_vs_A/gene_exp.diff"), out);
	}

	@Test
	void goseqFetchesEnsemblDataThenTestsEachDiffFile() throws Exception {
		GOSeqJob job = new GOSeqJob();
		job.setValue("INPUT_ASSAYED_FILE", "/d/assayed.txt");
		job.setValue("INPUT_DIFF_FILES", "/d/up.csv\n/d/down.csv\n");
		// The species is required.
		assertFalse(job.isValid());
		job.setValue("INPUT_SPECIES", "homo_sapiens");
		String out = runner.runJob(script(job), "goseq_OUTPUT_GO_WALL", "goseq_OUTPUT_GO_ENRICHMENT");
		String calls = runner.calls();
		// The job passes --release 104 without that value being set.
		assertTrue(calls.contains("preGoseq.pl -i /d/assayed.txt") && calls.contains("--species homo_sapiens --release 104"), calls);
		assertTrue(calls.contains("-d /d/up.csv") && calls.contains("-d /d/down.csv"), calls);
		assertTrue(out.contains("/out/goseq/down_GO.wall.csv") && out.contains("/out/goseq/down_GO.enrichment.csv"), out);
	}

	@Test
	void annotationRunsOncePerDiffFile() throws Exception {
		AnnotationModelDEJob job = new AnnotationModelDEJob();
		job.setValue("INPUT_DIFF_FILES", "/d/a.csv\n/d/b.csv\n");
		job.setValue("INPUT_CSV_FILE", "/d/clusters.txt");
		job.setValue("INPUT_ANNOTATION_FILE", "/d/blast.txt");
		runner.runJob(script(job));
		String calls = runner.calls();
		assertTrue(calls.contains("u-annotate.py -c /d/clusters.txt -n /d/blast.txt") && calls.contains("-d /d/a.csv") && calls.contains("-d /d/b.csv"), calls);
	}

	@Test
	void buildIndexAsksForTheSpeciesReleaseAndMapper() throws Exception {
		BuildIndexJob job = new BuildIndexJob();
		// With nothing set, no command is produced.
		assertNull(job.getJobCommand());
		job.setValue(BuildIndexJob.INPUT_SPECIES, "homo_sapiens");
		job.setValue(BuildIndexJob.INPUT_RELEASEID, "100");
		job.setValue(BuildIndexJob.TOPHAT_PROGRAM, true);
		runner.runJob(script(job));
		// The -o folder is the runner's folder + "/ensembl", not the out folder that script()
		// sets.
		assertTrue(runner.calls().contains("db_build_index.sh -species homo_sapiens -release 100 -tophat -dna -o " + runner.folder + "/ensembl"), runner.calls());
	}

	@Test
	void deStarterNeedsOneGroupPerLibraryAndHandsOnItsFiles() throws Exception {
		// Built with true and given two files per line. A single group line for two libraries
		// fails validation.
		DEPipelineRNAStarter job = new DEPipelineRNAStarter(true);
		job.setValue("INPUT_FILES", "/d/a_1.fq,/d/a_2.fq\n/d/b_1.fq,/d/b_2.fq\n");
		job.setValue("INPUT_GROUPS", "ctrl\n");
		assertFalse(job.isValid());
		job.setValue("INPUT_GROUPS", "ctrl\ntreat\n");
		String out = runner.runJob(script(job), "RNASeq_DE_Workflow_Options_OUTPUT_FILES");
		// [1,1] is the second library's second file.
		assertTrue(out.contains("[1,1]=\"/d/b_2.fq\""), out);
	}

	@Test
	void countingStarterDerivesTheFastaFromTheIndex() throws Exception {
		CorQPipelineStarter job = new CorQPipelineStarter(false);
		job.setValue("INPUT_FILES", "/d/a.fq\n");
		job.setValue("INPUT_GROUPS", "ctrl\n");
		job.setValue(CorQPipelineStarter.INPUT_REF_INDEX, "/ref/hg");
		String out = runner.runJob(script(job), "RNASeq_QC_Workflow_Options_OUTPUT_REF_INDEX_FASTA");
		// The FASTA path is the index path with ".fa" appended: "/ref/hg" becomes "/ref/hg.fa".
		assertTrue(out.contains("=\"/ref/hg.fa\""), out);
	}
}
