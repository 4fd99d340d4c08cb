/*
 * Groups a StringToStringMap, a Logger, a SecurityTestRunContext, a GroovySecurityScan and a
 * TestStep as public static fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.scan.GroovySecurityScan;
import com.eviware.soapui.support.types.StringToStringMap;

import org.apache.logging.log4j.Logger;

/**
 * Unlike the other holders in this package, this class is not abstract, but every member is
 * static, so an instance carries no state of its own.
 */
public class SoapUIGlobal_SecurityScan {

    public static StringToStringMap parameters;
    public static Logger log;

    public static SecurityTestRunContext context;
    public static GroovySecurityScan securityScan;
    public static TestStep testStep;
}
