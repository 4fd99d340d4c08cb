package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.Response;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Small helpers on urls and HTTP status codes.
 */
public class HttpUtils {
    private HttpUtils() {
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }

    public static String completeUrlWithHttpIfProtocolIsMissing(String url) {
        if (url == null || url.isEmpty() || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }

    public static boolean isSuccessStatus(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isErrorStatus(int statusCode) {
        return statusCode >= 400;
    }

    public static int getStatusCode(Response response) {
        return response instanceof HttpResponse ? ((HttpResponse) response).getStatusCode() : 0;
    }

    public static boolean canHavePayload(RestRequestInterface.HttpMethod method) {
        return method != null && method.hasRequestBody();
    }

    public static String urlEncodeWithUtf8(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static Map<String, String> getQueryParams(String query) {
        Map<String, String> result = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            int ix = pair.indexOf('=');
            String name = ix < 0 ? pair : pair.substring(0, ix);
            String value = ix < 0 ? "" : pair.substring(ix + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }
}
