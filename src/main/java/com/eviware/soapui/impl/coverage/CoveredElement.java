/*
 * Records how one message element was covered during test runs: which message exchanges covered
 * it, and, for exchanges that are test step results, which test steps and test cases. It also
 * records which assertions covered it on which exchanges. The set methods raise the covered flags
 * and add to these sets. The is methods answer for a given result container by searching the set
 * that matches its type. clear resets everything so the element can be reused.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.welvitro.ready.core.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;

public class CoveredElement {
    private boolean covered;
    private boolean assertionCovered;

    /**
     * On the command line, once more than this many messages are stored, further
     * setCoveredByMessage calls return at once without even setting the covered flag; for example,
     * with 501 stored, the next call is ignored.
     */
    public static final int TEST_RUNNER_MESSAGES_LIMIT = 500;

    private HashSet<MessageExchange> messages = new HashSet<>();
    /**
     * Keyed by assertion; each value holds the exchanges on which that assertion checked this
     * element.
     */
    private HashMap<TestAssertion, HashSet<MessageExchange>> assertionMessages = new HashMap<>();
    private HashSet<TestStep> testSteps = new HashSet<>();
    private HashSet<TestCase> testCases = new HashSet<>();

    public CoveredElement() {
    }

    void clear() {
        covered = false;
        assertionCovered = false;
        messages.clear();
        testSteps.clear();
        testCases.clear();
        assertionMessages.clear();
    }

    /**
     * Lets subclasses start already covered without any recorded messages.
     */
    protected CoveredElement(boolean covered, boolean assertionCovered) {
        this.covered = covered;
        this.assertionCovered = assertionCovered;
    }

    public void setCoveredByMessage(MessageExchange messageExchange) {
        if (messages.size() > TEST_RUNNER_MESSAGES_LIMIT && RuntimeEnvironment.isCommandLine()) {
            return;
        }
        // A null exchange still marks the element covered but records no message, step or case.
        covered = true;
        if (messageExchange != null) {
            messages.add(messageExchange);
            // Only test step results carry a test step, which supplies the step and its test case
            // for later container queries.
            if (messageExchange instanceof TestStepResult) {
                TestStepResult testStepResult = (TestStepResult) messageExchange;
                testSteps.add(testStepResult.getTestStep());
                testCases.add(testStepResult.getTestStep().getTestCase());
            }
        }
        assert isCoveredBy(null);
    }

    public void setCoveredByAssertion(MessageExchange messageExchange, TestAssertion assertion) {
        // Assertion coverage implies plain coverage. A null assertion sets both flags but records
        // nothing per assertion.
        covered = true;
        assertionCovered = true;
        if (assertion != null) {
            HashSet<MessageExchange> m = assertionMessages.get(assertion);
            if (m == null) {
                m = new HashSet<>();
                assertionMessages.put(assertion, m);
            }
            m.add(messageExchange);
        }
        assert isCoveredBy(null);
    }

    public boolean isCovered() {
        return covered;
    }

    public boolean isAssertionCovered() {
        return assertionCovered;
    }

    /**
     * A null container asks about coverage overall; otherwise the container's type picks which set
     * to search.
     */
    public boolean isCoveredBy(ResultContainer testContainer) {
        if (testContainer != null) {
            return testContainerIsCovered(testContainer);
        }
        return covered;
    }

    public boolean isCoveredByAssertion(TestAssertion assertion) {
        // True once any exchange has been recorded for this exact assertion.
        return assertionMessages.containsKey(assertion);
    }

    /**
     * With a container, only assertions present in assertionMessages can match, so a call with a
     * null assertion sets assertionCovered but is never found here.
     */
    public boolean isCoveredByAnyAssertionIn(ResultContainer resultContainer) {
        if (resultContainer == null) {
            return assertionCovered;
        }
        for (TestAssertion a : assertionMessages.keySet()) {
            if (containerCoversAssertion(resultContainer, a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by where the asserted item lives: the same test suite, the same test case, the same
     * step, or, for an exchange, whether this assertion recorded it. An assertion whose asserted
     * item is not a test step never matches.
     */
    private boolean containerCoversAssertion(ResultContainer resultContainer, TestAssertion a) {
        ModelItem assertedModelItem = a.getAssertable().getModelItem();
        if (assertedModelItem instanceof TestStep) {
            TestStep testStep = (TestStep) assertedModelItem;
            if (resultContainer instanceof TestSuite) {
                TestSuite testSuite = (TestSuite) resultContainer;
                if (testStep.getTestCase().getTestSuite() == testSuite) {
                    return true;
                } else {
                    return false;
                }
            } else if (resultContainer instanceof TestCase) {
                TestCase testCase = (TestCase) resultContainer;
                if (testStep.getTestCase() == testCase) {
                    return true;
                } else {
                    return false;
                }
            } else if (resultContainer instanceof TestStep) {
                if (resultContainer == testStep) {
                    return true;
                } else {
                    return false;
                }
            } else if (resultContainer instanceof MessageExchange) {
                MessageExchange messageExchange = (MessageExchange) resultContainer;
                HashSet<MessageExchange> messages = assertionMessages.get(a);
                if (messages.contains(messageExchange)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Any other container type is rejected, as in testContainerIsCovered.
                throw new IllegalArgumentException("Unsupported class: " + resultContainer.getClass().getName());
            }
        }
        return false;
    }

    private boolean testContainerIsCovered(ResultContainer testContainer) {
        if (testContainer instanceof TestSuite) {
            return testSuiteIsCovered((TestSuite) testContainer);
        } else if (testContainer instanceof TestCase) {
            return testCaseIsCovered((TestCase) testContainer);
        } else if (testContainer instanceof TestStep) {
            return testStepIsCovered((TestStep) testContainer);
        } else if (testContainer instanceof MessageExchange) {
            return messageIsCovered((MessageExchange) testContainer);
        } else {
            throw new IllegalArgumentException("Unsupported class: " + testContainer.getClass().getName());
        }
    }

    /**
     * A suite counts as covered if any one of its test cases was recorded.
     */
    private boolean testSuiteIsCovered(TestSuite testSuite) {
        for (TestCase testCase : testSuite.getTestCaseList()) {
            if (testCaseIsCovered(testCase)) {
                return true;
            }
        }
        return false;
    }

    private boolean testCaseIsCovered(TestCase testCase) {
        return testCases.contains(testCase);
    }

    private boolean testStepIsCovered(TestStep testStep) {
        return testSteps.contains(testStep);
    }

    private boolean messageIsCovered(MessageExchange messageExchange) {
        return messages.contains(messageExchange);
    }
}
