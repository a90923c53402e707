// Stand-in for the absent workflow framework of the workbench: a configuration whose libraries are
// assigned to experiment groups (used by the experiment groups page).
package com.calvetro.workflow.configuration;

import com.calvetro.workflow.groups.ExperimentGroup;

public interface IConfigurationWithGroups {

	void setGroups(ExperimentGroup[] groups);

	ExperimentGroup[] getGroups();

	void setGroupAssignment(String group, String[] samples);

	String[] getGroupAssignments(String group);
}
