package com.eviware.soapui.impl.wsdl.submit.filters;

import com.eviware.soapui.impl.wsdl.submit.RequestFilter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * In the host: Strips whitespace when the request asks for it. This stand-in leaves the request as it is.
 */
public class StripWhitespacesRequestFilter implements RequestFilter {
}
