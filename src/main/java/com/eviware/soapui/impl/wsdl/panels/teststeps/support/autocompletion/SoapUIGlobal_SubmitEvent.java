/*
 * Abstract class without methods that declares a Logger, a SubmitContext and a Submit as public
 * static fields.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_SubmitEvent {

    public static Logger log;

    public static SubmitContext context;
    public static Submit submit;
}
