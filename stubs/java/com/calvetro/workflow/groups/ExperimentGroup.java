// Stand-in for the absent workflow framework of the workbench: a named experiment group (condition).
package com.calvetro.workflow.groups;

public class ExperimentGroup {

	final String groupLabel;

	public ExperimentGroup(String groupLabel) {
		this.groupLabel = groupLabel;
	}

	public String getGroupLabel() {
		return groupLabel;
	}

	/** The label, as group lists and combos show it. */
	@Override
	public String toString() {
		return groupLabel;
	}
}
