// Stand-in for the absent workflow framework of the workbench: the runtime variable of a job, with
// its value, state, validation and bash form.
package com.calvetro.workflow.variables;

import java.util.ArrayList;
import java.util.List;

import com.calvetro.workflow.descriptors.DoubleVariableDescriptor;
import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;

public class Variable {

	protected final VariableDescriptor descriptor;
	protected final String id;
	protected final String bashName;
	protected String value;
	protected boolean enabled = true;
	protected boolean readOnly;
	protected boolean required;
	protected String warning = "";
	protected String externalErrMsg;
	protected Variable mapping;
	protected Variable relativeTo;
	final List<Runnable> listeners = new ArrayList<Runnable>();

	public Variable(VariableDescriptor descriptor, String id, String jobId) {
		this.descriptor = descriptor;
		this.id = id;
		this.bashName = (jobId + "_" + id).replaceAll("[^A-Za-z0-9_]", "_");
		this.value = descriptor.getDefaultValue() == null ? "" : descriptor.getDefaultValue();
		this.required = descriptor.isRequired;
	}

	public static Variable create(VariableDescriptor descriptor, String id, String jobId) {
		switch (descriptor.getType()) {
		case File:
			return new FileVariable(descriptor, id, jobId);
		case Files:
			return new FilesVariable(descriptor, id, jobId);
		case FileList:
			return new FileListVariable(descriptor, id, jobId);
		default:
			return new Variable(descriptor, id, jobId);
		}
	}

	public String getValue() {
		return value;
	}

	/** Stores the value and runs the rules that watch this variable. */
	public void setValue(String value) {
		this.value = value == null ? "" : value;
		for (Runnable listener : new ArrayList<Runnable>(listeners))
			listener.run();
	}

	public void setExternalErrMsg(String externalErrMsg) {
		this.externalErrMsg = externalErrMsg;
	}

	public String $() {
		return "${" + bashName + "}";
	}

	public String $(String index) {
		return "${" + bashName + "[" + index + "]}";
	}

	public String getBashVarName() {
		return bashName;
	}

	public String getBashVarName(String index) {
		return bashName + "[" + index + "]";
	}

	public boolean hasMapping() {
		return mapping != null;
	}

	public void setRelativeTo(Variable folderVar) {
		this.relativeTo = folderVar;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setWarning(String warning) {
		this.warning = warning == null ? "" : warning;
	}

	/** The bash lines that give this variable its value in a script. */
	public String getBashVarDecleration() {
		if (mapping != null && value.isEmpty())
			return getMappedDecleration();
		if (isArray()) {
			StringBuilder b = new StringBuilder(bashName + "=(");
			for (String item : getItems())
				b.append(" ").append(relative(item));
			return b.append(" )\n").toString();
		}
		return bashName + "=" + relative(value) + "\n";
	}

	protected String getMappedDecleration() {
		if (isArray())
			return bashName + "=(\"" + mapping.$("@") + "\")\n";
		return bashName + "=\"" + mapping.$() + "\"\n";
	}

	/**
	 * The item, under the folder this variable is relative to (a folder fed at run time by
	 * reference), and under ${HOME} while that still leaves it relative.
	 */
	protected String relative(String item) {
		if (relativeTo == null || item.startsWith("/"))
			return quote(item);
		if (relativeTo.mapping != null && relativeTo.value.isEmpty())
			return "\"" + relativeTo.$() + "/\"" + quote(item);
		String folder = relativeTo.getPath();
		return underHome(folder.isEmpty() ? item : folder + "/" + item);
	}

	/** A path for bash: an absolute one as it is, a relative one under ${HOME}. */
	public static String underHome(String path) {
		return path.startsWith("/") ? quote(path) : "\"${HOME}/" + quote(path).substring(1);
	}

	/** The value as a path, resolved against the folders it is relative to. */
	public String getPath() {
		if (relativeTo == null || value.startsWith("/"))
			return value;
		String folder = relativeTo.getPath();
		return folder.isEmpty() ? value : value.isEmpty() ? folder : folder + "/" + value;
	}

	public static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`") + "\"";
	}

	protected boolean isArray() {
		return descriptor.getType() == VariableType.Strings;
	}

	// Engine side: state read by jobs, rules and forms.

	public String getId() {
		return id;
	}

	public VariableDescriptor getDescriptor() {
		return descriptor;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getWarning() {
		return warning;
	}

	public void setMapping(Variable source) {
		this.mapping = source;
	}

	/** A mapped variable takes its source's own value; one fed at run time stays empty. */
	public void takeMappedValue() {
		if (mapping != null)
			value = mapping.mapping == null ? mapping.value : "";
	}

	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	/** The non-empty lines of the value: one file, row or label each. */
	public List<String> getItems() {
		List<String> items = new ArrayList<String>();
		for (String line : value.split("\n")) {
			line = line.trim();
			if (!line.isEmpty())
				items.add(line);
		}
		return items;
	}

	/** Clears the message a job set on the last check. */
	public void resetErrMsg() {
		externalErrMsg = null;
	}

	/** The reason this variable is not valid, or null. Disabled and mapped variables pass. */
	public String getErrMsg() {
		if (externalErrMsg != null)
			return externalErrMsg;
		if (!enabled || mapping != null)
			return null;
		if (value.trim().isEmpty())
			return required ? "a value is required." : null;
		return checkType();
	}

	protected String checkType() {
		String text = value.trim();
		switch (descriptor.getType()) {
		case Int:
			try {
				Long.parseLong(text);
			} catch (NumberFormatException ex) {
				return "\"" + text + "\" is not a whole number.";
			}
			break;
		case Double:
			try {
				double number = java.lang.Double.parseDouble(text);
				if (descriptor instanceof DoubleVariableDescriptor) {
					DoubleVariableDescriptor range = (DoubleVariableDescriptor) descriptor;
					if (number < range.getMinValue() || number > range.getMaxValue())
						return text + " is out of the range " + range.getMinValue() + " to " + range.getMaxValue() + ".";
				}
			} catch (NumberFormatException ex) {
				return "\"" + text + "\" is not a number.";
			}
			break;
		case Checked:
			if (!text.equals("true") && !text.equals("false"))
				return "\"" + text + "\" is neither true nor false.";
			break;
		default:
			break;
		}
		if (descriptor instanceof SelectionListVariableDescriptor) {
			for (String[] option : ((SelectionListVariableDescriptor) descriptor).getOptions())
				if (option[1].equals(text))
					return null;
			return "\"" + text + "\" is not one of the offered values.";
		}
		return null;
	}
}
