package com.eviware.soapui.ready.jms;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: what names the JMS
 * connector whose class loader reaches the provider's classes.
 */
public interface JmsConnectionConfiguration {
    String getConnectorLabel();
}
