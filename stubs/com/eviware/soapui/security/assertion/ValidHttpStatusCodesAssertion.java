package com.eviware.soapui.security.assertion;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ValidHttpStatusCodesAssertion {
}
