/*
 * Declares a REST request's links to its method, resource and representations, plus the HttpMethod
 * verbs, whose name lookup ignores case and falls back to a given default.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RestRequestInterface extends HttpRequestInterface<RestRequestConfig> {
    enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH, PROPFIND, LOCK, UNLOCK, COPY, PURGE;

        /** The method's name as sent on the wire, e.g. "GET". */
        public String getName() {
            return name();
        }

        public static HttpMethod[] getMethods() {
            return values();
        }

        public static String[] getMethodsAsStringArray() {
            HttpMethod[] methods = values();
            String[] result = new String[methods.length];
            for (int i = 0; i < methods.length; i++) {
                result[i] = methods[i].name();
            }
            return result;
        }

        public static HttpMethod[] getMethodsWithRequestBody() {
            List<HttpMethod> result = new ArrayList<>();
            for (HttpMethod method : values()) {
                if (method.hasRequestBody()) {
                    result.add(method);
                }
            }
            return result.toArray(new HttpMethod[0]);
        }

        public static HttpMethod get(String name, HttpMethod defaultMethod) {
            for (HttpMethod method : values()) {
                if (method.name().equalsIgnoreCase(name)) {
                    return method;
                }
            }
            return defaultMethod;
        }

        public boolean hasRequestBody() {
            return this == POST || this == PUT || this == PATCH || this == DELETE || this == PROPFIND || this == LOCK;
        }
    }

    RestMethod getRestMethod();

    RestResource getResource();

    RestRepresentation[] getRepresentations(RestRepresentation.Type type);

    RestRepresentation[] getRepresentations(RestRepresentation.Type type, String mediaType);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
