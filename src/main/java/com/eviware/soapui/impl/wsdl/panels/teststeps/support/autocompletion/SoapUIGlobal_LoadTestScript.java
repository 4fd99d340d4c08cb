/*
 * Here testRunner is typed LoadTestRunner, not TestCaseRunner. The other fields are a Logger, a
 * LoadTestRunContext and a ReadyApiVirtRunner, all static and uninitialized.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestScript {
    public static Logger log;
    public static com.eviware.soapui.model.testsuite.LoadTestRunner testRunner;
    public static com.eviware.soapui.model.testsuite.LoadTestRunContext context;
    public static ReadyApiVirtRunner virtRunner;
}
