// Stand-in for the absent workflow framework of the workbench: a variable holding a list of files,
// one per line, written to bash as an indexed array.
package com.calvetro.workflow.variables;

import com.calvetro.workflow.descriptors.VariableDescriptor;

public class FilesVariable extends Variable {

	FilesVariable(VariableDescriptor descriptor, String id, String jobId) {
		super(descriptor, id, jobId);
	}

	@Override
	protected boolean isArray() {
		return true;
	}
}
