// Stand-in for the absent workflow framework of the workbench: a variable chosen from a list of options.
package com.calvetro.workflow.descriptors;

import java.util.ArrayList;
import java.util.List;

public class SelectionListVariableDescriptor extends VariableDescriptor {

	/** Each option is {label, value, description}; several labels may share one value. */
	final List<String[]> options = new ArrayList<String[]>();
	int defaultIndex = -1;

	SelectionListVariableDescriptor(String id, VariableRole role) {
		super(id, VariableType.String, role);
	}

	public void addOptionValue(String label, String value, String description) {
		options.add(new String[] { label, value, description });
	}

	public void addOptionValue(String labelAndValue) {
		addOptionValue(labelAndValue, labelAndValue, "");
	}

	public void setDefaultIndexValue(int index) {
		defaultIndex = index;
	}

	public List<String[]> getOptions() {
		return options;
	}

	@Override
	public String getDefaultValue() {
		if (defaultIndex >= 0 && defaultIndex < options.size())
			return options.get(defaultIndex)[1];
		return super.getDefaultValue();
	}
}
