// Stand-in for the absent workflow framework of the workbench: a job built from its descriptor,
// which validates its variables and writes the bash script of one tool.
package com.calvetro.workflow;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.manager.WorkflowManager;
import com.calvetro.workflow.variables.Variable;

public class WorkflowJob extends Observable {

	/** Observer event that asks a form to lay the job out again. */
	public static final int EVENT_RELAYOUT = 100;

	protected JobDescriptor jobDesc;
	protected String jobName = "";
	protected boolean isParallelJob = true;
	final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();
	boolean tracked = true;
	/** Why the server did not take the last submission, if it did not. */
	String submissionErrMsg;

	public WorkflowJob() {
	}

	public static VariableDescriptor createJobOutputFolderVar() {
		VariableDescriptor var = VariableDescriptor.createDescriptorFor("JOB_OUTPUT_FOLDER", VariableType.Folder, VariableRole.Internal);
		var.setVariableName("Job Output Folder");
		return var;
	}

	public static VariableDescriptor createInputOutputFolderVar() {
		VariableDescriptor var = VariableDescriptor.createDescriptorFor("INPUT_OUTPUT_FOLDER", VariableType.Folder, VariableRole.Input);
		var.setVariableName("Output Folder");
		var.setHelpMsg("Folder on the server under which every job of the pipeline writes its results.");
		return var;
	}

	protected void initJobFromDesc(JobDescriptor desc) {
		initJobFromDesc(desc, true, true, true);
	}

	/**
	 * Builds the variables. The first two flags add the standard output folder and custom job name
	 * variables when the descriptor lacks them; the third records the job's progress in the
	 * tracking log of its script.
	 */
	protected void initJobFromDesc(JobDescriptor desc, boolean withOutputFolder, boolean withCustomJobName, boolean withTracking) {
		jobDesc = desc;
		tracked = withTracking;
		variables.clear();
		for (VariableDescriptor var : desc.getVariables()) {
			String id = var.getId();
			if (id.equals("auto")) {
				int n = 1;
				while (variables.containsKey("auto_" + n))
					n++;
				id = "auto_" + n;
			}
			variables.put(id, Variable.create(var, id, desc.getId()));
		}
		if (withOutputFolder && !variables.containsKey("INPUT_OUTPUT_FOLDER")) {
			VariableDescriptor var = createInputOutputFolderVar();
			variables.put(var.getId(), Variable.create(var, var.getId(), desc.getId()));
		}
		if (withCustomJobName && !variables.containsKey("INPUT_CUSTOM_JOB_NAME")) {
			VariableDescriptor var = VariableDescriptor.createDescriptorFor("INPUT_CUSTOM_JOB_NAME", VariableType.String, VariableRole.Internal);
			var.setVariableName("Job Name");
			variables.put(var.getId(), Variable.create(var, var.getId(), desc.getId()));
		}
	}

	public Variable getVariable(String id) {
		return variables.get(id);
	}

	public Variable getVariableByCMDSwitch(String commandSwitch) {
		for (Variable var : variables.values())
			if (var.getDescriptor().getCommandParamater().equals(commandSwitch.trim()))
				return var;
		return null;
	}

	public String getValue(String id) {
		Variable var = variables.get(id);
		return var == null ? "" : var.getValue();
	}

	/** A key that the job does not declare is ignored; the job's forms show the new value. */
	public void setValue(String id, String value) {
		Variable var = variables.get(id);
		if (var != null) {
			var.setValue(value);
			relayout();
		}
	}

	public void setValue(String id, boolean value) {
		setValue(id, Boolean.toString(value));
	}

	public boolean isValid() {
		submissionErrMsg = null;
		boolean valid = true;
		for (Variable var : variables.values()) {
			var.resetErrMsg();
			if (var.getDescriptor().getRole() == VariableRole.Output)
				continue;
			valid &= var.getErrMsg() == null;
		}
		return valid;
	}

	/** The two lists must have as many entries each, unless one of them is empty. */
	protected boolean validateEqualNumberOfFiles(String varId1, String varId2) {
		Variable var1 = getVariable(varId1);
		Variable var2 = getVariable(varId2);
		int count1 = var1.getItems().size();
		int count2 = var2.getItems().size();
		// An optional list left empty has nothing to match.
		if (count1 == count2 || count1 == 0 || count2 == 0)
			return true;
		var2.setExternalErrMsg("The number of entries (" + count2 + ") does not match the number of "
				+ var1.getDescriptor().getName() + " (" + count1 + ").");
		return false;
	}

	public String getFirstErrorMsg() {
		if (submissionErrMsg != null)
			return submissionErrMsg;
		for (Variable var : variables.values()) {
			String msg = var.getErrMsg();
			if (msg != null && var.getDescriptor().getRole() != VariableRole.Output)
				return var.getDescriptor().getName() + ": " + msg;
		}
		return "";
	}

	protected void generateCommandInit() {
	}

	protected void generateCommand(StringBuilder builder) {
	}

	protected void generateCommandWrapUp(StringBuilder builder) {
	}

	/** This job's whole script, or null when the job is not valid. */
	public String getJobCommand() {
		autoConnentData();
		if (!isValid())
			return null;
		generateCommandInit();
		Variable outputFolder = getVariable("JOB_OUTPUT_FOLDER");
		Variable pipelineFolder = getVariable("INPUT_OUTPUT_FOLDER");
		if (outputFolder != null && outputFolder.getValue().isEmpty()) {
			outputFolder.setRelativeTo(pipelineFolder);
			outputFolder.setValue(getJobDescID());
		}
		StringBuilder builder = new StringBuilder("# ---------- " + getJobDescID() + " : " + jobName + "\n");
		for (Variable var : variables.values())
			builder.append(var.getBashVarDecleration());
		if (outputFolder != null)
			builder.append("mkdir -p \"" + outputFolder.$() + "\"\n");
		if (tracked)
			builder.append(Tracking.trackLog("Starting " + jobName, false));
		generateCommand(builder);
		generateCommandWrapUp(builder);
		if (tracked)
			builder.append(Tracking.trackLog("Finished " + jobName, false));
		return builder.toString();
	}

	/**
	 * The switches and values of every enabled input and option that has a switch and a value.
	 * A checked box gives its bare switch.
	 */
	protected String getOptionParamaters() {
		return buildOptions(false);
	}

	/** As getOptionParamaters, with each value written as a bash reference to its variable. */
	protected String getOptionParamatersStrAs$() {
		return buildOptions(true);
	}

	private String buildOptions(boolean asReference) {
		StringBuilder options = new StringBuilder();
		for (Variable var : variables.values()) {
			VariableDescriptor desc = var.getDescriptor();
			String commandSwitch = desc.getCommandParamater();
			VariableRole role = desc.getRole();
			if (commandSwitch.isEmpty() || !var.isEnabled() || (role != VariableRole.Input && role != VariableRole.Option))
				continue;
			String value = var.getValue().trim();
			if (desc.getType() == VariableType.Checked) {
				if (value.equals("true"))
					options.append(commandSwitch).append(" ");
				continue;
			}
			if (value.isEmpty() && !var.hasMapping())
				continue;
			options.append(commandSwitch).append(" ");
			if (!asReference)
				options.append(Variable.quote(desc.getType() == VariableType.Strings ? String.join(",", var.getItems()) : value));
			else if (desc.getType() == VariableType.Strings)
				options.append("\"$(IFS=,; echo \"${").append(var.getBashVarName()).append("[*]}\")\"");
			else if (desc.getType() == VariableType.Files)
				options.append(var.$("@"));
			else
				options.append("\"").append(var.$()).append("\"");
			options.append(" ");
		}
		return options.toString();
	}

	/** Takes the value of each variable mapped inside this job from its source. */
	public void autoConnentData() {
		for (Variable var : variables.values())
			var.takeMappedValue();
	}

	public String getJobDescID() {
		return jobDesc.getId();
	}

	/** The lines of a resource bundled for the job, empty lines included. */
	protected List<String> loadJobResource(String jobId, String resourceName) {
		List<String> lines = new ArrayList<String>();
		InputStream in = getClass().getClassLoader().getResourceAsStream("jobs/" + jobId + "/" + resourceName);
		if (in == null)
			return lines;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lines;
	}

	protected String st(String statement) {
		return statement + "\n";
	}

	public boolean notifyVarValueChanged(String varKey, String value) {
		return true;
	}

	public String notifyVarValueChanging(String varKey, String value) {
		return value;
	}

	/** Sends this job's script to the server; false with the reason in getFirstErrorMsg otherwise. */
	public boolean runJob() {
		String script = getJobCommand();
		relayout();
		if (script == null)
			return false;
		ValidationResult result = WorkflowManager.submitScript(jobName, Tracking.preamble() + folderSetup() + script);
		submissionErrMsg = result.isValid ? null : result.errMsg;
		return result.isValid;
	}

	/** Creates the job's folder, for jobs that write their own script. */
	String folderSetup() {
		Variable folder = getVariable("JOB_OUTPUT_FOLDER");
		return folder == null || folder.getPath().isEmpty() ? "" : "mkdir -p " + Variable.underHome(folder.getPath()) + "\n";
	}

	public String getFriendlyName() {
		return jobName;
	}

	protected void addVariableMap(String outputVarId, Variable source) {
		getVariable(outputVarId).setMapping(source);
	}

	// Engine side, for pipelines and forms.

	public Collection<Variable> getVariables() {
		return variables.values();
	}

	/** Tells the forms showing this job that its layout or its messages changed. */
	public void relayout() {
		setChanged();
		notifyObservers(EVENT_RELAYOUT);
	}
}
