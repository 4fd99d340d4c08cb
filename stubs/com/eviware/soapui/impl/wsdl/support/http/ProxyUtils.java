package com.eviware.soapui.impl.wsdl.support.http;

import com.eviware.soapui.model.settings.Settings;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ProxyUtils {
    public static final String ENABLE_PROXY = "ProxySettings@enableProxy";
    public static final String HOST = "ProxySettings@host";
    public static final String PORT = "ProxySettings@port";
    public static final String USERNAME = "ProxySettings@username";
    public static final String PASSWORD = "ProxySettings@password";

    private ProxyUtils() {
    }

    /** The proxy set in the settings for the given target, if one is enabled. */
    public static Optional<SocketAddress> determineProxy(String host, int port) {
        Settings settings = ApplicationEnvironment.getProxySettings();
        if (settings == null || !Boolean.parseBoolean(settings.getString(ENABLE_PROXY, "false"))) {
            return Optional.empty();
        }
        String proxyHost = settings.getString(HOST, null);
        if (proxyHost == null || proxyHost.isEmpty()) {
            return Optional.empty();
        }
        int proxyPort;
        try {
            proxyPort = Integer.parseInt(settings.getString(PORT, "8080"));
        } catch (NumberFormatException e) {
            proxyPort = 8080;
        }
        return Optional.of(InetSocketAddress.createUnresolved(proxyHost, proxyPort));
    }

    public static Credentials getProxyCredentials(Settings settings) {
        if (settings == null) {
            return null;
        }
        String username = settings.getString(USERNAME, null);
        if (username == null || username.isEmpty()) {
            return null;
        }
        return new UsernamePasswordCredentials(username, settings.getString(PASSWORD, ""));
    }
}
