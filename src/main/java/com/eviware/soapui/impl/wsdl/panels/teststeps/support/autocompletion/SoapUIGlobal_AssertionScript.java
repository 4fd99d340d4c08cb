/*
 * Declares four public static, non-final fields typed as a Log4j Logger, a
 * PropertyExpansionContext, a MessageExchange and a GroovyScriptAssertion. None has an
 * initializer, so each reads null until other code assigns it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_AssertionScript {
    public static Logger log;
    public static PropertyExpansionContext context;
    public static MessageExchange messageExchange;
    public static GroovyScriptAssertion assertion;
}
