/*
 * Declares a Logger, a TestSuiteRunner, a TestSuiteRunContext and a TestCase as public static
 * fields. The TestCase field uses the model interface rather than WsdlTestCase.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestSuiteRunTestCaseRunEvent {

    public static Logger log;

    public static TestSuiteRunner testRunner;
    public static TestSuiteRunContext context;
    public static TestCase testCase;
}
