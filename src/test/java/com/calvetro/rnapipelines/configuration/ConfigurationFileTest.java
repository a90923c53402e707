/*
 * Loads configuration text through ExperimentConfiguration.loadConfigurationFromFile, from
 * packaged samples or from temp files built on PAIRED. It then checks the parsed fields, the error
 * messages with their line numbers, how checkConfig matches uploaded paths to the libraries, and
 * the variables feedWorkflow writes into a pipeline script. One configuration object is reused
 * across loads in a test, so each load must replace what the previous one left.
 */
package com.calvetro.rnapipelines.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.calvetro.rnapipelines.workflow.manager.TemplatesTest;
import com.calvetro.workflow.ValidationResult;

/** Configuration files parsed by RNASeqConfigurationParser into an ExperimentConfiguration. */
class ConfigurationFileTest {

	static String sample(String name) throws Exception {
		// Paths.get on the resource URI works only when the resource is a plain file, not an entry
		// inside a jar.
		return Paths.get(ConfigurationFileTest.class.getClassLoader().getResource("samples/" + name).toURI()).toString();
	}

	static String write(String text) throws Exception {
		// Each call writes a new temp file, so the loads below never share a file.
		Path file = Files.createTempFile("config", ".txt");
		Files.writeString(file, text);
		return file.toString();
	}

	static final String PAIRED = "[reads]\npaired=yes\nformat=fasta + qual\nMATE_INNER_DIST=180\n"
			+ "[input files]\nA1_R1.fq,A1_R2.fq\nA2_R1.fq,A2_R2.fq\nB1_R1.fq,B1_R2.fq\n"
			+ "[experiment replicates]\nctrl=A1\nctrl=A2\ntreat=B1\n";

	@Test
	void theSampleFilesLoadIntoTheConfiguration() throws Exception {
		ExperimentConfiguration paired = new ExperimentConfiguration();
		assertTrue(paired.loadConfigurationFromFile(sample("config_file_pair_end.txt")).isValid);
		assertTrue(paired.getIsPaired());
		assertEquals("fastq", paired.getFileFormat());
		// The library names come from the sample file, in the order written there.
		assertEquals(Arrays.asList("ctrl1", "ctrl2", "treat1", "treat2"), paired.getLibrary());
		assertEquals("treat2_R2.fastq.gz", paired.getLibraryFileList2().get(3));
		assertEquals(Arrays.asList("ctrl1", "ctrl2"), paired.getGroupAssignments().get("control"));
		assertEquals("treated", paired.getDiffTests().get(0).second);

		ExperimentConfiguration single = new ExperimentConfiguration();
		assertTrue(single.loadConfigurationFromFile(sample("config_file_single_end.txt")).isValid);
		assertFalse(single.getIsPaired());
		assertEquals(Arrays.asList("control", "treated"), single.getConditions());
	}

	@Test
	void parseErrorsSayWhatIsWrongAndWhere() throws Exception {
		ExperimentConfiguration config = new ExperimentConfiguration();
		ValidationResult unknownGroup = config.loadConfigurationFromFile(write(PAIRED + "[test comparisons]\nt1=ctrl,X\n"));
		assertFalse(unknownGroup.isValid);
		assertTrue(unknownGroup.errMsg.startsWith("No such conditions/groups ( X ) defined in The Experiment Replicates section  (line 14)"), unknownGroup.errMsg);
		// The failed load leaves the library list empty.
		assertTrue(config.getLibrary().isEmpty());

		// C9 is assigned to a group but matches no input file.
		ValidationResult noFile = config.loadConfigurationFromFile(write(PAIRED + "treat=C9\n[test comparisons]\nt1=ctrl,treat\n"));
		assertTrue(noFile.errMsg.startsWith("Can not find any input files match given library name [C9]"), noFile.errMsg);

		// Loading PAIRED without its comparisons section does not give a valid result.
		assertFalse(config.loadConfigurationFromFile(write(PAIRED)).isValid);

		ValidationResult oddLine = config.loadConfigurationFromFile(write(PAIRED.replace("B1_R2.fq", "")));
		assertEquals("Paired reads need two files (R1,R2) on each line. (line 8)", oddLine.errMsg);

		ValidationResult noEquals = config.loadConfigurationFromFile(write(PAIRED.replace("treat=B1", "treat B1")));
		// Dropping the "=" from a replicate line gives return code -131.
		assertEquals(-131, noEquals.returnCode, noEquals.errMsg);
	}

	@Test
	void checkConfigMatchesTheInputFilesToTheLibraries() throws Exception {
		ExperimentConfiguration config = new ExperimentConfiguration();
		config.loadConfigurationFromFile(write(PAIRED + "[test comparisons]\nt1=ctrl,treat\n"));
		// The format "fasta + qual" is stored with its spaces removed.
		assertEquals("fasta+qual", config.getFileFormat());
		// Five paths are given, so B1, the third library, lacks its R2 file. getInputFiles2 index
		// 2 holds a "File Not Found" placeholder in place of that file's path.
		config.setAllInputFiles(new String[] { "/up/A1_R1.fq", "/up/A1_R2.fq", "/up/A2_R1.fq", "/up/A2_R2.fq", "/up/B1_R1.fq" });
		assertEquals("Input Files does not match Library Configuration.", config.checkConfig());
		assertEquals("File Not Found <B1_R2.fq>", config.getInputFiles2().get(2));

		config.setAllInputFiles(new String[] { "/up/A1_R1.fq", "/up/A1_R2.fq", "/up/A2_R1.fq", "/up/A2_R2.fq", "/up/B1_R1.fq", "/up/B1_R2.fq" });
		// When every library file is matched, checkConfig returns the empty string and the real
		// path takes the placeholder's place.
		assertEquals("", config.checkConfig());
		assertEquals("/up/B1_R2.fq", config.getInputFiles2().get(2));
	}

	@Test
	void feedWorkflowGivesTheMapperTheReferenceAndHtseqTheGtf() throws Exception {
		ExperimentConfiguration config = new ExperimentConfiguration();
		// feedWorkflow needs a manager in order to build the pipeline from the template.
		config.setWorkflowManager(TemplatesTest.manager());
		config.loadConfigurationFromFile(write(PAIRED + "[test comparisons]\nt1=ctrl,treat\n"));
		config.setAllInputFiles(new String[] { "/up/A1_R1.fq", "/up/A1_R2.fq", "/up/A2_R1.fq", "/up/A2_R2.fq", "/up/B1_R1.fq", "/up/B1_R2.fq" });
		config.setTemplateWorkflow("13100101");
		config.setReferenceIndex("/ref/idx");
		config.setRefereneceGTF("/ref/genes.gtf");
		assertTrue(config.feedWorkflow());
		String script = config.getPipeline().getScript();
		assertTrue(script.contains("Bowtie2_INPUT_REF_INDEX=\"/ref/idx\"") && script.contains("htseq_INPUT_GFF_FILE=\"/ref/genes.gtf\""), script);

		// Once a FASTA file and a prefix are set, the script writes an empty index and gives the
		// mapper the FASTA and the prefix.
		config.setReferenceIndexFastaFile("/ref/genome.fa", true);
		config.setReferenecePrefix("hg");
		assertTrue(config.feedWorkflow());
		script = config.getPipeline().getScript();
		assertTrue(script.contains("Bowtie2_INPUT_REF_INDEX=\"\"") && script.contains("Bowtie2_INPUT_REF_FASTA=\"/ref/genome.fa\"")
				&& script.contains("Bowtie2_INPUT_REF_PREFIX=\"hg\""), script);
	}
}
