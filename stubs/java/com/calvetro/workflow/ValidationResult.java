// Stand-in for the absent workflow framework of the workbench: a mutable check outcome.
package com.calvetro.workflow;

public class ValidationResult implements IValidationResult {

	public boolean isValid = true;
	public String errMsg = "";
	public int returnCode;
	int errorCode;

	public ValidationResult() {
	}

	/** A failed result with an error code, a return code and a message. */
	public ValidationResult(int errorCode, int returnCode, String message) {
		this.isValid = false;
		this.errorCode = errorCode;
		this.returnCode = returnCode;
		this.errMsg = message;
	}

	public void appendMessage(String message) {
		errMsg = errMsg == null || errMsg.isEmpty() ? message : errMsg + " " + message;
	}

	@Override
	public boolean isOK() {
		return isValid;
	}

	@Override
	public String getMessage() {
		return errMsg;
	}
}
