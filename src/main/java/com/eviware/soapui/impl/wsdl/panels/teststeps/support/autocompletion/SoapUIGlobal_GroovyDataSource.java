/*
 * Declares public static fields for a Logger, a TestCaseRunContext, a TestCaseRunner and a
 * StringToStringMap named result. All start null, the result map included, until other code sets
 * them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringToStringMap;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_GroovyDataSource {


    public static Logger log;
    public static TestCaseRunContext context;
    public static TestCaseRunner testRunner;
    public static StringToStringMap result;
}
