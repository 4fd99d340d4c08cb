/*
 * Reloads a test case from its stored form: the test case is flagged as reloading, its
 * configuration is read again through CompositeProjects, and the owning suite swaps the current
 * test case for one built from that configuration.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CompositeLoadTestCase extends AbstractSoapUIAction<WsdlTestCase> {

	public CompositeLoadTestCase() {
		super("Reload Test Case", "Reloads this Test Case");
	}

	public void perform(WsdlTestCase testCase, Object param) {
		WsdlTestSuite testSuite = testCase.getTestSuite();

		// The flag is set first, so it is already in place while the configuration is loaded and
		// the suite replaces the test case.
		testCase.setExternalAction(AbstractWsdlModelItem.ExternalAction.Reloading);

		TestCaseConfig newTestCaseConfig = CompositeProjects.loadTestCase(testCase);
		testSuite.replace(testCase, newTestCaseConfig);
	}
}
