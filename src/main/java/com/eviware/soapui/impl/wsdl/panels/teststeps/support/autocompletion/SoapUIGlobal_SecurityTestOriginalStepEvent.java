/*
 * Abstract holder whose public static fields are a Logger, a SecurityTestRunContext, a
 * TestCaseRunner and a SecurityTestStepResult named result. No code here sets them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityTestStepResult;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestOriginalStepEvent {

    public static Logger log;

    public static SecurityTestRunContext context;
    public static TestCaseRunner testRunner;
    public static SecurityTestStepResult result;
}
