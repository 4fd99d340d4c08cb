/*
 * Holds a Logger, a WsdlTestSuiteReport, a StringToObjectMap named params and a WsdlTestSuite in
 * public static fields of an abstract class with no methods.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestSuiteReport {

    public static Logger log;

    public static WsdlTestSuiteReport report;
    public static StringToObjectMap params;
    public static WsdlTestSuite testSuite;
}
