/*
 * Holds a Logger, a WsdlTestCaseReport, a StringToObjectMap named params and a WsdlTestCase as
 * public static fields of an abstract class.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.support.types.StringToObjectMap;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_TestCaseReport {

    public static Logger log;

    public static WsdlTestCaseReport report;
    public static StringToObjectMap params;
    public static WsdlTestCase testCase;
}
