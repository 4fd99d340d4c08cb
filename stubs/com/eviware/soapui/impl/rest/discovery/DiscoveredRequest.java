package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request captured during API discovery, with its response and the operation it was matched to.
 */
public class DiscoveredRequest {
    private final URL url;
    private final RestRequestInterface.HttpMethod requestMethod;
    private final byte[] body;
    private final StringToStringsMap headers;
    private final String protocolVersion;
    private final WsdlMonitorMessageExchange exchange;
    private DiscoveredResponse response;
    private Operation operation;

    private DiscoveredRequest(Builder builder) {
        this.url = builder.url;
        this.requestMethod = builder.requestMethod;
        this.body = builder.body;
        this.headers = builder.headers == null ? new StringToStringsMap() : builder.headers;
        this.protocolVersion = builder.protocolVersion;
        this.exchange = builder.exchange;
    }

    public String getUrl() {
        return url == null ? null : url.toString();
    }

    public RestRequestInterface.HttpMethod getRequestMethod() {
        return requestMethod;
    }

    public String getMetodName() {
        return requestMethod == null ? null : requestMethod.name();
    }

    public String getBody() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public byte[] getRawBody() {
        return body;
    }

    public StringToStringsMap getHeaders() {
        return headers;
    }

    public String getHeader(String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                List<String> values = headers.get(key);
                return values == null || values.isEmpty() ? null : values.get(0);
            }
        }
        return null;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public WsdlMonitorMessageExchange getExchange() {
        return exchange;
    }

    public DiscoveredResponse getResponse() {
        return response;
    }

    public void setResponse(DiscoveredResponse response) {
        this.response = response;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        return getMetodName() + " " + getUrl();
    }

    public static class Builder {
        private URL url;
        private RestRequestInterface.HttpMethod requestMethod;
        private byte[] body;
        private StringToStringsMap headers;
        private String protocolVersion;
        private WsdlMonitorMessageExchange exchange;

        public Builder setUrl(URL url) {
            this.url = url;
            return this;
        }

        public Builder setRequestMethod(RestRequestInterface.HttpMethod requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setHeaders(StringToStringsMap headers) {
            this.headers = headers;
            return this;
        }

        public Builder setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
            return this;
        }

        public Builder setExchange(WsdlMonitorMessageExchange exchange) {
            this.exchange = exchange;
            return this;
        }

        /** The request, or null when it has no url. */
        public DiscoveredRequest createDiscoveredRequest() {
            return url == null ? null : new DiscoveredRequest(this);
        }
    }
}
