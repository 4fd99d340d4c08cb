/*
 * Declares static fields for a Logger, a WsdlLoadTestReport, a StringToObjectMap named params and
 * a LoadTest. None is initialized, so params starts null rather than empty.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_LoadTestReport {
    public static Logger log;
    public static com.eviware.soapui.reporting.reports.loadtest.WsdlLoadTestReport report;
    public static StringToObjectMap params;
    public static com.eviware.soapui.model.testsuite.LoadTest loadTest;
}
