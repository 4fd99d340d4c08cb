/*
 * Declares static fields for a ProjectRunner, a ProjectRunContext, a TestSuiteRunner and a Logger.
 * Each starts null and can be replaced by any code.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.ProjectRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_ProjectAfterTestSuiteEvent {

    public static com.eviware.soapui.model.testsuite.ProjectRunner projectRunner;
    public static ProjectRunContext context;
    public static com.eviware.soapui.model.testsuite.TestSuiteRunner testSuiteRunner;
    public static Logger log;

}
