package com.eviware.soapui.model.testsuite;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestSuiteRunner extends TestRunner {
    TestSuite getTestSuite();

    List<TestCaseRunner> getResults();

    TestSuiteRunContext getRunContext();
}
