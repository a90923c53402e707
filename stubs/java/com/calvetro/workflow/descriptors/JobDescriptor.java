// Stand-in for the absent workflow framework of the workbench: a job's id, description and variables.
package com.calvetro.workflow.descriptors;

import java.util.ArrayList;
import java.util.List;

public class JobDescriptor {

	final String id;
	String desc = "";
	String ref = "";
	final List<VariableDescriptor> variables = new ArrayList<VariableDescriptor>();
	final List<Publication> publications = new ArrayList<Publication>();

	public JobDescriptor(String id) {
		this.id = id;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void addVariable(VariableDescriptor variable) {
		variables.add(variable);
	}

	public void addPublication(Publication publication) {
		publications.add(publication);
	}

	public String getId() {
		return id;
	}

	public List<VariableDescriptor> getVariables() {
		return variables;
	}
}
