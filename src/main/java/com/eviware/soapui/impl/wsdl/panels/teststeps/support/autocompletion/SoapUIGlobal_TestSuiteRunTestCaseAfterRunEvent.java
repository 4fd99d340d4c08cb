/*
 * Abstract class whose public static fields hold a Logger, a TestSuiteRunner, a
 * TestSuiteRunContext and a TestCaseRunner. The TestCaseRunner is kept apart from the suite-level
 * testRunner.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestSuiteRunTestCaseAfterRunEvent {

    public static Logger log;

    public static TestSuiteRunner testRunner;
    public static TestSuiteRunContext context;
    public static TestCaseRunner testCaseRunner;
}
