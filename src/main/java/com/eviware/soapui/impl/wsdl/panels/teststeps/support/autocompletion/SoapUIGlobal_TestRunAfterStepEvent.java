/*
 * Abstract class without methods whose public static fields are a Logger, a TestCaseRunContext, a
 * TestCaseRunner and a TestStepResult held in testStepResult.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestRunAfterStepEvent {

    public static Logger log;

    public static TestCaseRunContext context;
    public static TestCaseRunner testRunner;
    public static TestStepResult testStepResult;
}
