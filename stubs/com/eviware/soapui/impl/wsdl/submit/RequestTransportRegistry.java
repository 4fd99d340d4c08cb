package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.wsdl.submit.filters.EndpointStrategyRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.PropertyExpansionRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.RemoveEmptyContentRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.StripWhitespacesRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.WsaRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.WssAuthenticationRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.filters.WssRequestFilter;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The transports by protocol ("http", "https" from the start, others as added), and extra
 * filters registered for a protocol.
 */
public class RequestTransportRegistry {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    private static final Map<String, RequestTransport> transports = new HashMap<>();
    private static final Map<String, List<RequestFilter>> customRequestFilters = new HashMap<>();

    static {
        HttpClientRequestTransport httpTransport = new HttpClientRequestTransport();
        httpTransport.addRequestFilter(new EndpointStrategyRequestFilter());
        httpTransport.addRequestFilter(new WssAuthenticationRequestFilter());
        httpTransport.addRequestFilter(new PropertyExpansionRequestFilter());
        httpTransport.addRequestFilter(new RemoveEmptyContentRequestFilter());
        httpTransport.addRequestFilter(new StripWhitespacesRequestFilter());
        httpTransport.addRequestFilter(new WsaRequestFilter());
        httpTransport.addRequestFilter(new WssRequestFilter());
        transports.put(HTTP, httpTransport);
        // Only the HTTP and HTTPS transports are registered here, so a "jms" protocol throws
        // MissingTransportException until a transport is added for it. SoapUI's own registry also
        // registers a JMS transport at start-up.
        transports.put(HTTPS, httpTransport);
    }

    public static synchronized RequestTransport getTransport(String protocol) throws MissingTransportException {
        RequestTransport transport = protocol == null ? null : transports.get(protocol.toLowerCase());
        if (transport == null) {
            throw new MissingTransportException("Missing transport for protocol [" + protocol + "]");
        }
        return transport;
    }

    public static synchronized void addTransport(String protocol, RequestTransport transport) {
        transports.put(protocol, transport);
        for (RequestFilter filter : getCustomRequestFilters(protocol)) {
            transport.addRequestFilter(filter);
        }
    }

    public static synchronized void addToCustomRequestFilters(String protocol, RequestFilter filter) {
        customRequestFilters.computeIfAbsent(protocol, p -> new ArrayList<>()).add(filter);
    }

    public static synchronized List<RequestFilter> getCustomRequestFilters(String protocol) {
        return new ArrayList<>(customRequestFilters.getOrDefault(protocol, new ArrayList<>()));
    }

    /** No transport is registered for a protocol. */
    public static class MissingTransportException extends Exception {
        public MissingTransportException(String message) {
            super(message);
        }
    }

    /** A JMS server or its connection could not be resolved. */
    public static class CannotResolveJmsTypeException extends Exception {
        public CannotResolveJmsTypeException(String message) {
            super(message);
        }
    }
}
