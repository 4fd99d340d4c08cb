package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One side of a proxied connection: host, port and whether it is TLS.
 */
public class ConnectionInformation {
    private final String localHost;
    private final int localPort;
    private final boolean secure;

    public ConnectionInformation(String localHost, int localPort, boolean secure) {
        this.localHost = localHost;
        this.localPort = localPort;
        this.secure = secure;
    }

    public String getLocalHost() {
        return localHost;
    }

    public int getLocalPort() {
        return localPort;
    }

    public boolean isSecure() {
        return secure;
    }

    @Override
    public String toString() {
        return (secure ? "https://" : "http://") + localHost + ":" + localPort;
    }
}
