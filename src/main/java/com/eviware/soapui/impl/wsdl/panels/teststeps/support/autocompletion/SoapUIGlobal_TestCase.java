/*
 * Abstract class with public static fields for a Logger, a TestCaseRunner, a TestCaseRunContext, a
 * WsdlTestCase and a ReadyApiVirtRunner. It has no methods, and nothing here assigns the fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestCase {

    public static Logger log;

    public static TestCaseRunner testRunner;
    public static TestCaseRunContext context;
    public static WsdlTestCase testCase;
    public static ReadyApiVirtRunner virtRunner;
}
