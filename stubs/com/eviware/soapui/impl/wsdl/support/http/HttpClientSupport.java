package com.eviware.soapui.impl.wsdl.support.http;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class HttpClientSupport {
    private static SoapUIHttpClient httpClient;

    private HttpClientSupport() {
    }

    public static synchronized SoapUIHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new SoapUIHttpClient(HttpClients.createSystem());
        }
        return httpClient;
    }

    /** Nothing is cached per connection here, so there is nothing to clear. */
    public static void clearIdleCashedClients() {
    }

    public static String getResponseCompressionType(HttpResponse response) {
        Header contentType = response.getFirstHeader("Content-Type");
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        return getCompressionType(contentType == null ? null : contentType.getValue(),
                contentEncoding == null ? null : contentEncoding.getValue());
    }

    public static String getCompressionType(String contentType, String contentEncoding) {
        String encoding = contentEncoding == null ? "" : contentEncoding.toLowerCase();
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (encoding.contains("gzip") || type.contains("gzip")) {
            return "gzip";
        }
        if (encoding.contains("deflate")) {
            return "deflate";
        }
        return null;
    }

    /** The application's shared HTTP client. */
    public static class SoapUIHttpClient extends CloseableHttpClient {
        private final CloseableHttpClient delegate;

        public SoapUIHttpClient(CloseableHttpClient delegate) {
            this.delegate = delegate;
        }

        @Override
        protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
            return delegate.execute(target, request, context);
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }

        @Override
        @SuppressWarnings("deprecation")
        public HttpParams getParams() {
            return delegate.getParams();
        }

        @Override
        @SuppressWarnings("deprecation")
        public ClientConnectionManager getConnectionManager() {
            return delegate.getConnectionManager();
        }
    }
}
