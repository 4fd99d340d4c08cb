package com.eviware.soapui.impl.actions;

/**
 * If a definition could not be parsed, an UnsupportedDefinitionException should be thrown.
 * <p/>
 * An UnsupportedDefinitionException might be thrown either without cause, or with the cause being the Throwable that signifies
 * what went wrong.
 */
public class UnsupportedDefinitionException extends IllegalArgumentException {
	/**
	 * Unchecked, because it extends IllegalArgumentException, so importers can throw it without
	 * declaring it.
	 */
	public UnsupportedDefinitionException(String s) {
		super(s);
	}

	/**
	 * The message is fixed; details live in the cause.
	 */
	public UnsupportedDefinitionException(Throwable cause) {
		super("The definition could not be parsed", cause);
	}
}
