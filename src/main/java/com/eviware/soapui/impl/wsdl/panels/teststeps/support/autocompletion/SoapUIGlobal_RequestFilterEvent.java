/*
 * Abstract class with no methods that declares a Logger, a SubmitContext and a Request as public
 * static fields, so they can be reached without an instance.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_RequestFilterEvent {

    public static Logger log;

    public static SubmitContext context;
    public static Request request;
}
