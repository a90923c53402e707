// Stand-in for the workbench's shared configurations: the input reads of a pipeline. The libraries
// follow from the input files: one per file, or, for paired reads, one per R1/R2 pair (files taken
// in name order) named by what the two names share.
package com.calvetro.shared;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import com.calvetro.utils.StringUtils;
import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.workflow.configuration.IConfigurationWithInputFileList;
import com.calvetro.workflow.configuration.WorkflowConfiguration;
import com.calvetro.workflow.manager.IWorkflowManager;

public class InputProcessingWorkflowConfiguration extends WorkflowConfiguration implements IConfigurationWithInputFileList {

	protected List<String> inputFiles = new ArrayList<String>();
	protected boolean isPairEnd;
	protected String fileFormat = "fastq";
	protected Properties variables = new Properties();
	/** Libraries given with their files; when null, they follow from the input files. */
	List<String> library, files1, files2;

	public InputProcessingWorkflowConfiguration(IWorkflowManager workflowManager) {
		super(workflowManager);
	}

	@Override
	public void setAllInputFiles(String[] files) {
		inputFiles = new ArrayList<String>(Arrays.asList(files));
	}

	public List<String> getInputFiles() {
		return inputFiles;
	}

	private List<String> sortedFiles() {
		List<String> sorted = new ArrayList<String>(inputFiles);
		sorted.sort(null);
		return sorted;
	}

	/** The R1 file of each library (every file for single reads). */
	public List<String> getInputFiles1() {
		if (library != null)
			return files1;
		List<String> files = new ArrayList<String>();
		List<String> sorted = sortedFiles();
		for (int i = 0; i < sorted.size(); i += isPairEnd ? 2 : 1)
			files.add(sorted.get(i));
		return files;
	}

	/** The R2 file of each library; empty for single reads. */
	public List<String> getInputFiles2() {
		if (library != null)
			return files2;
		List<String> files = new ArrayList<String>();
		List<String> sorted = sortedFiles();
		for (int i = 1; isPairEnd && i < sorted.size(); i += 2)
			files.add(sorted.get(i));
		return files;
	}

	/** Gives the libraries with their R1 and R2 files instead of deriving them. */
	public void setLibraryFiles(List<String> library, List<String> files1, List<String> files2) {
		this.library = library;
		this.files1 = files1;
		this.files2 = files2;
	}

	public List<String> getLibrary() {
		if (this.library != null)
			return this.library;
		List<String> library = new ArrayList<String>();
		List<String> files1 = getInputFiles1();
		List<String> files2 = getInputFiles2();
		for (int i = 0; i < files1.size(); i++) {
			String name1 = baseName(files1.get(i));
			if (i < files2.size()) {
				String name2 = baseName(files2.get(i));
				name1 = name1.substring(0, StringUtils.longestCommonSubStrLen(name1, name2)).replaceAll("[_.-]*R?$", "");
			}
			library.add(name1);
		}
		return library;
	}

	private static String baseName(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.indexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public boolean isPairEnd() {
		return isPairEnd;
	}

	public void setIsPaired(boolean isPaired) {
		this.isPairEnd = isPaired;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	/** Empty keys and values are skipped. */
	public void addVariable(String key, String value) {
		if (key != null && !key.isEmpty() && value != null && !value.isEmpty())
			variables.put(key, value);
	}

	@Override
	public IValidationResult validate() {
		IValidationResult res = super.validate();
		if (!res.isOK())
			return res;
		if (inputFiles.isEmpty())
			return new ValidationResult(2, -1, "No input files provided.");
		if (isPairEnd && inputFiles.size() % 2 != 0)
			return new ValidationResult(2, -1, "Paired reads need an even number of input files (R1 and R2 of each library).");
		return res;
	}

	/** Writes the read files (one row per library) and the library names into the startup job. */
	@Override
	public IValidationResult feedWorkflow() {
		IValidationResult res = validate();
		if (!res.isOK())
			return res;
		WorkflowStartupJob startJob = pipeline.getStartupJob();
		List<String> files1 = getInputFiles1();
		List<String> files2 = getInputFiles2();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < files1.size(); i++)
			rows.append(files1.get(i)).append(i < files2.size() ? "," + files2.get(i) : "").append("\n");
		startJob.setValue("INPUT_FILES", rows.toString());
		startJob.setValue("INPUT_LIBRARY_NAMES", String.join("\n", getLibrary()) + "\n");
		return res;
	}

	/** The layout follows the template's. */
	@Override
	protected void onSettingWorkflow() {
		isPairEnd = pipeline.getMetadata().hasTag("pairend");
	}
}
