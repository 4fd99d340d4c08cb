/*
 * Declares a Logger, a TestCaseRunContext and a TestCaseRunner as public static fields of an
 * abstract class. Nothing here assigns them, so each starts as null.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SctiptTestStep {

    public static Logger log;

    /**
     * The current test context
     */
    public static TestCaseRunContext context;
    public static TestCaseRunner testRunner;
}
