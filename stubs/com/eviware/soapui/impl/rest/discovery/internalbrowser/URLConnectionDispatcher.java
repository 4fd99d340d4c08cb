package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hands the connections the internal browser opens to the registered listeners.
 */
public class URLConnectionDispatcher {
    private static final URLConnectionDispatcher INSTANCE = new URLConnectionDispatcher();
    private final List<URLConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public static URLConnectionDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(URLConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(URLConnectionListener listener) {
        listeners.remove(listener);
    }

    public void fireUrlConnectionIntercepted(InterceptingURLConnection connection) {
        for (URLConnectionListener listener : listeners) {
            listener.urlConnectionIntercepted(connection);
        }
    }
}
