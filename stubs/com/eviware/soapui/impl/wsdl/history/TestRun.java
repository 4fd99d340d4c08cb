package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestRunner;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One recorded run of a project, suite, case or security test in the run history.
 */
public interface TestRun {
    String getModelItemId();

    String getModelItemName();

    String getExecutionId();

    String getRunName();

    boolean isBaseline();

    Date getStarted();

    long getDuration();

    TestRunner.Status getStatus();
}
