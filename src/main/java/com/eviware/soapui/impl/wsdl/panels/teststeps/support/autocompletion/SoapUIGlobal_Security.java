/*
 * Abstract class without methods that exposes a Logger, a SecurityTestRunContext and a
 * SecurityTestRunner as public static fields, which start as null.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_Security {

    public static Logger log;

    public static SecurityTestRunContext context;
    public static SecurityTestRunner securityTestRunner;
}
