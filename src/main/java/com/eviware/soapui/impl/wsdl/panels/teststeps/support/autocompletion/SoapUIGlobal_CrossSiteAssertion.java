/*
 * Holds public static fields for a list of URL strings, a Logger, a SubmitContext and a
 * MessageExchange. All start null, urls included, so check it before iterating.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;

import java.util.List;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_CrossSiteAssertion {
    public static List<String> urls;
    public static Logger log;
    public static SubmitContext context;
    public static MessageExchange messageExchange;
}
