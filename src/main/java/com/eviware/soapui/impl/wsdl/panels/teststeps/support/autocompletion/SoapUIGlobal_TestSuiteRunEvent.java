/*
 * Exposes a Logger, a TestSuiteRunner and a TestSuiteRunContext as public static fields of an
 * abstract class with no methods.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestSuiteRunEvent {

    public static Logger log;

    public static TestSuiteRunner testRunner;
    public static TestSuiteRunContext context;
}
