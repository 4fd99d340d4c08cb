/*
 * Uses the plain MockRequest and MockResponse types rather than the generic variants. It also
 * holds a Logger and two MockRunContext slots, context and requestContext.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockRunContext;

import org.apache.logging.log4j.Logger;

public class SoapUIGlobal_MockRunner {

    public static MockRunContext context;
    public static MockRequest mockRequest;
    public static MockResponse mockResponse;
    public static Logger log;
    public static MockRunContext requestContext;

}
