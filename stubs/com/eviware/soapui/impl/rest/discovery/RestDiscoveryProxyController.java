package com.eviware.soapui.impl.rest.discovery;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Controls the recording proxy of API discovery: its ports and the system proxy setting.
 */
public interface RestDiscoveryProxyController {
    boolean setHttpPort(int port);

    boolean setHttpsPort(int port, boolean enable);

    void setSystemProxyPorts();

    void resetSystemProxyPorts();

    String getCurrentWindowsProxyString();

    void addProxyStatusListener(RestDiscoveryProxyStatusListener listener);
}
