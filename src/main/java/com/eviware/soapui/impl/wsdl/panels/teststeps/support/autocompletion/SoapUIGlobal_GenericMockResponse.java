/*
 * Declares five public static, uninitialized fields: a GenericMockRequest, a GenericMockResponse,
 * a Logger, and two distinct MockRunContext slots named context and requestContext. Instances add
 * no state, because every field is static.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.logging.log4j.Logger;

public class SoapUIGlobal_GenericMockResponse {

    public static MockRunContext context;
    public static GenericMockRequest mockRequest;
    public static GenericMockResponse mockResponse;
    public static Logger log;
    public static MockRunContext requestContext;

}
