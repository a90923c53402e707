// Stand-in for the absent workflow framework of the workbench: a variable holding rows of files
// (one row per line, paired rows as "R1,R2"). In bash it is an associative array whose key
// "r,c" holds file r of row c, so column c of row 0 and row 1 are the mates of sample c.
package com.calvetro.workflow.variables;

import com.calvetro.workflow.descriptors.VariableDescriptor;

public class FileListVariable extends Variable {

	boolean isPairedFiles;

	FileListVariable(VariableDescriptor descriptor, String id, String jobId) {
		super(descriptor, id, jobId);
	}

	public void setIsPairedFiles(boolean isPairedFiles) {
		this.isPairedFiles = isPairedFiles;
	}

	@Override
	public String getBashVarDecleration() {
		StringBuilder b = new StringBuilder("unset " + bashName + "; declare -A " + bashName + "\n");
		if (mapping != null && value.isEmpty()) {
			String source = mapping.getBashVarName();
			return b.append("for _key in \"${!" + source + "[@]}\"; do " + bashName + "[$_key]=\"${" + source + "[$_key]}\"; done\n").toString();
		}
		int column = 0;
		for (String row : getItems()) {
			String[] files = row.split(",");
			for (int r = 0; r < files.length; r++)
				b.append(bashName + "[" + r + "," + column + "]=" + relative(files[r].trim()) + "\n");
			column++;
		}
		return b.toString();
	}

	@Override
	protected String checkType() {
		if (isPairedFiles)
			for (String row : getItems())
				if (row.split(",").length != 2)
					return "\"" + row + "\" is not a pair of files (R1,R2).";
		return null;
	}
}
