// Stand-in for the absent workflow framework of the workbench: describes one variable of a job.
package com.calvetro.workflow.descriptors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VariableDescriptor {

	public enum VariableType {
		File, Files, FileList, Folder, String, Strings, Int, Double, Checked
	}

	public enum VariableRole {
		Input, Option, Output, Internal
	}

	public boolean isRequired;
	final String id;
	final VariableType type;
	final VariableRole role;
	String name;
	String helpMsg = "";
	String shortHelpMsg = "";
	String commandParamater = "";
	String commandParamaterAlt = "";
	String defaultValue = "";
	String variableGroup = "";
	String subProgName = "";
	boolean guiVisible = true;
	boolean isFileName;
	final List<String> acceptedFileFormats = new ArrayList<String>();
	final Map<String, String> sampleResources = new LinkedHashMap<String, String>();

	VariableDescriptor(String id, VariableType type, VariableRole role) {
		this.id = id;
		this.type = type;
		this.role = role;
		this.name = id;
	}

	public static VariableDescriptor createDescriptorFor(String id, VariableType type, VariableRole role) {
		return new VariableDescriptor(id, type, role);
	}

	public static SelectionListVariableDescriptor SelectionList(String id, VariableRole role) {
		return new SelectionListVariableDescriptor(id, role);
	}

	public static DoubleVariableDescriptor Double(String id, VariableRole role) {
		return new DoubleVariableDescriptor(id, role);
	}

	public void setVariableName(String name) {
		this.name = name;
	}

	public void setHelpMsg(String helpMsg) {
		this.helpMsg = helpMsg;
	}

	public void setShortHelpMsg(String shortHelpMsg) {
		this.shortHelpMsg = shortHelpMsg;
	}

	public void setCommandParamater(String commandParamater) {
		this.commandParamater = commandParamater.trim();
	}

	public void setCommandParamaterAlt(String commandParamaterAlt) {
		this.commandParamaterAlt = commandParamaterAlt.trim();
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setVariableGroup(String variableGroup) {
		this.variableGroup = variableGroup;
	}

	public void setSubProgName(String subProgName) {
		this.subProgName = subProgName;
	}

	public void setGUIVisible(boolean visible) {
		this.guiVisible = visible;
	}

	public void setIsFileName(boolean isFileName) {
		this.isFileName = isFileName;
	}

	public void addAcceptedFileFormat(String format) {
		acceptedFileFormats.add(format);
	}

	/**
	 * A paired format takes rows of two files (R1,R2); a list format is one produced by a job.
	 */
	public void addAcceptedFileFormat(String format, boolean paired, boolean list) {
		acceptedFileFormats.add(format + (paired ? ":paired" : "") + (list ? ":list" : ""));
	}

	public void addSampleResources(String resourceFile, String label) {
		sampleResources.put(label, resourceFile);
	}

	// Read side, used by the engine's variables.
	public String getId() {
		return id;
	}

	public VariableType getType() {
		return type;
	}

	public VariableRole getRole() {
		return role;
	}

	public String getName() {
		return name;
	}

	public String getHelpMsg() {
		return helpMsg;
	}

	public String getCommandParamater() {
		return commandParamater;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isGUIVisible() {
		return guiVisible;
	}
}
