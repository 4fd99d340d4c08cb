/*
 * Runs the filters, then builds the Apache HttpClient method itself from the request, the
 * endpoint, the headers and the auth profile, sends it, and fills a single-part response through
 * setters. The host transport creates the HTTP method and stores it in the context before the
 * filters run, so they can shape it. Here the method exists only after every filterRequest call,
 * so a filter can change the request or set context properties but never the method itself.
 */
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.welvitro.ready.core.Registries;
import org.apache.http.Header;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The HTTP transport: runs its filter chain and the registered request filters, sends the request
 * through the shared HTTP client (Apache HttpClient) and keeps status, headers and body on the
 * response it sets on the request. The run context gets the sent method ("httpMethod"), its URI
 * ("requestUri"), the sent body ("requestContent") and the response ("httpResponse"). A filter may
 * name the endpoint to send to ("requestEndpoint"); a request with no endpoint to send to fails.
 */
public class HttpClientRequestTransport implements RequestTransport {
    public static final String HTTP_METHOD = "httpMethod";
    public static final String REQUEST_URI = "requestUri";
    public static final String REQUEST_CONTENT = "requestContent";
    public static final String RESPONSE = "httpResponse";
    /** Set by a filter of the chain to send the request to another endpoint than its own. */
    public static final String REQUEST_ENDPOINT = "requestEndpoint";

    private final List<RequestFilter> filters = new ArrayList<>();

    @Override
    public void addRequestFilter(RequestFilter filter) {
        filters.add(filter);
    }

    @Override
    public void removeRequestFilter(RequestFilter filter) {
        filters.remove(filter);
    }

    /** Puts the new filter where the first filter of the given class was; appends it if there is none. */
    public <T extends RequestFilter> void replaceRequestFilter(Class<T> filterClass, RequestFilter newFilter) {
        for (int i = 0; i < filters.size(); i++) {
            if (filterClass.isInstance(filters.get(i))) {
                filters.set(i, newFilter);
                return;
            }
        }
        filters.add(newFilter);
    }

    public List<RequestFilter> getRequestFilters() {
        return new ArrayList<>(filters);
    }

    @Override
    public void abortRequest(SubmitContext submitContext) {
        Object method = submitContext.getProperty(HTTP_METHOD);
        if (method instanceof SentMethod) {
            ((SentMethod) method).request.abort();
        }
    }

    @Override
    public Response sendRequest(SubmitContext submitContext, Request request) throws Exception {
        List<RequestFilter> chain = new ArrayList<>(filters);
        chain.addAll(Registries.getListenerRegistry().getListeners(RequestFilter.class));
        for (RequestFilter filter : chain) {
            filter.filterRequest(submitContext, request);
        }
        HttpResponse response = null;
        if (request instanceof AbstractHttpRequest) {
            response = send(submitContext, (AbstractHttpRequest<?>) request);
        }
        for (RequestFilter filter : chain) {
            filter.afterRequest(submitContext, request);
        }
        return response;
    }

    private HttpResponse send(SubmitContext context, AbstractHttpRequest<?> request) throws Exception {
        String methodName = "POST";
        Object filteredEndpoint = context.getProperty(REQUEST_ENDPOINT);
        String url = expand(context, filteredEndpoint instanceof String ? (String) filteredEndpoint : request.getEndpoint());
        if (url == null || url.isBlank()) {
            String service = request.getOperation() == null ? request.getName() : request.getOperation().getInterface().getName();
            throw new MissedEndpointException(filteredEndpoint instanceof String
                    ? "The active environment has no endpoint for [" + service + "]" : "No endpoint set for [" + service + "]");
        }
        StringToStringsMap headers = new StringToStringsMap();
        String contentType = "text/xml;charset=UTF-8";
        String soap12Action = null;
        if (request instanceof HttpRequestInterface) {
            HttpRequestInterface<?> httpRequest = (HttpRequestInterface<?>) request;
            methodName = httpRequest.getMethod().getName();
            url = buildUrl(context, url, httpRequest, headers);
            contentType = httpRequest.getMediaType();
        } else if (request instanceof WsdlRequest && request.getOperation() != null) {
            // the content type of the interface's SOAP version; SOAP 1.2 gives the action as its parameter
            WsdlOperation operation = ((WsdlRequest) request).getOperation();
            SoapVersion soapVersion = operation.getInterface().getSoapVersion();
            contentType = soapVersion.getContentType();
            if (soapVersion == SoapVersion.Soap12) {
                soap12Action = operation.getAction();
            } else {
                headers.add("SOAPAction", "\"" + operation.getAction() + "\"");
            }
        }
        for (Map.Entry<String, List<String>> header : request.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                headers.add(header.getKey(), expand(context, value));
            }
        }

        SentMethod method = new SentMethod(methodName, URI.create(url));
        String content = null;
        if (method.request instanceof HttpEntityEnclosingRequestBase && request instanceof HttpRequestInterface
                && request.getAttachmentCount() > 0) {
            // an attached file is the body, sent with the request's media type
            try (InputStream in = request.getAttachmentAt(0).getInputStream()) {
                ((HttpEntityEnclosingRequestBase) method.request).setEntity(new ByteArrayEntity(in.readAllBytes(),
                        ContentType.parse(contentType)));
            }
        } else if (method.request instanceof HttpEntityEnclosingRequestBase && request.getRequestContent() != null) {
            content = expand(context, request.getRequestContent());
            Charset charset = request.getEncoding() == null || request.getEncoding().isEmpty() ? StandardCharsets.UTF_8
                    : Charset.forName(request.getEncoding());
            ContentType type = ContentType.parse(contentType).withCharset(charset);
            if (soap12Action != null) {
                type = type.withParameters(new BasicNameValuePair("action", soap12Action));
            }
            ((HttpEntityEnclosingRequestBase) method.request).setEntity(new ByteArrayEntity(content.getBytes(charset), type));
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            for (String value : header.getValue()) {
                method.request.addHeader(header.getKey(), value);
            }
        }
        context.setProperty(HTTP_METHOD, method);
        context.setProperty(REQUEST_URI, method.request.getURI());
        context.setProperty(REQUEST_CONTENT, content);

        HttpClientContext httpContext = HttpClientContext.create();
        applyAuthProfile(context, request, method.request, httpContext);

        long start = System.currentTimeMillis();
        // The response is always single-part here, whatever content type comes back, whereas the
        // host reads a multipart reply into a MIME response with its attachments.
        SinglePartHttpResponse response = request instanceof WsdlRequest
                ? new WsdlSinglePartHttpResponse((WsdlRequest) request, method, context)
                : new SinglePartHttpResponse(request, method, context);
        try (CloseableHttpResponse httpResponse = HttpClientSupport.getHttpClient().execute(method.request, httpContext)) {
            byte[] body = httpResponse.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(httpResponse.getEntity());
            long timeTaken = System.currentTimeMillis() - start;
            StringToStringsMap responseHeaders = new StringToStringsMap();
            for (Header header : httpResponse.getAllHeaders()) {
                responseHeaders.add(header.getName(), header.getValue());
            }
            // the status line, under the name the program reads it by ("HTTP/1.1 200 OK")
            responseHeaders.add("#status#", httpResponse.getStatusLine().toString());
            ContentType responseType = httpResponse.getEntity() == null ? null : ContentType.get(httpResponse.getEntity());
            Charset charset = responseType == null || responseType.getCharset() == null ? StandardCharsets.UTF_8
                    : responseType.getCharset();
            response.setURL(new URL(url));
            response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
            response.setHttpVersion(httpResponse.getStatusLine().getProtocolVersion().toString());
            response.setResponseHeaders(responseHeaders);
            response.getRequestHeaders().putAll(headers);
            response.setRequestContent(content);
            response.setRawResponseBody(body);
            response.setResponseContent(new String(body, charset));
            response.setTimeTaken(timeTaken);
            method.metrics.setTimestamp(start);
            method.metrics.setTotalTime(timeTaken);
        }
        context.setProperty(RESPONSE, response);
        request.setResponse(response, context);
        return response;
    }

    /**
     * The credentials of the request's auth profile: the client answers the server's challenge
     * with them (Basic, Digest, NTLM); a preemptive Basic profile sends them with the first try.
     * An OAuth 2.0 profile's access token goes as a Bearer token.
     */
    private static void applyAuthProfile(SubmitContext context, AbstractHttpRequest<?> request, HttpRequestBase httpRequest,
                                         HttpClientContext httpContext) {
        Project project = ModelSupport.getModelItemProject(request);
        AuthRepository repository = project == null ? null : project.getAuthRepository();
        AuthEntries.BaseAuthEntry entry = repository == null || request.getAuthProfile() == null ? null
                : repository.getEntry(request.getAuthProfile());
        if (entry instanceof AuthEntries.OAuth20AuthEntry oAuth2Profile && oAuth2Profile.getAccessToken() != null
                && !oAuth2Profile.getAccessToken().isEmpty()) {
            httpRequest.setHeader("Authorization", "Bearer " + expand(context, oAuth2Profile.getAccessToken()));
        }
        if (!(entry instanceof AuthEntries.BasicAuthEntry profile)) {
            return;
        }
        String username = expand(context, profile.getUsername());
        String password = expand(context, profile.getPassword());
        BasicCredentialsProvider credentials = new BasicCredentialsProvider();
        credentials.setCredentials(AuthScope.ANY, entry.getType() == AuthEntryTypeConfig.NTLM
                ? new NTCredentials(username, password, null, expand(context, profile.getDomain()))
                : new UsernamePasswordCredentials(username, password));
        httpContext.setCredentialsProvider(credentials);
        if (entry.getType() == AuthEntryTypeConfig.BASIC && profile.getPreemptive()) {
            AuthCache authCache = new BasicAuthCache();
            authCache.put(URIUtils.extractHost(httpRequest.getURI()), new BasicScheme());
            httpContext.setAuthCache(authCache);
        }
    }

    /** The endpoint, the path with its template and matrix parameters, and the query parameters. */
    private static String buildUrl(SubmitContext context, String endpoint, HttpRequestInterface<?> request,
                                   StringToStringsMap headers) {
        String path = request.getPath() == null ? "" : request.getPath();
        StringBuilder query = new StringBuilder();
        for (TestProperty property : request.getParams().getPropertyList()) {
            RestParamProperty param = (RestParamProperty) property;
            String value = expand(context, param.getValue() == null ? param.getDefaultValue() : param.getValue());
            if (value == null) {
                continue;
            }
            if (param.getStyle() == ParameterStyle.TEMPLATE) {
                path = path.replace("{" + param.getName() + "}", encode(value, param));
            } else if (param.getStyle() == ParameterStyle.MATRIX) {
                path = path + ";" + param.getName() + "=" + encode(value, param);
            } else if (param.getStyle() == ParameterStyle.HEADER) {
                headers.add(param.getName(), value);
            } else if (param.getStyle() == ParameterStyle.QUERY && !value.isEmpty()) {
                query.append(query.length() == 0 ? '?' : '&').append(encode(param.getName(), param)).append('=')
                        .append(encode(value, param));
            }
        }
        String base = endpoint == null ? "" : endpoint;
        if (base.endsWith("/") && path.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path + query;
    }

    private static String encode(String value, RestParamProperty param) {
        return param.isDisableUrlEncoding() ? value : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String expand(SubmitContext context, String value) {
        return value == null ? null : PropertyExpander.expandProperties(context, value);
    }

    /** The sent Apache HttpClient method, with the timings of the exchange. */
    public static class SentMethod implements ExtendedHttpMethod {
        private final HttpRequestBase request;
        private final SoapUIMetrics metrics = new SoapUIMetrics();

        SentMethod(String methodName, URI uri) {
            boolean withBody = List.of("POST", "PUT", "PATCH", "DELETE").contains(methodName);
            request = withBody ? new HttpEntityEnclosingRequestBase() {
                @Override
                public String getMethod() {
                    return methodName;
                }
            } : new HttpRequestBase() {
                @Override
                public String getMethod() {
                    return methodName;
                }
            };
            request.setURI(uri);
        }

        public HttpRequestBase getHttpRequest() {
            return request;
        }

        @Override
        public SoapUIMetrics getMetrics() {
            return metrics;
        }

        @Override
        public String getMethod() {
            return request.getMethod();
        }

        @Override
        public String toString() {
            return getMethod();
        }
    }
}
