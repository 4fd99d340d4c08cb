package com.eviware.soapui.ready.jms;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JmsConnection {
}
