package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

/**
 * Code completion stub for the "com" namespace available in scripts.
 */
@SuppressWarnings("all")
abstract public class Com {

	/**
	 * Typed as Eviware so completion can resolve "com.eviware...".
	 */
	static public Eviware eviware;
}
