/*
 * Declares public static fields for a Logger, a GenericMockRequest and two MockRunContext values.
 * The context and requestContext fields share a type but are separate slots.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.logging.log4j.Logger;

public class SoapUIGlobal_GenericMockRequest {

    public static MockRunContext context;
    public static GenericMockRequest mockRequest;
    public static Logger log;
    public static MockRunContext requestContext;

}
