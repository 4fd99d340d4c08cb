/*
 * Declares static fields for a LoadTestRunner, a TestCaseRunner, a TestStepResult and a Logger. It
 * also holds two contexts: context is the LoadTestRunContext and runContext is the
 * TestCaseRunContext, so the two names are not interchangeable.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestAfterTestStepEvent {

    public static com.eviware.soapui.model.testsuite.LoadTestRunner loadTestRunner;
    public static com.eviware.soapui.model.testsuite.LoadTestRunContext context;
    public static com.eviware.soapui.model.testsuite.TestCaseRunner testRunner;
    public static com.eviware.soapui.model.testsuite.TestCaseRunContext runContext;
    public static com.eviware.soapui.model.testsuite.TestStepResult testStepResult;
    public static Logger log;

}
