/*
 * Declares public static fields for a MockRequest, a Logger, a MockOperation, a JMS BytesMessage
 * and two separate MockRunContext slots. The fields are non-final and uninitialized, so any code
 * may replace them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockRunContext;

import jakarta.jms.BytesMessage;

import org.apache.logging.log4j.Logger;

public class SoapUIGlobal_JmsBytesMessageEditor {
    public static MockRequest mockRequest;
    public static MockRunContext context;
    public static MockRunContext requestContext;
    public static Logger log;
    public static MockOperation mockOperation;
    public static BytesMessage message;
}
