package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.monitor.MockEngine;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.Registries;
import com.eviware.soapui.mockaswar.MockAsWarCoreInterface;
import com.eviware.soapui.model.mock.MockResult;
import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Runs a REST mock service as a local HTTP listener (the JDK's HttpServer) on the service's port
 * and path (services on the same port share its listener, each on its path): a request goes to
 * the action of its method and resource path, whose dispatcher picks the response (its default
 * response when the dispatcher picks none); the response writes itself to the answer. The runner
 * joins the application's mock engine while it runs; the service's and the registered mock run
 * listeners hear of the start, each request (and may answer it), each result and the stop; the
 * service's start script runs at the start and its stop script at the stop. In a
 * deployed WAR the servlet's core is the mock engine: the runner then opens no port and the
 * servlet hands it the requests.
 */
public class RestMockRunner implements MockRunner {
    private final AbstractHttpMockService<?, ?> mockService;
    /** The listener of each port, shared by the services running on it, each on its own path. */
    private static final Map<Integer, HttpServer> LISTENERS = new java.util.HashMap<>();
    private static final List<RestMockRunner> LISTENING = new java.util.ArrayList<>();
    private final WsdlMockRunContext context;
    private HttpServer server;
    private HttpContext httpContext;
    private boolean running;

    /** Runs the given service; a subclass picks the answer of another kind of service in {@link #dispatch}. */
    public RestMockRunner(AbstractHttpMockService<?, ?> mockService) {
        this.mockService = mockService;
        this.context = new WsdlMockRunContext(mockService);
        context.setMockRunner(this);
    }

    @Override
    public MockRunContext getMockContext() {
        return context;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        MockEngine engine = ApplicationEnvironment.getSoapUICore() == null ? null
                : ApplicationEnvironment.getSoapUICore().getMockEngine();
        if (!(engine instanceof MockAsWarCoreInterface)) {
            synchronized (LISTENERS) {
                HttpServer listener = LISTENERS.get(mockService.getPort());
                if (listener == null) {
                    listener = HttpServer.create(new InetSocketAddress(mockService.getPort()), 0);
                    listener.start();
                    LISTENERS.put(mockService.getPort(), listener);
                }
                try {
                    httpContext = listener.createContext(getServicePath(), this::handle);
                } catch (IllegalArgumentException e) {
                    throw new IOException("Another virtual service answers on port " + mockService.getPort() + " and path "
                            + getServicePath());
                }
                server = listener;
                LISTENING.add(this);
            }
        }
        running = true;
        if (engine != null) {
            try {
                engine.startMockService(this);
            } catch (Exception e) {
                stop();
                throw new IOException(e);
            }
        }
        try {
            mockService.runStartScript(context, this);
        } catch (Exception e) {
            Logging.logError(e, "Start script of " + mockService.getName() + " failed: " + e);
        }
        for (MockRunListener listener : listeners()) {
            listener.onMockRunnerStart(this);
        }
    }

    @Override
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (server != null) {
            synchronized (LISTENERS) {
                server.removeContext(httpContext);
                LISTENING.remove(this);
                if (LISTENING.stream().noneMatch(r -> r.server == server)) {
                    LISTENERS.values().remove(server);
                    server.stop(0);
                }
            }
            server = null;
            httpContext = null;
        }
        if (ApplicationEnvironment.getSoapUICore() != null && ApplicationEnvironment.getSoapUICore().getMockEngine() != null) {
            ApplicationEnvironment.getSoapUICore().getMockEngine().stopMockService(this);
        }
        for (MockRunListener listener : listeners()) {
            listener.onMockRunnerStop(this);
        }
        try {
            mockService.runStopScript(context, this);
        } catch (Exception e) {
            Logging.logError(e, "Stop script of " + mockService.getName() + " failed: " + e);
        }
    }

    /** The path the service answers on. */
    public String getServicePath() {
        return mockService.getPath() == null || mockService.getPath().isEmpty() ? "/" : mockService.getPath();
    }

    /** Answers one request; a stop from another thread waits until the answer is written. */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] requestBody = exchange.getRequestBody().readAllBytes();
        String servicePath = exchange.getHttpContext().getPath();
        String requestPath = exchange.getRequestURI().getPath();
        String pathInfo = requestPath.substring(Math.min(requestPath.length(), servicePath.endsWith("/")
                ? servicePath.length() - 1 : servicePath.length()));
        // Parameters here come only from the query string, whereas a servlet container also reads
        // a form-encoded POST body into the request's parameters.
        Map<String, String[]> parameters = parseParameters(exchange.getRequestURI().getRawQuery());
        ResponseBuffer answer = new ResponseBuffer();
        dispatchRequest(request(exchange, pathInfo.isEmpty() ? "/" : pathInfo, parameters, requestBody), answer.proxy());
        answer.writeTo(exchange);
    }

    /**
     * Answers a request whose path info is relative to the service's path: the first listener
     * that returns a result from onMockRequest has answered it; else the service does, and the
     * listeners hear of the result.
     */
    public MockResult dispatchRequest(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws IOException {
        long start = System.currentTimeMillis();
        for (MockRunListener listener : listeners()) {
            MockResult answered = listener.onMockRequest(this, httpRequest, httpResponse);
            if (answered != null) {
                return answered;
            }
        }
        StringToStringsMap headers = new StringToStringsMap();
        for (String name : Collections.list(httpRequest.getHeaderNames())) {
            Collections.list(httpRequest.getHeaders(name)).forEach(value -> headers.add(name, value));
        }
        RestMockRequest mockRequest = new RestMockRequest(httpRequest, httpResponse, context,
                new String(httpRequest.getInputStream().readAllBytes(), StandardCharsets.UTF_8), headers);
        RestMockResult restResult = new RestMockResult(mockRequest);
        MockResult result = null;
        try {
            result = dispatch(httpRequest.getMethod(), mockRequest, restResult);
        } catch (DispatchException e) {
            fail(mockRequest, String.valueOf(e.getMessage()));
        }
        restResult.setTimeTaken(System.currentTimeMillis() - start);
        if (result != null) {
            for (MockRunListener listener : listeners()) {
                listener.onMockResult(result);
            }
        }
        return result;
    }

    /**
     * Answers the request with the response that the matching action's dispatcher picks; gives
     * the result to report, or null when no response answered.
     */
    protected MockResult dispatch(String method, RestMockRequest mockRequest, RestMockResult result) throws DispatchException, IOException {
        RestMockAction action = findAction(method, mockRequest.getHttpRequest().getPathInfo());
        if (action == null) {
            mockRequest.getHttpResponse().setStatus(404);
            fail(mockRequest, "No action of " + mockService.getName() + " matches " + method + " "
                    + mockRequest.getHttpRequest().getPathInfo());
            return null;
        }
        RestMockResponse response = selectResponse(action, mockRequest, result);
        if (response == null) {
            fail(mockRequest, "No response of " + action.getName() + " was picked");
            return null;
        }
        response.execute(mockRequest, result);
        action.setLastMockResult(result);
        return result;
    }

    /** Writes the message as the answer, with status 500 unless a status is set already. */
    protected static void fail(RestMockRequest mockRequest, String message) throws IOException {
        if (mockRequest.getHttpResponse().getStatus() == 200) {
            mockRequest.getHttpResponse().setStatus(500);
        }
        mockRequest.getHttpResponse().getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
    }

    /** The service's run listeners and the registered ones. */
    private List<MockRunListener> listeners() {
        List<MockRunListener> listeners = new java.util.ArrayList<>(java.util.Arrays.asList(mockService.getMockRunListeners()));
        listeners.addAll(Registries.getListenerRegistry().getListeners(MockRunListener.class));
        return listeners;
    }

    private RestMockResponse selectResponse(RestMockAction action, RestMockRequest request, RestMockResult result)
            throws DispatchException {
        MockOperationDispatcher dispatcher = action.getDispatcher();
        GenericMockResponse response = dispatcher == null ? null : dispatcher.selectMockResponse(request, result);
        if (response == null && action.getDefaultResponse() != null) {
            response = action.getMockResponseByName(action.getDefaultResponse());
        }
        return (RestMockResponse) response;
    }

    /** The action of the method whose resource path matches the request's path ({name} matches one segment). */
    private RestMockAction findAction(String method, String path) {
        for (RestMockAction action : ((RestMockService) mockService).getMockOperationList()) {
            if (action.getMethod().name().equalsIgnoreCase(method) && matches(action.getResourcePath(), path)) {
                return action;
            }
        }
        return null;
    }

    private static boolean matches(String resourcePath, String path) {
        String[] expected = trim(resourcePath).split("/");
        String[] actual = trim(path).split("/");
        if (expected.length != actual.length) {
            return false;
        }
        for (int i = 0; i < expected.length; i++) {
            boolean template = expected[i].startsWith("{") && expected[i].endsWith("}");
            if (!template && !expected[i].equals(actual[i])) {
                return false;
            }
        }
        return true;
    }

    private static String trim(String path) {
        String result = path == null ? "" : path;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static Map<String, String[]> parseParameters(String query) {
        Map<String, String[]> result = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            String[] old = result.get(name);
            String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
            values[values.length - 1] = value;
            result.put(name, values);
        }
        return result;
    }

    /** The exchange's request as a servlet request: method, paths, query parameters and headers. */
    private static HttpServletRequest request(HttpExchange exchange, String pathInfo, Map<String, String[]> parameters,
                                              byte[] body) {
        java.io.ByteArrayInputStream bodyStream = new java.io.ByteArrayInputStream(body);
        ServletInputStream in = new ServletInputStream() {
            public boolean isFinished() {
                return bodyStream.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener readListener) {
            }

            public int read() {
                return bodyStream.read();
            }
        };
        // Only the request methods listed below answer in this stub. Any other HttpServletRequest
        // method, such as getSession, getCookies or getAttribute, throws
        // UnsupportedOperationException, whereas a servlet container's request supports the whole
        // interface.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMethod":
                            return exchange.getRequestMethod();
                        case "getPathInfo":
                            return pathInfo;
                        case "getRequestURI":
                            return exchange.getRequestURI().getPath();
                        case "getContextPath":
                            return "";
                        case "getServletPath":
                            return exchange.getHttpContext().getPath();
                        case "getQueryString":
                            return exchange.getRequestURI().getRawQuery();
                        case "getParameter":
                            String[] values = parameters.get((String) args[0]);
                            return values == null ? null : values[0];
                        case "getParameterValues":
                            return parameters.get((String) args[0]);
                        case "getParameterMap":
                            return Collections.unmodifiableMap(parameters);
                        case "getParameterNames":
                            return Collections.enumeration(parameters.keySet());
                        case "getHeader":
                            return exchange.getRequestHeaders().getFirst((String) args[0]);
                        case "getHeaders":
                            List<String> headerValues = exchange.getRequestHeaders().get((String) args[0]);
                            return Collections.enumeration(headerValues == null ? List.of() : headerValues);
                        case "getHeaderNames":
                            return Collections.enumeration(exchange.getRequestHeaders().keySet());
                        case "getContentType":
                            return exchange.getRequestHeaders().getFirst("Content-Type");
                        case "getInputStream":
                            return in;
                        case "getRemoteAddr":
                            return exchange.getRemoteAddress().getAddress().getHostAddress();
                        case "getLocalPort":
                        case "getServerPort":
                            return exchange.getLocalAddress().getPort();
                        case "getRequestURL":
                            return new StringBuffer("http://" + exchange.getRequestHeaders().getFirst("Host")
                                    + exchange.getRequestURI().getPath());
                        case "toString":
                            return exchange.getRequestMethod() + " " + exchange.getRequestURI();
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** The answer being written: status, headers and body, sent when the response is done. */
    private static class ResponseBuffer {
        private final StringToStringsMap headers = new StringToStringsMap();
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private int status = 200;
        private PrintWriter writer;

        HttpServletResponse proxy() {
            ServletOutputStream out = new ServletOutputStream() {
                public boolean isReady() {
                    return true;
                }

                public void setWriteListener(WriteListener writeListener) {
                }

                public void write(int b) {
                    body.write(b);
                }
            };
            writer = new PrintWriter(out, false, StandardCharsets.UTF_8);
            return (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
                    new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "setStatus":
                                status = (Integer) args[0];
                                return null;
                            case "getStatus":
                                return status;
                            case "setContentType":
                                headers.put("Content-Type", new java.util.ArrayList<>(List.of((String) args[0])));
                                return null;
                            case "getContentType":
                                return headers.get("Content-Type", (String) null);
                            case "addHeader":
                                headers.add((String) args[0], (String) args[1]);
                                return null;
                            case "setHeader":
                                headers.put((String) args[0], new java.util.ArrayList<>(List.of((String) args[1])));
                                return null;
                            case "getHeader":
                                return headers.get((String) args[0], (String) null);
                            // These calls are ignored in this stub, unlike in a servlet container.
                            // The length sent is taken from the buffered body in writeTo, and
                            // flushBuffer commits nothing early, since the answer goes out only
                            // after dispatch ends. setCharacterEncoding does not change the writer
                            // either, which was already made with UTF-8 when the proxy was
                            // created.
                            case "setContentLength":
                            case "setContentLengthLong":
                            case "setCharacterEncoding":
                            case "flushBuffer":
                                return null;
                            case "getOutputStream":
                                return out;
                            case "getWriter":
                                return writer;
                            case "toString":
                                return "mock response " + status;
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            // Response methods not listed above, such as sendError, sendRedirect
                            // or addCookie, throw UnsupportedOperationException in this stub,
                            // whereas a servlet response supports them.
                            default:
                                throw new UnsupportedOperationException(method.getName());
                        }
                    });
        }

        void writeTo(HttpExchange exchange) throws IOException {
            if (writer != null) {
                writer.flush();
            }
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                exchange.getResponseHeaders().put(header.getKey(), header.getValue());
            }
            byte[] bytes = body.toByteArray();
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        }
    }
}
