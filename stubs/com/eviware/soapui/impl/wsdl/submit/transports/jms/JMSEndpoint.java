package com.eviware.soapui.impl.wsdl.submit.transports.jms;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JMS endpoint "jms://session::queue_send::queue_receive" (or with the "readyjms://" scheme of the
 * program's JMS transport) split into its parts.
 */
public class JMSEndpoint {
    public static final String JMS_OLD_ENDPOINT_SEPARATOR = "/";
    public static final String JMS_ENDPOINT_SEPARATOR = "::";
    public static final String JMS_EMPTY_DESTINATION = "-";
    public static final String JMS_ENDPOINT_PREFIX = "jms://";

    private final String sessionName;
    private final String send;
    private final String receive;

    public JMSEndpoint(Request request, SubmitContext submitContext) {
        this(PropertyExpander.expandProperties(submitContext, request.getEndpoint()));
    }

    public JMSEndpoint(String endpoint) {
        int scheme = endpoint == null ? -1 : endpoint.indexOf("://");
        String rest = endpoint == null ? "" : scheme >= 0 ? endpoint.substring(scheme + 3) : endpoint;
        // Splits only on "::", so an endpoint in the old "/" form stays one part, unlike the host.
        String[] parts = rest.split(JMS_ENDPOINT_SEPARATOR, -1);
        sessionName = parts.length > 0 ? parts[0] : null;
        send = parts.length > 1 ? part(parts[1]) : null;
        receive = parts.length > 2 ? part(parts[2]) : null;
    }

    private static String part(String value) {
        return JMS_EMPTY_DESTINATION.equals(value) ? null : value;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getSend() {
        return send;
    }

    public String getReceive() {
        return receive;
    }

    /** True for an endpoint the user typed, false for one bound to a configured JMS server. */
    public static boolean isManualJMSEndpoint(String endpoint) {
        return endpoint != null && endpoint.startsWith(JMS_ENDPOINT_PREFIX) && !endpoint.contains(JMS_ENDPOINT_SEPARATOR);
    }
}
