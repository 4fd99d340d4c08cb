package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The HTTP monitor's proxy: listens on its port (the JDK's HttpServer) and forwards each request
 * it receives through the program's HTTP client (HttpClientSupport): a proxy request (absolute
 * URL) to that URL, any other to the tunnel endpoint the engine was made with. The listeners hear
 * of each request, before and after it is forwarded, and of each exchange whose response content
 * type the engine includes.
 */
public class SoapMonitorEngineImpl implements SoapMonitorEngine {
    private static final Logger log = LogManager.getLogger(SoapMonitorEngineImpl.class);
    /** Headers of one connection, which a proxy does not pass on. */
    private static final Set<String> HOP_HEADERS = Set.of("host", "content-length", "transfer-encoding", "connection",
            "keep-alive", "proxy-connection", "proxy-authorization", "te", "trailer", "upgrade");
    private final String sslEndpoint;
    private WsdlProject project;
    private int port = -1;
    private SoapMonitorListenerCallBack listenerCallBack;
    private ContentTypes includedContentTypes = ContentTypes.of("*/*");
    private HttpServer server;

    public SoapMonitorEngineImpl(String sslEndpoint) {
        this.sslEndpoint = sslEndpoint;
    }

    public String getSslEndpoint() {
        return sslEndpoint;
    }

    @Override
    public synchronized boolean isRunning() {
        return server != null;
    }

    @Override
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Override
    public synchronized void start(WsdlProject project, int localPort, SoapMonitorListenerCallBack listenerCallBack) {
        this.project = project;
        this.port = localPort;
        this.listenerCallBack = listenerCallBack;
        try {
            server = HttpServer.create(new InetSocketAddress(localPort), 0);
            server.createContext("/", this::handle);
            server.start();
        } catch (IOException e) {
            server = null;
            log.error("Could not open the HTTP monitor on port " + localPort, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String target = uri.isAbsolute() ? uri.toString()
                : sslEndpoint == null ? null : sslEndpoint.replaceAll("/+$", "") + uri;
        byte[] body = exchange.getRequestBody().readAllBytes();
        HttpServletRequest request = servletRequest(exchange, target);
        Answer answer = new Answer();
        HttpServletResponse response = answer.servletResponse();
        listenerCallBack.fireOnRequest(project, request, response);
        if (target == null) {
            answer.status = 400;
            answer.body.write(("Not a proxy request and no endpoint to tunnel to: " + uri).getBytes(StandardCharsets.UTF_8));
            answer.writeTo(exchange);
            return;
        }

        RequestBuilder builder = RequestBuilder.create(exchange.getRequestMethod()).setUri(target)
                .setConfig(RequestConfig.custom().setRedirectsEnabled(false).build());
        StringToStringsMap requestHeaders = new StringToStringsMap();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                requestHeaders.add(header.getKey(), value);
                if (!HOP_HEADERS.contains(header.getKey().toLowerCase())) {
                    builder.addHeader(header.getKey(), value);
                }
            }
        }
        if (body.length > 0) {
            builder.setEntity(new ByteArrayEntity(body));
        }
        HttpUriRequest method = builder.build();
        listenerCallBack.fireBeforeProxy(project, request, response, method);

        URI targetUri = URI.create(target);
        JProxyServletWsdlMonitorMessageExchange capturedData = new JProxyServletWsdlMonitorMessageExchange(project);
        capturedData.setTargetURL(target.split("\\?", 2)[0]);
        capturedData.setQueryParameters(targetUri.getRawQuery());
        capturedData.setOriginalRequestPath(uri.getRawPath());
        capturedData.setRequestMethod(exchange.getRequestMethod());
        capturedData.setRequestHost(exchange.getRequestHeaders().getFirst("Host"));
        capturedData.setProtocolVersion(exchange.getProtocol());
        capturedData.setRequestHeader(requestHeaders);
        capturedData.setRequest(body);
        capturedData.setRawRequestData(raw(exchange.getRequestMethod() + " " + uri + " " + exchange.getProtocol(),
                requestHeaders, body));
        try (CloseableHttpResponse upstream = HttpClientSupport.getHttpClient().execute(method)) {
            byte[] responseBody = upstream.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(upstream.getEntity());
            StringToStringsMap responseHeaders = new StringToStringsMap();
            for (Header header : upstream.getAllHeaders()) {
                responseHeaders.add(header.getName(), header.getValue());
                if (!HOP_HEADERS.contains(header.getName().toLowerCase())) {
                    answer.headers.add(header.getName(), header.getValue());
                }
            }
            answer.status = upstream.getStatusLine().getStatusCode();
            answer.body.write(responseBody);
            ContentType contentType = upstream.getEntity() == null ? null : ContentType.get(upstream.getEntity());
            Charset charset = contentType == null || contentType.getCharset() == null ? StandardCharsets.UTF_8
                    : contentType.getCharset();
            capturedData.setResponseStatusLine(upstream.getStatusLine());
            capturedData.setResponseHeader(responseHeaders);
            capturedData.setRawResponseBody(responseBody);
            capturedData.setResponseContent(new String(responseBody, charset));
            capturedData.setRawResponseData(raw(upstream.getStatusLine().toString(), responseHeaders, responseBody));
        } catch (IOException e) {
            log.warn("The HTTP monitor could not forward " + exchange.getRequestMethod() + " " + target, e);
            answer.status = 502;
            answer.body.write(String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            answer.writeTo(exchange);
            return;
        }
        capturedData.stopCapture();
        // Both WSS arguments are null, so preparing here only fixes the time taken and looks up
        // the operation; in SoapUI the monitor prepares captured exchanges with its incoming WSS
        // configurations, so WS-Security is processed there.
        capturedData.prepare(null, null);
        listenerCallBack.fireAfterProxy(project, request, response, method, capturedData);
        String contentType = capturedData.getResponseContentType();
        if (contentType == null || includedContentTypes.matches(contentType)) {
            listenerCallBack.fireOnMessageExchange(capturedData);
        }
        answer.writeTo(exchange);
    }

    /** A message as it goes over the wire: the first line, the headers and the body. */
    private static byte[] raw(String firstLine, StringToStringsMap headers, byte[] body) {
        StringBuilder head = new StringBuilder(firstLine).append("\r\n");
        headers.forEach((name, values) -> values.forEach(value -> head.append(name).append(": ").append(value).append("\r\n")));
        byte[] headBytes = head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
        byte[] result = new byte[headBytes.length + body.length];
        System.arraycopy(headBytes, 0, result, 0, headBytes.length);
        System.arraycopy(body, 0, result, headBytes.length, body.length);
        return result;
    }

    /** The received request as a servlet request: method, target, query and headers. */
    private static HttpServletRequest servletRequest(HttpExchange exchange, String target) {
        URI uri = exchange.getRequestURI();
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMethod":
                            return exchange.getRequestMethod();
                        case "getProtocol":
                            return exchange.getProtocol();
                        case "getRequestURI":
                            return uri.getRawPath();
                        case "getRequestURL":
                            return new StringBuffer(target == null ? uri.toString() : target.split("\\?", 2)[0]);
                        case "getQueryString":
                            return uri.getRawQuery();
                        case "getHeader":
                            return exchange.getRequestHeaders().getFirst((String) args[0]);
                        case "getHeaders":
                            List<String> values = exchange.getRequestHeaders().get((String) args[0]);
                            return Collections.enumeration(values == null ? List.of() : values);
                        case "getHeaderNames":
                            return Collections.enumeration(exchange.getRequestHeaders().keySet());
                        case "getContentType":
                            return exchange.getRequestHeaders().getFirst("Content-Type");
                        case "getRemoteAddr":
                            return exchange.getRemoteAddress().getAddress().getHostAddress();
                        case "getLocalPort":
                            return exchange.getLocalAddress().getPort();
                        case "toString":
                            return exchange.getRequestMethod() + " " + uri;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** The answer to the client: status, headers and body, sent once the listeners have heard of it. */
    private static class Answer {
        private final StringToStringsMap headers = new StringToStringsMap();
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private int status = 200;

        HttpServletResponse servletResponse() {
            return (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
                    new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getStatus":
                                return status;
                            case "setStatus":
                                status = (Integer) args[0];
                                return null;
                            case "getHeader":
                                List<String> values = headers.getCaseInsensitive((String) args[0]);
                                return values == null || values.isEmpty() ? null : values.get(0);
                            case "getHeaderNames":
                                return new ArrayList<>(headers.keySet());
                            case "getContentType":
                                List<String> types = headers.getCaseInsensitive("Content-Type");
                                return types == null || types.isEmpty() ? null : types.get(0);
                            case "setHeader":
                                headers.removeIgnoreCase((String) args[0]);
                                headers.add((String) args[0], (String) args[1]);
                                return null;
                            case "addHeader":
                                headers.add((String) args[0], (String) args[1]);
                                return null;
                            case "toString":
                                return "HTTP monitor response " + status;
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            default:
                                throw new UnsupportedOperationException(method.getName());
                        }
                    });
        }

        void writeTo(HttpExchange exchange) throws IOException {
            headers.forEach((name, values) -> exchange.getResponseHeaders().put(name, values));
            byte[] bytes = body.toByteArray();
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        }
    }

    @Override
    public int getPort() {
        return port;
    }

    public WsdlProject getProject() {
        return project;
    }

    public SoapMonitorListenerCallBack getListenerCallBack() {
        return listenerCallBack;
    }

    public ContentTypes getIncludedContentTypes() {
        return includedContentTypes;
    }

    @Override
    public void setIncludedContentTypes(ContentTypes includedContentTypes) {
        this.includedContentTypes = includedContentTypes;
    }
}
