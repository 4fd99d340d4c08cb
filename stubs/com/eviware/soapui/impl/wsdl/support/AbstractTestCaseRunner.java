package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.testsuite.TestCaseRunner;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractTestCaseRunner implements TestCaseRunner {
    private int assertionsRun;
    private int assertionsFailed;

    public int getAssertionsRun() {
        return assertionsRun;
    }

    public int getAssertionsFailed() {
        return assertionsFailed;
    }

    protected void countAssertion(boolean failed) {
        assertionsRun++;
        if (failed) {
            assertionsFailed++;
        }
    }
}
