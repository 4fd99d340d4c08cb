/*
 * Has two static fields, a MockResult named result and a Logger, both initially null.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MockResultEvent {
    public static com.eviware.soapui.model.mock.MockResult result;
    public static Logger log;

}
