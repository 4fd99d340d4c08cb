/*
 * Exposes a Logger, a SecurityTestRunContext and a TestCaseRunner as public static fields of an
 * abstract class with no methods.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.SecurityTestRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SecurityTestRunEvent {

    public static Logger log;

    public static SecurityTestRunContext context;
    public static TestCaseRunner testRunner;
}
