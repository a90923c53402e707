/*
 * Builds CQRNASeqConfiguration and DEExperimentConfiguration objects over pipelines made from
 * template ids with the shared manager. configure sets the files and references, and assign adds
 * groups. The tests then check the validation result, the values fed into the startup and tool
 * jobs, and the script that submitPipeline writes.
 */
package com.calvetro.rnapipelines.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.workflow.manager.TemplatesTest;
import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.groups.ExperimentGroup;
import com.calvetro.workflow.manager.IWorkflowManager;

/** The counting and DE configurations over pipelines made from their templates. */
class PipelineConfigurationsTest {

	static final String COUNTING_HTSEQ_HISAT2_PAIRED = "12100501";
	static final String DE_HTSEQ_HISAT2_PAIRED = "13100501";
	static final String CUFFDIFF_TOPHAT_PAIRED = "15000201";
	static final String[] FILES = { "/up/ctrl_R1.fq", "/up/ctrl_R2.fq", "/up/treat_R1.fq", "/up/treat_R2.fq" };

	final IWorkflowManager manager = TemplatesTest.manager();

	/**
	 * Shared setup: pipeline, four paired files and the reference index and GTF. The configuration
	 * is returned with its own type, so subclass methods can be called on the result.
	 */
	private <T extends CQRNASeqConfiguration> T configure(T configuration, String templateId) {
		configuration.setPipeline(manager.getWorkflowCatalog().createPiplineFromTemplate(templateId, "study"));
		configuration.setAllInputFiles(FILES);
		configuration.setReferenceIndex("/ref/genome");
		configuration.setRefereneceGTF("/ref/genes.gtf");
		return configuration;
	}

	/**
	 * The first half of the arguments are group names and the second half are library names,
	 * matched by position. For example, ("treat","ctrl","treat","ctrl") has length 4, so groups
	 * treat and ctrl get libraries treat and ctrl.
	 */
	private static void assign(CQRNASeqConfiguration configuration, String... groupsThenLibraries) {
		configuration.setGroups(Arrays.stream(groupsThenLibraries).limit(groupsThenLibraries.length / 2).map(ExperimentGroup::new).toArray(ExperimentGroup[]::new));
		for (int i = 0; i < groupsThenLibraries.length / 2; i++)
			configuration.setGroupAssignment(groupsThenLibraries[i], new String[] { groupsThenLibraries[i + groupsThenLibraries.length / 2] });
	}

	@Test
	void countingNeedsGroupsAndWritesOneConditionPerLibrary() {
		CQRNASeqConfiguration configuration = configure(new CQRNASeqConfiguration(manager), COUNTING_HTSEQ_HISAT2_PAIRED);
		IValidationResult noGroups = configuration.validate();
		assertFalse(noGroups.isOK());
		assertEquals("No Library Groups/Condition provided.", noGroups.getMessage());

		assign(configuration, "treat", "ctrl", "treat", "ctrl");
		assertTrue(configuration.feedWorkflow().isOK());
		Workflow pipeline = configuration.getPipeline();
		// The groups were added as treat then ctrl, yet INPUT_GROUPS lists ctrl first. That
		// follows the file order, which holds one group line per library.
		assertEquals("ctrl\ntreat\n", pipeline.getStartupJob().getValue("INPUT_GROUPS"));
		// Each library's R1 and R2 paths share a line, joined by a comma.
		assertEquals("/up/ctrl_R1.fq,/up/ctrl_R2.fq\n/up/treat_R1.fq,/up/treat_R2.fq\n", pipeline.getStartupJob().getValue("INPUT_FILES"));
		assertEquals("/ref/genes.gtf", pipeline.getJobByType("htseq").getValue("INPUT_GFF_FILE"));
	}

	@Test
	void deJoinsItsComparisonsAndLocksTheToolSwitchesItSets() throws Exception {
		DEExperimentConfiguration configuration = configure(new DEExperimentConfiguration(manager), DE_HTSEQ_HISAT2_PAIRED);
		// The switch is read-only as soon as the pipeline is set, before any feed.
		assertTrue(configuration.getPipeline().getJobByType("deseq").getVariableByCMDSwitch("--csvSep").isReadOnly());
		assign(configuration, "ctrl", "treat", "ctrl", "treat");
		// drug has no library. It can still appear in a comparison.
		configuration.addGroup(new ExperimentGroup("drug"));
		configuration.addDifferentialExpressionTests(new Pair<String, String>("ctrl", "treat"));
		configuration.addDifferentialExpressionTests(new Pair<String, String>("ctrl", "drug"));
		assertTrue(configuration.feedWorkflow().isOK());
		// The elements of a pair are joined with "," and the pairs with "-".
		assertEquals("ctrl,treat-ctrl,drug", configuration.getPipeline().getStartupJob().getValue("INPUT_GROUPS_TO_COMPARE"));

		// Setting the list replaces the two comparisons added earlier.
		configuration.setDifferentialExpressionTests(Arrays.asList(new Pair<String, String>("ctrl", "treat")));
		assertTrue(configuration.feedWorkflow().isOK());
		ValidationResult submitted = manager.submitPipeline(configuration);
		assertTrue(submitted.isValid, submitted.errMsg);
		// On success, errMsg holds the path of the written script.
		String script = Files.readString(Paths.get(submitted.errMsg));
		// [1,1] holds the second library's second file, treat_R2.
		assertTrue(script.contains("[1,1]=\"/up/treat_R2.fq\"") && script.contains("_INPUT_GROUPS=( \"ctrl\" \"treat\" )"), script);
		assertTrue(script.contains("hisat2_INPUT_REF_INDEX=\"/ref/genome\"") && script.contains("INPUT_GROUPS_TO_COMPARE=\"ctrl,treat\""), script);

		DEExperimentConfiguration cuffdiff = configure(new DEExperimentConfiguration(manager), CUFFDIFF_TOPHAT_PAIRED);
		assertTrue(cuffdiff.getPipeline().getJobByType("Cuffdiff").getVariableByCMDSwitch("-T").isReadOnly());
	}
}
