/*
 * Declares a Logger, a SecurityTestRunContext, a TestCaseRunner and a TestStep as public static
 * fields, with no methods or initializers, so all four start as null.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTestRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestBeforeStepEvent {

    public static Logger log;

    public static SecurityTestRunContext context;
    public static TestCaseRunner testRunner;
    public static TestStep testStep;
}
