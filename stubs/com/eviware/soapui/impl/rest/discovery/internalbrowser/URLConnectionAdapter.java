package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Turns the internal browser's http(s) connections into discovered requests of a model builder.
 */
public class URLConnectionAdapter implements URLConnectionListener {
    private final ModelBuilder modelBuilder;

    public URLConnectionAdapter(ModelBuilder modelBuilder) {
        this.modelBuilder = modelBuilder;
    }

    public void urlConnectionIntercepted(InterceptingURLConnection interceptingUrlConnection) {
        if (modelBuilder == null || !requestIncluded(interceptingUrlConnection)) {
            return;
        }
        DiscoveredRequest request = new DiscoveredRequest.Builder()
                .setUrl(interceptingUrlConnection.getURL())
                .setRequestMethod(RestRequestInterface.HttpMethod.get(interceptingUrlConnection.getRequestMethod(),
                        RestRequestInterface.HttpMethod.GET))
                .setBody(interceptingUrlConnection.getRequestBody())
                .createDiscoveredRequest();
        if (request != null) {
            modelBuilder.addRequest(request);
        }
    }

    protected boolean requestIncluded(InterceptingURLConnection interceptingUrlConnection) {
        String protocol = interceptingUrlConnection.getURL() == null ? null : interceptingUrlConnection.getURL().getProtocol();
        return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
    }
}
