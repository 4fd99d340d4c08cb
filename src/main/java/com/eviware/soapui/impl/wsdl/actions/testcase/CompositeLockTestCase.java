/*
 * Locks a test case by creating an empty marker file next to the test case's own file; a test case
 * counts as locked exactly when that file exists, and the unlock action uses the path helper here
 * to find the same file.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;
import java.io.IOException;

public class CompositeLockTestCase extends AbstractSoapUIAction<WsdlTestCase> {

	static final String LOCKED_SUFFIX = ".soapui.locked";

	public CompositeLockTestCase() {
		super("Lock Test Case", "Prevent others to change this Test Case");
	}

	public void perform(WsdlTestCase tCase, Object param) {
		File lock = getLockFileFor(tCase);
		if (!lock.exists()) {
			try {
				lock.createNewFile();
			} catch (IOException e) {
				// A failed create is only printed, so the test case stays unlocked and the caller
				// gets no signal.
				e.printStackTrace();
			}

		}
	}

	public static boolean isTestCaseLocked(WsdlTestCase tCase) {
		File lock = getLockFileFor(tCase);
		return lock.exists();
	}

	static File getLockFileFor(WsdlTestCase testCase) {
		// Example: a test case stored at /work/cases/login.xml gets the lock file
		// /work/cases/login.xml.soapui.locked.
		return new File(CompositeProjects.getModelItemFile(testCase).getAbsolutePath() + LOCKED_SUFFIX);
	}
}
