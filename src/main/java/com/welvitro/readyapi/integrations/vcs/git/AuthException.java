/*
 * Checked exception that only wraps another exception as its cause.
 */
package com.welvitro.readyapi.integrations.vcs.git;

public class AuthException extends Exception {
	public AuthException(Exception e) {
		super(e);
	}
}
