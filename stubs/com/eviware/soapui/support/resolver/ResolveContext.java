package com.eviware.soapui.support.resolver;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ResolveContext<T> {
}
