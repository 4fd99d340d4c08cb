/*
 * Declares three static fields, a Logger, a LoadTestRunContext and a LoadTestRunner, all null
 * until assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_LoadTest {
    public static Logger log;
    public static com.eviware.soapui.model.testsuite.LoadTestRunContext context;
    public static com.eviware.soapui.model.testsuite.LoadTestRunner loadTestRunner;
}
