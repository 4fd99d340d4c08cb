package com.eviware.soapui.impl.wsdl.actions.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.JOptionPane;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractAddToTestCaseAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    protected AbstractAddToTestCaseAction(String name, String description) {
        super(name, description);
    }

    /** Asks the user for one of the project's test cases; null when cancelled or there is none. */
    public static WsdlTestCase getTargetTestCase(WsdlProject project) {
        List<WsdlTestCase> testCases = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Object suite : project.getTestSuiteList()) {
            WsdlTestSuite testSuite = (WsdlTestSuite) suite;
            for (Object testCase : testSuite.getTestCaseList()) {
                testCases.add((WsdlTestCase) testCase);
                names.add(testSuite.getName() + " - " + ((WsdlTestCase) testCase).getName());
            }
        }
        // With no test case in the project, this stub returns null without asking, and its list
        // offers only existing test cases; soapUI's own action instead lets the user create a new
        // test suite or test case to add to.
        if (testCases.isEmpty()) {
            return null;
        }
        Object selected = JOptionPane.showInputDialog(null, "Select TestCase", "Add to TestCase",
                JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.get(0));
        int ix = names.indexOf(selected);
        return ix < 0 ? null : testCases.get(ix);
    }
}
