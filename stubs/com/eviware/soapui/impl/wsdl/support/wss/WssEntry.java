package com.eviware.soapui.impl.wsdl.support.wss;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface WssEntry {
    String getLabel();

    OutgoingWss getOutgoingWss();

    WssContainer getWssContainer();
}
