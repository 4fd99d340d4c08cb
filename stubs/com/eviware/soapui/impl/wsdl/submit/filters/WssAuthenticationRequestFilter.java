package com.eviware.soapui.impl.wsdl.submit.filters;

import com.eviware.soapui.impl.wsdl.submit.RequestFilter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * In the host: Adds WS-Security authentication. This stand-in leaves the request as it is.
 */
public class WssAuthenticationRequestFilter implements RequestFilter {
}
