package com.eviware.soapui.impl.wsdl.submit.filters;

import com.eviware.soapui.impl.wsdl.submit.RequestFilter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * In the host: Expands property expansions in the request. The HTTP transport expands them as it builds the message, so this filter leaves the request as it is.
 */
public class PropertyExpansionRequestFilter implements RequestFilter {
}
