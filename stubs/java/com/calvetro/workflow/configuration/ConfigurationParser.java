// Stand-in for the absent workflow framework of the workbench: reads an experiment configuration
// file. The file is made of sections, each opened by a "[name]" line; blank lines and lines starting
// with '#' are skipped:
//   [reads]            paired=yes|no, format=fastq|fasta|fasta + qual, and variable lines
//   [input files]      one library per line: R1 file name, then ",R2" for paired reads
//   [variables]        key=value lines (5AD, 3AD, 53AD, MIN, MAX, PR, RM and the CONFIG_VARNAME_* names)
// Every other section is handed to the subclass (onParseBlocks).
package com.calvetro.workflow.configuration;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calvetro.workflow.ValidationResult;

public abstract class ConfigurationParser {

	public static final String CONFIG_VARNAME_MATE_INNER_DIST = "MATE_INNER_DIST";
	public static final String CONFIG_VARNAME_MATE_STD_DEV = "MATE_STD_DEV";
	public static final String CONFIG_VARNAME_ALIGNMENT_PAIRS_ORIENTATION = "ALIGNMENT_PAIRS_ORIENTATION";
	public static final String CONFIG_VARNAME_MAX_INSERT = "MAX_INSERT";
	public static final String CONFIG_VARNAME_MIN_INSERT = "MIN_INSERT";

	/** The variables a file may define, with their default values. */
	static final List<String> KNOWN_VARIABLES = Arrays.asList("5AD", "3AD", "53AD", "MIN", "MAX", "PR", "RM",
			CONFIG_VARNAME_MATE_INNER_DIST, CONFIG_VARNAME_MATE_STD_DEV, CONFIG_VARNAME_ALIGNMENT_PAIRS_ORIENTATION,
			CONFIG_VARNAME_MAX_INSERT, CONFIG_VARNAME_MIN_INSERT);

	static final String SECTION_READS = "reads";
	static final String SECTION_INPUT_FILES = "input files";
	static final String SECTION_VARIABLES = "variables";

	static final int PARSE_ERR_FILE = -100;
	static final int PARSE_ERR_READS = -110;
	static final int PARSE_ERR_INPUT_FILES = -120;
	static final int PARSE_ERR_VARIABLE = -160;
	static final int PARSE_ERR_LINE = -170;

	public class Block {
		public final List<String> lines = new ArrayList<String>();
		public final List<Integer> linesIndex = new ArrayList<Integer>();
		final String name;

		Block(String name) {
			this.name = name;
		}

		public int getNumberOflines() {
			return lines.size();
		}
	}

	public class DefinedVariable {
		public final String configVarName;
		public final String value;
		public final String configSection;

		DefinedVariable(String configVarName, String value, String configSection) {
			this.configVarName = configVarName;
			this.value = value;
			this.configSection = configSection;
		}
	}

	protected int parseState;
	protected boolean isPairEnd;
	protected String fileFormat = "";
	protected Map<String, DefinedVariable> definedVariables = new LinkedHashMap<String, DefinedVariable>();
	protected int lineIndex;
	protected String customErrMsg = "";
	protected ArrayList<String> f1 = new ArrayList<String>();
	protected ArrayList<String> f2 = new ArrayList<String>();
	protected ArrayList<String> library = new ArrayList<String>();

	/** Reads and parses the file; the outcome is kept for getParseState. */
	protected void setConfigurationFile(String path) {
		HashMap<String, Block> blocks = new LinkedHashMap<String, Block>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			Block block = null;
			String line;
			int number = 0;
			while ((line = reader.readLine()) != null) {
				number++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					block = new Block(getSwitchKeyWord(line.substring(1, line.length() - 1)));
					blocks.put(block.name, block);
				} else if (block == null) {
					lineIndex = number;
					customErrMsg = "A line stands before the first [section].";
					parseState = PARSE_ERR_LINE;
					return;
				} else {
					block.lines.add(line);
					block.linesIndex.add(number);
				}
			}
		} catch (Exception ex) {
			customErrMsg = "The file " + path + " can not be read.";
			parseState = PARSE_ERR_FILE;
			return;
		}
		try {
			parseState = parseReads(blocks.get(SECTION_READS));
			if (parseState == 0)
				parseState = parseInputFiles(blocks.get(SECTION_INPUT_FILES));
			if (parseState == 0 && blocks.containsKey(SECTION_VARIABLES))
				parseState = parseVariables(blocks.get(SECTION_VARIABLES));
			if (parseState == 0)
				parseState = onParseBlocks(blocks);
		} catch (RuntimeException ex) {
			customErrMsg = "The line can not be read.";
			parseState = PARSE_ERR_LINE;
		}
	}

	private int parseReads(Block block) {
		if (block == null) {
			customErrMsg = "The [" + SECTION_READS + "] section is missing.";
			return PARSE_ERR_READS;
		}
		boolean layoutGiven = false;
		for (int i = 0; i < block.getNumberOflines(); i++) {
			lineIndex = block.linesIndex.get(i);
			String[] tokens = getTokens(block.lines.get(i), "=");
			if (tokens.length != 2) {
				customErrMsg = "A key=value line is expected.";
				return PARSE_ERR_READS;
			}
			String key = tokens[0].toLowerCase();
			if (key.equals("paired")) {
				String value = tokens[1].toLowerCase();
				if (!Arrays.asList("yes", "no", "true", "false").contains(value)) {
					customErrMsg = "paired must be yes or no.";
					return PARSE_ERR_READS;
				}
				isPairEnd = value.equals("yes") || value.equals("true");
				layoutGiven = true;
			} else if (key.equals("format")) {
				fileFormat = tokens[1];
			} else if (defineVariable(tokens, block.name) != 0) {
				return PARSE_ERR_VARIABLE;
			}
		}
		if (!layoutGiven) {
			customErrMsg = "The [" + SECTION_READS + "] section does not say whether the reads are paired.";
			return PARSE_ERR_READS;
		}
		return 0;
	}

	private int parseInputFiles(Block block) {
		if (block == null || block.getNumberOflines() == 0) {
			customErrMsg = "The [" + SECTION_INPUT_FILES + "] section is missing or empty.";
			return PARSE_ERR_INPUT_FILES;
		}
		for (int i = 0; i < block.getNumberOflines(); i++) {
			lineIndex = block.linesIndex.get(i);
			String[] files = getTokens(block.lines.get(i), "[,\\s]+");
			if (files.length != (isPairEnd ? 2 : 1)) {
				customErrMsg = isPairEnd ? "Paired reads need two files (R1,R2) on each line." : "Single reads need one file on each line.";
				return PARSE_ERR_INPUT_FILES;
			}
			f1.add(files[0]);
			if (isPairEnd)
				f2.add(files[1]);
		}
		return 0;
	}

	private int parseVariables(Block block) {
		for (int i = 0; i < block.getNumberOflines(); i++) {
			lineIndex = block.linesIndex.get(i);
			if (defineVariable(getTokens(block.lines.get(i), "="), block.name) != 0)
				return PARSE_ERR_VARIABLE;
		}
		return 0;
	}

	private int defineVariable(String[] tokens, String section) {
		if (tokens.length < 1 || tokens.length > 2 || !KNOWN_VARIABLES.contains(tokens[0])) {
			customErrMsg = "Unknown variable " + (tokens.length > 0 ? tokens[0] : "") + ".";
			return PARSE_ERR_VARIABLE;
		}
		definedVariables.put(tokens[0], new DefinedVariable(tokens[0], tokens.length == 2 ? tokens[1] : "", section));
		return 0;
	}

	public ValidationResult getParseState() {
		ValidationResult result = new ValidationResult();
		if (parseState != 0) {
			result.isValid = false;
			result.returnCode = parseState;
			result.errMsg = (customErrMsg.isEmpty() ? "The configuration file is not valid." : customErrMsg)
					+ (lineIndex > 0 ? " (line " + lineIndex + ")" : "");
		}
		onGetParseState(result);
		return result;
	}

	public void onGetParseState(ValidationResult res) {
	}

	public abstract ValidationResult setupExperimentConfiguration(IPipelineConfiguration config);

	protected abstract int onParseBlocks(HashMap<String, Block> allBlocks);

	protected String getDefinedValueOrDefault(String configVarName) {
		DefinedVariable var = definedVariables.get(configVarName);
		return var == null ? "" : var.value;
	}

	/** Section names are matched without regard to case or repeated spaces. */
	protected String getSwitchKeyWord(String sectionName) {
		return sectionName.trim().toLowerCase().replaceAll("\\s+", " ");
	}

	protected void sysPrintBlock(Block block) {
		for (int i = 0; i < block.getNumberOflines(); i++)
			System.out.println("\t" + block.linesIndex.get(i) + ": " + block.lines.get(i));
	}

	/** The line split by the pattern, each token trimmed; empty tokens are dropped. */
	protected String[] getTokens(String line, String regex) {
		List<String> tokens = new ArrayList<String>();
		for (String token : line.split(regex))
			if (!token.trim().isEmpty())
				tokens.add(token.trim());
		return tokens.toArray(new String[0]);
	}

	/**
	 * The index of the one name that starts with the given one (an exact match wins), -1 when none
	 * does and -2 when several do.
	 */
	protected int findMap(String name, ArrayList<String> names) {
		int found = -1;
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equals(name))
				return i;
			if (names.get(i).startsWith(name))
				found = found == -1 ? i : -2;
		}
		return found;
	}

	/** The ending that all names share. */
	protected String getPostfix(ArrayList<String> names) {
		if (names.isEmpty())
			return "";
		String postfix = names.get(0);
		for (String name : names)
			while (!name.endsWith(postfix))
				postfix = postfix.substring(1);
		return postfix;
	}
}
