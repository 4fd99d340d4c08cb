/*
 * Keeps only the owner and label; SoapUI's base also holds the entry's saved config.
 */
package com.eviware.soapui.impl.wsdl.support.wss.entries;

import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;
import com.eviware.soapui.impl.wsdl.support.wss.WssContainer;
import com.eviware.soapui.impl.wsdl.support.wss.WssEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class WssEntryBase implements WssEntry {
    private final OutgoingWss outgoingWss;
    private final String label;

    protected WssEntryBase(OutgoingWss outgoingWss, String label) {
        this.outgoingWss = outgoingWss;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public OutgoingWss getOutgoingWss() {
        return outgoingWss;
    }

    @Override
    public WssContainer getWssContainer() {
        return outgoingWss == null ? null : outgoingWss.getWssContainer();
    }
}
