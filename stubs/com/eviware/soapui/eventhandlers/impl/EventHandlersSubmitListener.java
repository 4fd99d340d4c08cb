package com.eviware.soapui.eventhandlers.impl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EventHandlersSubmitListener {
}
