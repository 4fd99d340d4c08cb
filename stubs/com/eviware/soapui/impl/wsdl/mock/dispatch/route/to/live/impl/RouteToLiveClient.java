package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl;

import com.eviware.soapui.impl.support.AbstractMockRequest;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Forwards a mock request, with its method, path, query, headers and body, to a live endpoint.
 */
public class RouteToLiveClient {
    private static final Set<String> RESTRICTED_HEADERS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        Collections.addAll(RESTRICTED_HEADERS, "connection", "content-length", "expect", "host", "upgrade");
    }

    private final String endpoint;
    private final HttpClient httpClient;

    public RouteToLiveClient(String endpoint) {
        this.endpoint = endpoint;
        this.httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();
    }

    public String getEndpoint() {
        return endpoint;
    }

    /** The live response, or null when the endpoint can not be reached. */
    public HttpResponse<byte[]> send(AbstractMockRequest request) {
        HttpServletRequest servletRequest = request.getHttpRequest();
        String path = servletRequest == null ? request.getPath() : servletRequest.getRequestURI();
        String query = servletRequest == null ? null : servletRequest.getQueryString();
        String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        String uri = base + (path == null ? "" : path) + (query == null ? "" : "?" + query);
        String content = request instanceof com.eviware.soapui.model.mock.GenericMockRequest
                ? ((com.eviware.soapui.model.mock.GenericMockRequest) request).getRequestContent() : null;
        HttpRequest.BodyPublisher body = content == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(content, StandardCharsets.UTF_8);
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(uri)).method(request.getMethod(), body);
            if (servletRequest != null) {
                for (String name : Collections.list(servletRequest.getHeaderNames())) {
                    if (!RESTRICTED_HEADERS.contains(name)) {
                        for (String value : Collections.list(servletRequest.getHeaders(name))) {
                            builder.header(name, value);
                        }
                    }
                }
            }
            return httpClient.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
