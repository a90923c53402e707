// Stand-in for the absent workflow framework of the workbench: the outcome of a check.
package com.calvetro.workflow;

public interface IValidationResult {

	boolean isOK();

	String getMessage();
}
