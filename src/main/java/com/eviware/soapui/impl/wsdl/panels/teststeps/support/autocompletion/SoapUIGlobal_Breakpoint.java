/*
 * Holds four uninitialized public static fields: a Logger, a TestCaseRunContext, a TestCaseRunner
 * and a TestCase. The class is abstract, so it cannot be instantiated.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_Breakpoint {
    public static Logger log;
    public static com.eviware.soapui.model.testsuite.TestCaseRunContext context;
    public static com.eviware.soapui.model.testsuite.TestCaseRunner testRunner;
    public static com.eviware.soapui.model.testsuite.TestCase testCase;
}
