/*
 * Types mockRequest as GenericMockRequest, unlike the plain MockRequest in
 * SoapUIGlobal_MockOperationDispatcher. It also holds context, requestContext, a Logger and a
 * MockOperation, all static and uninitialized.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MockOperationScript {

    public static GenericMockRequest mockRequest;
    public static MockRunContext context;
    public static MockRunContext requestContext;
    public static Logger log;
    public static MockOperation mockOperation;

}
