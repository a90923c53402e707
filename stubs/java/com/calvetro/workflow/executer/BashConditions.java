// Stand-in for the absent workflow framework of the workbench: bash tests on a variable's value.
package com.calvetro.workflow.executer;

import com.calvetro.workflow.variables.Variable;

public class BashConditions {

	public static String notEmptyStr(Variable var) {
		return "[ -n \"" + var.$() + "\" ]";
	}

	public static String emptyStr(Variable var) {
		return "[ -z \"" + var.$() + "\" ]";
	}

	public static String emptyList(Variable var) {
		return "[ ${#" + var.getBashVarName() + "[@]} -eq 0 ]";
	}
}
