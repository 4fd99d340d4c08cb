/*
 * Outcomes of a connection test, each paired with the user-facing message shown for it.
 */
package com.welvitro.readyapi.integrations.common;

public enum TestConnectionResult {
	SUCCESS,
	FAILED,
	AUTHENTICATION_FAILED;

	private static final String SUCCESS_MESSAGE = "Connection Tested Successfully";
	private static final String AUTHENTICATION_FAILED_MESSAGE = "Please check your credentials and try again";
	private static final String FAILED_MESSAGE = "There was a problem when connecting to your account";

	public String getMessage() {
		switch (this) {
			case SUCCESS:
				return SUCCESS_MESSAGE;
			case FAILED:
				return FAILED_MESSAGE;
			case AUTHENTICATION_FAILED:
				return AUTHENTICATION_FAILED_MESSAGE;
			// Not reached for the three listed constants, but the compiler needs a return on every
			// path.
			default:
				return "";
		}
	}
}
