package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A connection of the internal browser, seen by listeners with its method and body.
 */
public class InterceptingURLConnection extends HttpURLConnection {
    private final byte[] requestBody;

    public InterceptingURLConnection(URL url, String requestMethod, byte[] requestBody) {
        super(url);
        this.method = requestMethod;
        this.requestBody = requestBody == null ? new byte[0] : requestBody;
    }

    public byte[] getRequestBody() {
        return requestBody;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean usingProxy() {
        return false;
    }
}
