package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestAssertion extends ModelItem {
    String CONFIGURATION_PROPERTY = TestAssertion.class.getName() + "@configuration";
    String DISABLED_PROPERTY = TestAssertion.class.getName() + "@disabled";
    String STATUS_PROPERTY = TestAssertion.class.getName() + "@status";

    Assertable.AssertionStatus getStatus();

    AssertionError[] getErrors();

    boolean isAllowMultiple();

    boolean isConfigurable();

    boolean isClonable();

    boolean configure();

    String getLabel();

    boolean isDisabled();

    Assertable getAssertable();

    void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception;
}
