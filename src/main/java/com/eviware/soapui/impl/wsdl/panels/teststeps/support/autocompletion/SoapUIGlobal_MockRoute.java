/*
 * Has two static fields, a Logger and a MockRequest, both null until assigned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MockRoute {
    public static Logger log;
    public static com.eviware.soapui.model.mock.MockRequest mockRequest;

}
