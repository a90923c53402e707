/*
 * Turns the parsed blocks of an RNA-seq configuration into experiment groups, library-to-file
 * links and group comparisons, then copies them into a pipeline configuration. onParseBlocks works
 * in a fixed order. The experiment replicates block fills groups and groupAssignments.
 * linkLibraryNames then places each listed library at its matching input file position in library.
 * Only after that is the test comparisons block checked against the known groups and collected
 * into diffTests. Each step returns 0 or a negative error code and stops at the first failure, and
 * setupExperimentConfiguration copies state only when parseState is 0, so parsing must run before
 * it.
 */
package com.calvetro.rnapipelines.configuration;

import com.calvetro.utils.StringUtils;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.configuration.ConfigurationParser;
import com.calvetro.workflow.configuration.IPipelineConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;

/**
 * Parses the "experiment replicates" and "test comparisons" sections into group, library and
 * comparison lists, then copies the parse result into a DEExperimentConfiguration or an
 * ExperimentConfiguration.
 */
public class RNASeqConfigurationParser extends ConfigurationParser {

	/**
	 * Negative codes returned from onParseBlocks and later read back through parseState; only the
	 * two "IN" codes get a message in onGetParseState.
	 */
	private static final int PARSE_ERR_NO_EXPERIMENT_GROUP = -130;
	private static final int PARSE_ERR_IN_EXPERIMENT_GROUP = -131;
	private static final int PARSE_ERR_NO_TEST_COMPARISONS = -140;
	private static final int PARSE_ERR_IN_TEST_COMPARISONS = -150;

	/**
	 * Section names are passed through getSwitchKeyWord to form the keys looked up in the block
	 * map.
	 */
	private static final String PARSE_SWITCH_EXPERIMENT_GROUP = "experiment replicates";
	private static final String PARSE_SWITCH_TEST_COMPARISONS = "test comparisons";

	public RNASeqConfigurationParser(String configurationFile) {
		setConfigurationFile(configurationFile);
	}
	@Override
	public void onGetParseState(ValidationResult res) {
		// The missing-section codes, 0 and any other value append nothing here.
		switch (parseState) {
		case PARSE_ERR_IN_EXPERIMENT_GROUP:
			res.appendMessage("Error Parse Experiment Group.");
			break;
		case PARSE_ERR_IN_TEST_COMPARISONS:
			res.appendMessage(" Error Parse Test comparisons section.");
			break;
		default:
			break;
		}
	}

	@Override
	public ValidationResult setupExperimentConfiguration (IPipelineConfiguration iPipelineConfiguration ) {
		// Any exception is printed and swallowed, for example a NullPointerException from
		// equalsIgnoreCase when fileFormat is null, and the parse state is still returned.
		try {
			// The DE branch copies only pairing, file format and variables; the library, condition
			// and comparison lists are copied only in the ExperimentConfiguration branch.
			if (iPipelineConfiguration instanceof DEExperimentConfiguration) {
				DEExperimentConfiguration experimentConfiguration = (DEExperimentConfiguration)iPipelineConfiguration;
				if (parseState == 0) {
					experimentConfiguration.setIsPaired( isPairEnd);
					// A format that matches none of the three names leaves the configuration's
					// format unset.
					if (fileFormat.equalsIgnoreCase("fastq")) {

						experimentConfiguration.setFileFormat("fastq");
					}
					if (fileFormat.equalsIgnoreCase("fasta")) {
						experimentConfiguration.setFileFormat("fasta");
					}
					if (fileFormat.equalsIgnoreCase("fasta + qual")) {
						experimentConfiguration.setFileFormat("fasta+qual");
					}
					
					for (DefinedVariable var : definedVariables.values()) {
						System.out.println("Var : " + var.configVarName + " = " + var.value + " : defined in "+ var.configSection  );
						String value = getDefinedValueOrDefault(var.configVarName);
						
						experimentConfiguration.addVariable(var.configVarName,  value);
					}
					
				}
			} else if (iPipelineConfiguration instanceof ExperimentConfiguration && parseState == 0) {
				ExperimentConfiguration experimentConfiguration = (ExperimentConfiguration) iPipelineConfiguration;
				experimentConfiguration.setIsPaired(isPairEnd);
				// The match ignores case, and lowercasing plus removing spaces maps "FASTA + Qual"
				// to "fasta+qual", the same value the DE branch writes.
				if (fileFormat.matches("(?i)fastq|fasta|fasta \\+ qual"))
					experimentConfiguration.setFileFormat(fileFormat.toLowerCase().replace(" ", ""));
				experimentConfiguration.setLibraryFiles(library, f1, f2);
				experimentConfiguration.setConditions(groups, groupAssignments);
				experimentConfiguration.setDiffTests(diffTests);
				for (DefinedVariable var : definedVariables.values())
					experimentConfiguration.addVariable(var.configVarName, getDefinedValueOrDefault(var.configVarName));
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return getParseState();
	}

	@Override
	protected int onParseBlocks(HashMap<String, Block> allBlocks) {
		// first tasks is parsing Experiment Replicates section 
		int retCode = 0;
		// The replicates section is required; without it the comparisons section is never examined
		// and PARSE_ERR_NO_EXPERIMENT_GROUP is returned.
		if (allBlocks.containsKey(getSwitchKeyWord(PARSE_SWITCH_EXPERIMENT_GROUP))) {
			Block grouBlock = allBlocks.get(getSwitchKeyWord(PARSE_SWITCH_EXPERIMENT_GROUP));
			System.out.println("Found EXPERIMENT_GROUP Section : ");
			sysPrintBlock(grouBlock);
			retCode =  parseGroupsBlock(grouBlock);
			if (retCode != 0) return retCode;
			
			// Runs after parseGroupsBlock because it reads the library names collected in
			// groupAssignments.
			retCode = linkLibraryNames();
			if (retCode != 0) return retCode;
			
			//next second section : COMPARISION
			if (allBlocks.containsKey(getSwitchKeyWord(PARSE_SWITCH_TEST_COMPARISONS))) {
				Block testBlock = allBlocks.get(getSwitchKeyWord(PARSE_SWITCH_TEST_COMPARISONS));
				System.out.println("Found TEST_COMPARISONS Section : ");
				sysPrintBlock(testBlock);
				retCode =  parseTestGroupsBlock(testBlock);
				if (retCode != 0) return retCode;
				
				System.out.println("All Defined Variables ");
				for (DefinedVariable var : definedVariables.values()) {
					System.out.println("Var : " + var.configVarName + " = " + var.value + " : defined in "+ var.configSection  );
				}
				
			}else {
				return PARSE_ERR_NO_TEST_COMPARISONS;
			}
			
		}else {
			return PARSE_ERR_NO_EXPERIMENT_GROUP;
		}
		return 0;
	}


	private int	parseTestGroupsBlock(Block testBlock) {
		for (int i =0; i < testBlock.getNumberOflines(); i ++) {
			// lineIndex is updated for every line, so after an early return it still holds the
			// index of the failing line.
			lineIndex =  testBlock.linesIndex.get(i);
			String line = testBlock.lines.get(i);
			String[] tokens = getTokens(line, "(=)|(,)");
			// A line must give exactly three tokens when split on '=' or ','; the first is
			// ignored, and the second and third must both be groups from the replicates section.
			if (tokens.length != 3) return PARSE_ERR_IN_TEST_COMPARISONS;
			
			String firstGroup = tokens[1];
			String secondGroup = tokens[2];
			if (groups.contains(firstGroup) && groups.contains(secondGroup)) {
				addTest(firstGroup, secondGroup);
			}else {
				String unknownGroup = "";
				if (!groups.contains (firstGroup))  unknownGroup += firstGroup;
				if (!groups.contains (secondGroup)) {
					if (unknownGroup.isEmpty()) {
						unknownGroup+= secondGroup;
					}else {
						unknownGroup+= ", " + secondGroup;
					}
				}
				// Lists only the unknown names, for example "( A, B )" when neither group exists
				// or "( B )" when only the second is missing.
				customErrMsg = "No such conditions/groups ( " +unknownGroup
						+ " ) defined in The Experiment Replicates section ";
				return PARSE_ERR_IN_TEST_COMPARISONS;
			}
		}
		System.out.println("Number of Comparisions to perform : " + diffTests.size());
		for (Pair<String, String> p : diffTests) {
			System.out.println("\tComparing : " + p.first + " vs " + p.second);
		}
		
		return 0;
	}
	private int parseGroupsBlock(Block grouBlock) {
		ArrayList<String> assignedLibraries = new ArrayList<String>();
		
		for (int i = 0; i < grouBlock.getNumberOflines(); i ++ ) {
			
			lineIndex =  grouBlock.linesIndex.get(i);
			String line = grouBlock.lines.get(i);
			// Each line reads group=library; any other line is an experiment group error.
			String[] tokens = getTokens(line, "="); 
			if (tokens.length != 2) return PARSE_ERR_IN_EXPERIMENT_GROUP;
			String groupName = tokens[0];
			String libraryName = tokens[1];
			assignedLibraries.add(libraryName);
			assignLibraryToGroup(libraryName, groupName);
			
		}
		System.out.println("Number of Conditions : " + groups.size());
		for (int i =0; i< groups.size(); i++) {
			String gName =  groups.get(i);
			System.out.println("Conditions : " + gName + " has " + groupAssignments.get(gName).size() + " Libraries" );
			for (String lib :groupAssignments.get(gName)) {
				System.out.println("\tLibray : " + lib );
			}
		}
		
		return 0;
	}
	/**
	 * Builds one match name per input file or file pair at the same position as f1, then writes
	 * each assigned library name into library at the position of the file it matches.
	 */
	private int linkLibraryNames() {
		ArrayList<String> lncOfFileNames = new ArrayList<String>();
		
		if (isPairEnd) {
			for (int i = 0; i < f1.size(); i++) {
				String f1Name = FilenameUtils.getBaseName(f1.get(i));
				String f2Name = FilenameUtils.getBaseName(f2.get(i));
				// For pairs, f1's base name is cut to the length that longestCommonSubStrLen
				// reports for the two base names, and that cut name is what the library names are
				// matched against.
				String lncName = f1Name.substring(0, StringUtils.longestCommonSubStrLen(f1Name,  f2Name));
				lncOfFileNames.add(lncName);
				System.out.println("Common [ " + f1Name + "," + f2Name + " ] = " + lncName);
			}
		}else {
			for (int i = 0; i < f1.size(); i++) {
				String f1Name = FilenameUtils.getBaseName(f1.get(i));
				lncOfFileNames.add(f1Name);
				System.out.println("Prefix [ " + f1Name + " ] = " + f1Name );
			}
		}
		ArrayList<String> assignedLibrary = new ArrayList<String>();
		for (String group : groupAssignments.keySet()) {
			assignedLibrary.addAll( groupAssignments.get(group));
		}
		System.out.println("ALL providede Lib Name are : ");
		// library is padded with one null per file so set() can place names by file position; any
		// position no library matches stays null.
		for (int i =0; i < lncOfFileNames.size(); i++) {
			library.add(null);
		}
		for (String lib :assignedLibrary) {
			System.out.println(lib);
			int indexInLibrary = findMap(lib, lncOfFileNames);
			// A -2 result is retried once with the library name plus getPostfix of all match
			// names; after that, -1 means no file matched and -2 means more than one did.
			if (indexInLibrary == -2) {
				String postFix = getPostfix(lncOfFileNames);
				indexInLibrary = findMap(lib+postFix, lncOfFileNames);
			}
			if (indexInLibrary  == -1) {
				customErrMsg = "Can not find any input files match given library name [" +  lib +"]" ;
				return PARSE_ERR_IN_EXPERIMENT_GROUP;
			}
			if (indexInLibrary  == -2) {
				customErrMsg = "Found more that input files that match library name [" +  lib +"]" ;
				return PARSE_ERR_IN_EXPERIMENT_GROUP;
			}
			// A library listed twice maps to the same index, so it is simply written again.
			library.set(indexInLibrary, lib);
		}
		return 0;
	}
	
 /**
  * Comparisons are kept in line order, and a repeated line adds a repeated pair.
  */
 ArrayList<Pair<String, String>> diffTests  = new ArrayList<Pair<String, String>>();

	private void addTest(String firstGroup, String secondGroup) {
		Pair<String, String> test  = new Pair<>(firstGroup, secondGroup);
		diffTests.add(test);
	}
	
 /**
  * Group names are kept in first-seen order, and groupAssignments maps each group to its libraries
  * in line order; in this class both are filled only through assignLibraryToGroup.
  */
 ArrayList<String> groups  = new ArrayList<String>();
 HashMap<String, ArrayList<String>> groupAssignments = new HashMap<String, ArrayList<String>>();

	private void assignLibraryToGroup(String libraryName, String groupName) {
		if (! groups.contains(groupName)) {
			groups.add(groupName);
			groupAssignments.put(groupName, new ArrayList<String>());
		}
		groupAssignments.get(groupName).add(libraryName);
	}

}
