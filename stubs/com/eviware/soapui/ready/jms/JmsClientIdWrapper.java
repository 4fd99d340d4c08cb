package com.eviware.soapui.ready.jms;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the client id of a
 * JMS connection with the session and destination it is for.
 */
public class JmsClientIdWrapper {
    private final String clientId;
    private final String sessionName;
    private final String destination;

    public JmsClientIdWrapper(String clientId, String sessionName, String destination) {
        this.clientId = clientId;
        this.sessionName = sessionName;
        this.destination = destination;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getDestination() {
        return destination;
    }
}
