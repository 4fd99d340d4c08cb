/*
 * Only holds the time-to-live and strict settings; SoapUI's entry also adds a Timestamp to
 * outgoing messages.
 */
package com.eviware.soapui.impl.wsdl.support.wss.entries;

import com.eviware.soapui.impl.wsdl.support.wss.OutgoingWss;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TimestampEntry extends WssEntryBase {
    public static final String TYPE = "Timestamp";

    public TimestampEntry(OutgoingWss outgoingWss) {
        super(outgoingWss, TYPE);
    }

    private int timeToLive;
    private boolean strictTimestamp;

    public int getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(int timeToLive) {
        this.timeToLive = timeToLive;
    }

    public boolean isStrictTimestamp() {
        return strictTimestamp;
    }

    public void setStrictTimestamp(boolean strictTimestamp) {
        this.strictTimestamp = strictTimestamp;
    }
}
