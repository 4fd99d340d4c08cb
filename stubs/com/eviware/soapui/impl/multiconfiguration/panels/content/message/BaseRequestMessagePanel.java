package com.eviware.soapui.impl.multiconfiguration.panels.content.message;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BaseRequestMessagePanel {
}
