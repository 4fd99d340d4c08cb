package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestRunContext extends SubmitContext, PropertyExpansionContext {
    String RUN_COUNT = "runCount";
    String THREAD_INDEX = "threadIndex";
    String TOTAL_RUN_COUNT = "totalRunCount";
    String LOAD_TEST_RUNNER = "loadTestRunner";
    String LOAD_TEST_CONTEXT = "LoadTestContext";
    String INTERACTIVE = "interactive";

    TestStep getCurrentStep();

    int getCurrentStepIndex();

    TestRunner getTestRunner();

    String getExecutionId();
}
