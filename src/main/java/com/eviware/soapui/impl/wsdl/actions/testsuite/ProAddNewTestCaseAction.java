/*
 * Creates a new test case in a test suite after prompting for a name, then opens it on the desktop
 * and records a creation event in analytics. In composite projects it first rejects any name
 * already used by a test case in the suite.
 */
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;

public class ProAddNewTestCaseAction extends AddNewTestCaseAction {

    @Override
    public void perform(WsdlTestSuite testSuite, Object param) {
        String newName = ModelItemNamer.promptForUniqueName("New", "TestCase", testSuite,
                ModelItemNamer.NamingStrategy.PROVIDE_DEFAULT_NAME);
        // A null name means the prompt was dismissed, so nothing is created.
        if (newName == null) {
            return;
        }
        boolean isComposite = ((WsdlProjectPro) testSuite.getProject()).isComposite();
        if (isComposite) {
            // The comparison is exact and case-sensitive against each existing test case name; one
            // match shows an error and stops before anything is added.
            for (TestCase tCase : testSuite.getTestCaseList()) {
                if (newName.equals(tCase.getName())) {
                    UISupport.showErrorMessage("Composite project: Test Case with this name already exists.");
                    return;
                }
            }
            WsdlTestCase testCase = testSuite.addNewTestCase(newName);
            Analytics.trackAction(ReadyApiActions.CREATE_TEST_CASE);
            UISupport.showDesktopPanel(testCase);
        } else {
            WsdlTestCase testCase = testSuite.addNewTestCase(newName);
            Analytics.trackAction(ReadyApiActions.CREATE_TEST_CASE);
            UISupport.showDesktopPanel(testCase);
        }
    }

}
