/*
 * Declares a Logger, a TestCaseRunContext, a TestCaseRunner and a TestStep as public static fields
 * of an abstract class that has no methods.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestRunBeforeStepEvent {

    public static Logger log;

    public static TestCaseRunContext context;
    public static TestCaseRunner testRunner;
    public static TestStep testStep;
}
