// Stand-in for the absent workflow framework of the workbench: a variable holding one file path.
package com.calvetro.workflow.variables;

import com.calvetro.workflow.descriptors.VariableDescriptor;

public class FileVariable extends Variable {

	String fileFormat = "";

	FileVariable(VariableDescriptor descriptor, String id, String jobId) {
		super(descriptor, id, jobId);
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}
}
