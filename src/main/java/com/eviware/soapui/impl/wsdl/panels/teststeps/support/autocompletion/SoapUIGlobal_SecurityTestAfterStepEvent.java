/*
 * Holds a Logger, a SecurityTestRunContext, a TestCaseRunner and a TestStepResult in public static
 * fields of an abstract class that has no methods.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.SecurityTestRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestAfterStepEvent {

    public static Logger log;

    public static SecurityTestRunContext context;
    public static TestCaseRunner testRunner;
    public static TestStepResult testStepResult;
}
