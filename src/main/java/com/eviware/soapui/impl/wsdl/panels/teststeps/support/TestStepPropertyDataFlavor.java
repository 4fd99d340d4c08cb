/*
 * A data flavor carrying a test-step property reference within the same JVM, reached through the
 * shared FLAVOR instance.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.welvitro.ready.core.Logging;

import java.awt.datatransfer.DataFlavor;

public class TestStepPropertyDataFlavor extends DataFlavor {

	public static TestStepPropertyDataFlavor FLAVOR;

	static {
		try {
			// If the class named in the MIME type can't be loaded, the error is logged and FLAVOR
			// stays null.
			FLAVOR = new TestStepPropertyDataFlavor();
		} catch (ClassNotFoundException e) {
			Logging.logError(e);
		}
	}

	private TestStepPropertyDataFlavor() throws ClassNotFoundException {
		super("application/x-java-jvm-local-objectref;class=com.eviware.soapui.model.testsuite.TestStepProperty");
	}

}
