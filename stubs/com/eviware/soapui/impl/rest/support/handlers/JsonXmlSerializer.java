package com.eviware.soapui.impl.rest.support.handlers;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JsonXmlSerializer {
}
