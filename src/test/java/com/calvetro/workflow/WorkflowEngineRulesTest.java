/*
 * Exercises the workflow engine through the plug-in's job classes: rules that switch inputs on and
 * off, type and range checks, and the option string built into a job's command. Jobs are created
 * bare and filled by variable name with setValue, or by switch through getVariableByCMDSwitch.
 * They are read back through isValid, getFirstErrorMsg and getJobCommand. The command refers to
 * values as shell variables named after the job's prefix, such as "${goseq_INPUT_GENE_SIZE}" or
 * htseq_auto_3.
 */
package com.calvetro.workflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestCuffDiffJob;
import com.calvetro.rnapipelines.jobs.diffexp.DiffExpTestDeseqJob;
import com.calvetro.rnapipelines.jobs.diffexp.GOSeqJob;
import com.calvetro.rnapipelines.jobs.postprocessing.PostProcessingHtseqJob;

/** The engine's rules, checks and option strings, as the plug-in's jobs rely on them. */
class WorkflowEngineRulesTest {

	@Test
	void rulesFollowTheirSourceAndDisabledInputsLeaveTheOptions() {
		GOSeqJob job = new GOSeqJob();
		job.setValue("INPUT_ASSAYED_FILE", "/d/assayed.txt");
		job.setValue("INPUT_DIFF_FILES", "/d/up.csv\n");
		job.setValue("INPUT_GENE_SIZE", "/d/length.txt");
		job.setValue("INPUT_GO_TERMS", "/d/go.txt");
		job.setValue("INPUT_SPECIES", "homo_sapiens");
		// In the default mode the species drives preGoseq.pl. The gene size file gives no -s
		// option even though it is set.
		String auto = job.getJobCommand();
		assertTrue(auto.contains("preGoseq.pl") && !auto.contains("-s \"${goseq_INPUT_GENE_SIZE}\""), auto);

		// Custom mode sets the hidden switch, which enables the size and GO terms files and
		// disables the Ensembl choices.
		job.setValue("INPUT_MODE", "custom");
		// Clearing the now-enabled gene size makes the job invalid, with the Gene size message
		// first.
		job.setValue("INPUT_GENE_SIZE", "");
		assertFalse(job.isValid());
		assertTrue(job.getFirstErrorMsg().startsWith("Gene size:"), job.getFirstErrorMsg());
		job.setValue("INPUT_GENE_SIZE", "/d/length.txt");
		job.setValue("INPUT_SPECIES", "");
		String custom = job.getJobCommand();
		assertNotNull(custom, job.getFirstErrorMsg());
		assertTrue(!custom.contains("preGoseq.pl") && custom.contains("-s \"${goseq_INPUT_GENE_SIZE}\" -c \"${goseq_INPUT_GO_TERMS}\""), custom);

		// A checked time series stops requiring the group labels.
		DiffExpTestCuffDiffJob cuffdiff = new DiffExpTestCuffDiffJob();
		cuffdiff.setValue("BAM_FILES", "/d/a.bam\n");
		cuffdiff.setValue("TRANSCRIPT_ANNOTATION_FILE", "/d/m.gtf");
		assertFalse(cuffdiff.isValid());
		assertTrue(cuffdiff.getFirstErrorMsg().startsWith("Groups"), cuffdiff.getFirstErrorMsg());
		// -T is a flag: set to true it appears as a bare switch after cuffdiff's fixed options.
		// The groups that were missing no longer block the command.
		cuffdiff.getVariableByCMDSwitch("-T").setValue("true");
		assertTrue(cuffdiff.getJobCommand().contains("cuffdiff  -q --no-update-check  -T --total-hits-norm "));
	}

	@Test
	void valuesAreCheckedAgainstTheirType() {
		DiffExpTestDeseqJob deseq = new DiffExpTestDeseqJob();
		deseq.setValue(DiffExpTestDeseqJob.INPUT_CSV_FILE, "/d/count.txt");
		deseq.setValue("INPUT_GROUPS", "1\n2\n");
		// -minCount accepts whole numbers only, so "ten" fails. OPTION_SEPARATOR accepts tab but
		// not pipe.
		deseq.getVariableByCMDSwitch("-minCount").setValue("ten");
		assertFalse(deseq.isValid());
		assertTrue(deseq.getFirstErrorMsg().contains("not a whole number"), deseq.getFirstErrorMsg());
		deseq.getVariableByCMDSwitch("-minCount").setValue("10");
		deseq.setValue("OPTION_SEPARATOR", "pipe");
		assertFalse(deseq.isValid());
		deseq.setValue("OPTION_SEPARATOR", "tab");
		assertTrue(deseq.isValid());

		DiffExpTestCuffDiffJob cuffdiff = new DiffExpTestCuffDiffJob();
		cuffdiff.setValue("BAM_FILES", "/d/a.bam\n");
		cuffdiff.setValue("TRANSCRIPT_ANNOTATION_FILE", "/d/m.gtf");
		cuffdiff.setValue("INPUT_GROUPS", "A\n");
		// For cuffdiff, -F set to 2 falls outside the range its variable allows.
		cuffdiff.getVariableByCMDSwitch("-F").setValue("2");
		assertFalse(cuffdiff.isValid());
		assertTrue(cuffdiff.getFirstErrorMsg().contains("out of the range"), cuffdiff.getFirstErrorMsg());
	}

	@Test
	void optionStringsGiveTheSwitchesOfSetValuesOnly() {
		PostProcessingHtseqJob job = new PostProcessingHtseqJob();
		job.setValue("INPUT_FILES", "/d/a.bam\n");
		job.setValue("INPUT_GFF_FILE", "/d/g.gtf");
		// A name no variable declares is ignored and produces no option.
		job.setValue("NOT_DECLARED", "ignored");
		job.getVariableByCMDSwitch("-a").setValue("10");
		job.getVariableByCMDSwitch("-s").setValue("reverse");
		String script = job.getJobCommand();
		// Only -s and -a, whose values were set, get switches. -s reads htseq_auto_2 and -a reads
		// htseq_auto_3, each assigned in the script, e.g. htseq_auto_3="10".
		assertTrue(script.contains("htseq-count -s \"${htseq_auto_2}\" -a \"${htseq_auto_3}\" -f ${fileExt}"), script);
		assertTrue(script.contains("htseq_auto_3=\"10\""), script);
	}
}
