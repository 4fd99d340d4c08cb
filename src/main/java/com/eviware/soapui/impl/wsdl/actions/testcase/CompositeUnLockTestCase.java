/*
 * Unlocks a test case by deleting the marker file made by CompositeLockTestCase, using that
 * class's path rule so both actions agree on the file.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;

public class CompositeUnLockTestCase extends AbstractSoapUIAction<WsdlTestCase> {

	public CompositeUnLockTestCase() {
		super("Unlock Test Case", "Unlock this Test Case");
	}

	public void perform(WsdlTestCase tCase, Object param) {
		// When no lock file exists, nothing happens.
		if (CompositeLockTestCase.isTestCaseLocked(tCase)) {
			File lock = CompositeLockTestCase.getLockFileFor(tCase);
			lock.delete();
		}
	}
}
