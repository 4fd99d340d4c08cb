/*
 * Declares public static fields for a MockRequest, a Logger, a MockOperation and two distinct
 * MockRunContext slots, context and requestContext. All are non-final and start null.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.logging.log4j.Logger;

public class SoapUIGlobal_MockOperationDispatcher {

    public static MockRequest mockRequest;
    public static MockRunContext context;
    public static MockRunContext requestContext;
    public static Logger log;
    public static MockOperation mockOperation;

}
