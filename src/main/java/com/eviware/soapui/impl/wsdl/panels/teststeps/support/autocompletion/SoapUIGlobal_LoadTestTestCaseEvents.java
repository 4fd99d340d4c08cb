/*
 * Declares static fields for a LoadTestRunner, a TestCaseRunner and a Logger. Of the two contexts,
 * context is the LoadTestRunContext and runContext is the TestCaseRunContext.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestTestCaseEvents {
    public static com.eviware.soapui.model.testsuite.LoadTestRunner loadTestRunner;
    public static com.eviware.soapui.model.testsuite.LoadTestRunContext context;
    public static com.eviware.soapui.model.testsuite.TestCaseRunner testRunner;
    public static com.eviware.soapui.model.testsuite.TestCaseRunContext runContext;
    public static Logger log;
}
