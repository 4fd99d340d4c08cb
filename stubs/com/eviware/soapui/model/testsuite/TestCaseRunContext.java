package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestCaseRunContext extends TestRunContext {
    TestCaseRunner getTestRunner();

    TestCase getTestCase();

    Object getProperty(String testStep, String propertyName);
}
