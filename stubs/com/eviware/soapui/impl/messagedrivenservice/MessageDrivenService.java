package com.eviware.soapui.impl.messagedrivenservice;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MessageDrivenService {
}
