/*
 * Holds a TestSuite rather than a TestSuiteRunner, alongside a ProjectRunner, a ProjectRunContext
 * and a Logger, all static and uninitialized.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.ProjectRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_ProjectBeforeTestSuiteEvent {
    public static com.eviware.soapui.model.testsuite.ProjectRunner projectRunner;
    public static ProjectRunContext context;
    public static com.eviware.soapui.model.testsuite.TestSuite testSuite;
    public static Logger log;
}
