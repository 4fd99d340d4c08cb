package com.eviware.soapui.impl.rest.discovery;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The status line of a captured response.
 */
public class StatusLine {
    private final String protocolVersion;
    private final int statusCode;
    private final String reasonPhrase;

    public StatusLine(String protocolVersion, int statusCode, String reasonPhrase) {
        this.protocolVersion = protocolVersion;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public static StatusLine of(org.apache.http.StatusLine statusLine) {
        if (statusLine == null) {
            return null;
        }
        return new StatusLine(String.valueOf(statusLine.getProtocolVersion()), statusLine.getStatusCode(), statusLine.getReasonPhrase());
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public String toString() {
        return protocolVersion + " " + statusCode + " " + reasonPhrase;
    }
}
