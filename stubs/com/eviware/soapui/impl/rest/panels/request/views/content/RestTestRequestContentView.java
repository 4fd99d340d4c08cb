package com.eviware.soapui.impl.rest.panels.request.views.content;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RestTestRequestContentView {
}
