package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Exception thrown during refactoring.
 *
 */
public class RefactoringException extends Exception {

	/**
	 * Carries only a message; no cause is attached.
	 */
	public RefactoringException(String text) {
		super(text);
	}

}
