package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.TestModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestStep extends TestModelItem, ResultContainer {
    String LABEL_PROPERTY = TestStep.class.getName() + "@label";
    String DISABLED_PROPERTY = TestStep.class.getName() + "@disabled";

    TestCase getTestCase();

    TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext);

    boolean cancel();

    void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception;

    void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext);

    String getLabel();

    boolean isDisabled();

    void setName(String name);
}
