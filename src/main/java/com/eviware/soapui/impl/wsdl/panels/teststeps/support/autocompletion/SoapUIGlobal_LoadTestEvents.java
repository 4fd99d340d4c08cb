/*
 * Declares three static fields: a LoadTestRunner, a LoadTestRunContext and a Logger, each null
 * until assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestEvents {

    public static com.eviware.soapui.model.testsuite.LoadTestRunner loadTestRunner;
    public static com.eviware.soapui.model.testsuite.LoadTestRunContext context;
    public static Logger log;

}
