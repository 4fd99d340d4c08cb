/*
 * Abstract class with no methods whose public static fields pair a SecurityTestRunContext and a
 * TestCaseRunner with a SecurityScanResult, plus a Logger. Each starts as null until it is
 * assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityScanResult;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestAfterSecurityScanEvent {

    public static Logger log;

    public static SecurityTestRunContext context;
    public static TestCaseRunner testRunner;
    public static SecurityScanResult securityScanResult;
}
