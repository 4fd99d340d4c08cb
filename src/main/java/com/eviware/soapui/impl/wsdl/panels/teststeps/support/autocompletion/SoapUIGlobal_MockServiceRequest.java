/*
 * Declares static fields for a Logger, a MockRunContext, a MockRunner and a GenericMockRequest.
 * Each is non-final and null until other code assigns it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;

import org.apache.logging.log4j.Logger;

public abstract class SoapUIGlobal_MockServiceRequest {
    public static Logger log;
    public static MockRunContext context;
    public static MockRunner mockRunner;
    public static GenericMockRequest mockRequest;
}
