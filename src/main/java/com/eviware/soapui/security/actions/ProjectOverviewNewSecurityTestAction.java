/*
 * Gathers every test case of the project into a flat list, with a "suite / case" label list kept
 * at the same indexes, then picks one. The only case is taken directly; with several, the user
 * chooses from a prompt. The action then asks for a name, proposes one past the case's current
 * security test count, adds the security test and shows it. Cancelling either prompt ends the
 * action with nothing created.
 */
package com.eviware.soapui.security.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a named security test to a test case of the project and opens it; used by the project
 * overview's security panel.
 */
@ActionConfiguration(targetType = WsdlProject.class)
public class ProjectOverviewNewSecurityTestAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "ProjectOverviewNewSecurityTestAction";

    public ProjectOverviewNewSecurityTestAction() {
        super(SOAPUI_ACTION_ID, "New Security Test", "Creates a new security test for a test case in this project");
    }

    @Override
    public void perform(WsdlProject project, Object param) {
        // Both lists grow together, so an index into labels names the same test case; suites are
        // walked in project order and cases in suite order.
        List<WsdlTestCase> testCases = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                testCases.add(testCase);
                labels.add(testSuite.getName() + " / " + testCase.getName());
            }
        }
        // A security test runs a test case, so there must be one to attach it to.
        if (testCases.isEmpty()) {
            UISupport.showErrorMessage("The project has no test case to create a security test for");
            return;
        }

        WsdlTestCase testCase = testCases.get(0);
        if (testCases.size() > 1) {
            Object label = UISupport.prompt("Select the test case to test", "New Security Test", labels.toArray(), labels.get(0));
            if (label == null) {
                return;
            }
            // indexOf returns the first equal label, so when two entries give the same "suite /
            // case" text the earlier one is taken.
            testCase = testCases.get(labels.indexOf(label));
        }

        // A case that already holds 2 security tests proposes "SecurityTest 3"; the user may type
        // any other name.
        String name = UISupport.prompt("Specify name of security test", "New Security Test",
                "SecurityTest " + (testCase.getSecurityTestCount() + 1));
        if (name == null) {
            return;
        }
        SecurityTest securityTest = testCase.addNewSecurityTest(name);
        UISupport.selectAndShow(securityTest);
    }
}
