package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A REST request of a test step.
 */
public interface RestTestRequestInterface extends HttpTestRequestInterface<RestRequestConfig>, RestRequestInterface {
}
