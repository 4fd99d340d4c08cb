/*
 * Abstract class with public static fields for a Logger, a TestSuiteRunner, a TestSuiteRunContext,
 * a WsdlTestSuite and a ReadyApiVirtRunner. It has no methods.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestSuite {

    public static Logger log;

    /**
     * This field is named runner, while the run-event holders in this package name their
     * TestSuiteRunner field testRunner.
     */
    public static TestSuiteRunner runner;
    public static TestSuiteRunContext context;
    public static WsdlTestSuite testSuite;
    public static ReadyApiVirtRunner virtRunner;
}
