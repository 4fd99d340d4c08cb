/*
 * Abstract class that exposes only a Logger, a TestCaseRunContext and a TestCaseRunner as public
 * static fields, each null until assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestRunEvent {

    public static Logger log;

    public static TestCaseRunContext context;
    public static TestCaseRunner testRunner;
}
