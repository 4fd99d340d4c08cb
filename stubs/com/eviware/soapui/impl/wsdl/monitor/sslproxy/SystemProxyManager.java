package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Finds free local ports for the recording proxies. Changing the operating system's proxy
 * settings and its trusted certificate authorities is the host's work and is not done here.
 */
public class SystemProxyManager {
    private int httpPort = -1;
    private int httpsPort = -1;

    /** The given port if it is free, otherwise some other free local port. */
    public static int getFreeLocalPort(int port) {
        try (ServerSocket socket = new ServerSocket(port)) {
            return socket.getLocalPort();
        } catch (IOException | IllegalArgumentException e) {
            try (ServerSocket socket = new ServerSocket(0)) {
                return socket.getLocalPort();
            } catch (IOException e2) {
                return -1;
            }
        }
    }

    public static boolean isSmartBearCAInstalled() {
        return false;
    }

    public static boolean installSmartBearCA() {
        return false;
    }

    public static void revokeSmartBearCA() {
    }

    public static void exportSmartBearCACertificate() {
    }

    /** Keeps the ports the system proxy should point at; -1 means none. */
    public void setSystemProxy(int httpPort, int httpsPort) {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    public void restoreSystemProxySettings() {
        httpPort = -1;
        httpsPort = -1;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public String getCurrentWindowsProxyString() {
        return null;
    }
}
