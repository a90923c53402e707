// Stand-in for the workbench's sign-in service: the settings hold no usable login.
package com.calvetro.users;

public class InvalidLoginInfoException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLoginInfoException(String message) {
		super(message);
	}
}
