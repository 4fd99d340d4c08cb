package com.eviware.soapui.impl.rest.discovery.internalbrowser;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface URLConnectionListener {
    void urlConnectionIntercepted(InterceptingURLConnection interceptingUrlConnection);
}
