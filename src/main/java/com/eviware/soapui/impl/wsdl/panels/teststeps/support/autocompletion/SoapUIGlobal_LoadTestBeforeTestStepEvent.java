/*
 * Declares static fields for a LoadTestRunner, a TestCaseRunner, a TestStep and a Logger. As in
 * the after-step holder, context is typed LoadTestRunContext while runContext is typed
 * TestCaseRunContext.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestBeforeTestStepEvent {
    public static com.eviware.soapui.model.testsuite.LoadTestRunner loadTestRunner;
    public static com.eviware.soapui.model.testsuite.LoadTestRunContext context;
    public static com.eviware.soapui.model.testsuite.TestCaseRunner testRunner;
    public static com.eviware.soapui.model.testsuite.TestCaseRunContext runContext;
    public static com.eviware.soapui.model.testsuite.TestStep testStep;
    public static Logger log;
}
