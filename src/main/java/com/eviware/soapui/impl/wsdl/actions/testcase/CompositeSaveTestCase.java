/*
 * Saves one test case through CompositeProjects and turns a failed save into an error dialog plus
 * a log entry, so the caller gets no exception.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.support.exceptions.TestSuiteNotSavedException;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompositeSaveTestCase extends AbstractSoapUIAction<WsdlTestCase> {

	private Logger log = LogManager.getLogger(CompositeSaveTestCase.class);

	public CompositeSaveTestCase() {
		super("Save Test Case", "Saves this Test Case");
	}

	public void perform(WsdlTestCase testCase, Object param) {
		try {
			CompositeProjects.saveTestCase(testCase);
		} catch (TestSuiteNotSavedException | IOException e) {
			UISupport.showErrorMessage("Failed to save Test Case [" + testCase.getName() + "]: " + e.getMessage());
			log.error(e.getMessage());
		}
	}
}
