/*
 * Abstract class that exposes a Logger, a SecurityTestRunContext, a TestCaseRunner and a
 * SecurityScan as public static fields. Because it is abstract, it cannot be instantiated
 * directly.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.SecurityTestRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestBeforeSecurityScanEvent {

    public static Logger log;

    public static SecurityTestRunContext context;
    public static TestCaseRunner testRunner;
    public static SecurityScan securityScan;
}
