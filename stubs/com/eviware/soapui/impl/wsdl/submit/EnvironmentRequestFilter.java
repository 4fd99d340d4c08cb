package com.eviware.soapui.impl.wsdl.submit;

/**
 * Stand-in for the program's environment request filter, which the tree names but does not
 * hold: in the HTTP chain it takes the place of the endpoint strategy filter.
 */
public class EnvironmentRequestFilter implements RequestFilter {
}
