/*
 * Finds the test step that owns a given assertion, and supplies a display wrapper for model items.
 * getOwningTestStep starts from the assertion's assertable. Assertion test steps are returned as
 * they are, and entry sources and security scans report their own test step. Any other assertable
 * only leads to its test case, whose steps are searched by identity. In that search, assertion
 * test steps are checked recursively through grouped entries, and other assertable steps are
 * checked against their assertion list. ModelItemView renders either a model item with a type
 * prefix or plain text.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;

import javax.swing.Icon;

public class AssertionsUtils {

    /**
     * Returns null if the assertion has no assertable, the assertable has no test step, that step
     * has no test case, or no step in the case holds the assertion.
     */
    public static TestStep getOwningTestStep(TestAssertion assertion) {
        Assertable assertable = assertion.getAssertable();
        if (assertable == null) {
            return null;
        }

        if (assertable instanceof AssertionTestStep) {
            return (TestStep) assertable;
        }

        if (assertable instanceof AssertionEntrySource) {
            return assertable.getTestStep();
        }

        if (assertable instanceof SecurityScan) {
            return assertable.getTestStep();
        }

        // Here the asserted step is used only to reach the test case; the owner is whichever step
        // in that case actually lists the assertion.
        TestStep assertedTestStep = assertable.getTestStep();
        if (assertedTestStep == null) {
            return null;
        }

        TestCase owningTestCase = assertedTestStep.getTestCase();
        if (owningTestCase == null) {
            return null;
        }

        return findTestStepWithAssertion(owningTestCase, assertion);
    }

    private static TestStep findTestStepWithAssertion(TestCase testCase, TestAssertion assertion) {
        // Steps are scanned in test case order and the first match is returned; steps that are
        // neither assertion steps nor Assertable are skipped.
        for (TestStep testStep : testCase.getTestStepList()) {
            if (testStep instanceof AssertionTestStep) {
                if (isContainedWithinAssertionEntries(((AssertionTestStep) testStep).getAssertionEntryList(), assertion)) {
                    return testStep;
                }
            } else if (testStep instanceof Assertable) {
                if (hasAssertion(testStep, assertion)) {
                    return testStep;
                }
            }
        }
        return null;
    }

    /**
     * Uses reference identity (==), so a different but equal-looking assertion object does not
     * match.
     */
    private static boolean hasAssertion(TestStep testStep, TestAssertion assertion) {
        for (TestAssertion curAssertion : ((Assertable) testStep).getAssertionList()) {
            if (curAssertion == assertion) {
                return true;
            }
        }

        return false;
    }

    /**
     * Groups are searched depth-first through their child lists. If a group does not contain the
     * assertion, the group entry's own getAssertion() is still compared before moving on.
     */
    private static boolean isContainedWithinAssertionEntries(List<AssertionEntry> list, TestAssertion assertion) {
        for (AssertionEntry entry : list) {
            if (entry.isGroup() && isContainedWithinAssertionEntries(entry.getChildList(), assertion)) {
                return true;
            } else if (entry.getAssertion() == assertion) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each constructor sets either the model item or the text and leaves the other null; toString
     * and getIcon branch on which one is set.
     */
    public static class ModelItemView {
        private TestModelItem modelItem;
        private String text;

        public ModelItemView(TestModelItem modelItem) {
            this.modelItem = modelItem;
            text = null;
        }

        public ModelItemView(String text) {
            modelItem = null;
            this.text = text;
        }

        public TestModelItem getObject() {
            return modelItem;
        }

        /**
         * Text-only views have no icon.
         */
        public Icon getIcon() {
            if (modelItem == null) {
                return null;
            }

            return modelItem.getIcon();
        }

        @Override
        public String toString() {
            if (modelItem == null) {
                return text;
            } else {
                StringBuffer text = new StringBuffer();

                // The prefix comes from the first matching type in this order. An item of none of
                // these types gets no prefix and renders as "Name ]".
                if (modelItem instanceof Project)
                    text.append("Project [");
                else if (modelItem instanceof TestSuite)
                    text.append("TestSuite [");
                else if (modelItem instanceof TestCase)
                    text.append("TestCase [");
                else if (modelItem instanceof TestStep) {
                    TestCase testCase = ((TestStep) modelItem).getTestCase();
                    // The position shown is one-based: the step at index 0 renders as "Step 1
                    // [Name ]".
                    int ind = testCase.getIndexOfTestStep((TestStep) modelItem) + 1;
                    text.append("Step ");
                    text.append(ind);
                    text.append(" [");
                }

                text.append(modelItem.getName());
                text.append(" ]");

                return text.toString();
            }
        }
    }
}
