/*
 * Listens to exchanges from the monitoring proxy and, only while the model builder is recording,
 * turns each one into a discovered request with its response attached and hands it to the builder.
 * Exchanges are cast to the proxy-servlet exchange type, whose raw bodies, headers, query string
 * and status line feed the two builders. A URL that cannot be rebuilt drops the exchange with a
 * warning. An unrecognised HTTP method falls back to GET. The original exchange is attached only
 * when it resolved to an operation, which the SOAP mock path later depends on.
 */
package com.eviware.soapui.impl.rest.discovery.proxy;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.StatusLine;
import com.eviware.soapui.impl.wsdl.monitor.JProxyServletWsdlMonitorMessageExchange;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.support.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProxyAdapter extends MonitorListenerAdapter {
    /**
     * Fallback used by extractHttpRequestMethod when the captured method name does not match an
     * enum constant.
     */
    private static final RestRequestInterface.HttpMethod DEFAULT_HTTP_METHOD = RestRequestInterface.HttpMethod.GET;
    private ModelBuilder modelBuilder;
    private Logger logger = LogManager.getLogger(ProxyAdapter.class);

    public ProxyAdapter(ModelBuilder modelBuilder) {
        this.modelBuilder = modelBuilder;
    }

    @Override
    public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
        // Exchanges arriving while recording is off are ignored entirely and never prepared.
        if (modelBuilder.isRecording()) {
            JProxyServletWsdlMonitorMessageExchange capturedData = (JProxyServletWsdlMonitorMessageExchange) messageExchange;

            URL requestURL;
            try {
                // The query string is appended back onto the target URL so the discovered request
                // keeps its parameters.
                requestURL = recreateUrl(capturedData);
            } catch (MalformedURLException e) {
                logger.warn("Badly formatted URL or parameters. Request will be ignored.", e);
                return;
            }

            RestRequestInterface.HttpMethod requestMethod = extractHttpRequestMethod(capturedData);

            // prepare runs before getOperation is read below, so the operation check sees the
            // prepared exchange.
            messageExchange.prepare(null, null);

            DiscoveredRequest.Builder builder = new DiscoveredRequest.Builder()
                    .setUrl(requestURL)
                    .setRequestMethod(requestMethod)
                    .setBody(capturedData.getRawRequestBody())
                    .setHeaders(capturedData.getRequestHeaders())
                    .setProtocolVersion(capturedData.getProtocolVersion());

            // Keeping the exchange only when it has an operation lets
            // AddDiscoveredRequestToMockService.addSoapRequestToMockService treat a missing
            // exchange as a non-SOAP request and skip it.
            if (messageExchange.getOperation() != null) {
                builder.setExchange(messageExchange);
            }

            DiscoveredRequest discoveredRequest = builder.createDiscoveredRequest();

            // The response records the target URL without the query string, unlike the request.
            DiscoveredResponse response = new DiscoveredResponse.Builder()
                    .setUrl(capturedData.getTargetUrl())
                    .setBody(capturedData.getRawResponseBody())
                    .setHeaders(capturedData.getResponseHeaders())
                    .setStatusLine(StatusLine.of(capturedData.getResponseStatusLine()))
                    .build();

            discoveredRequest.setResponse(response);

            modelBuilder.addRequest(discoveredRequest);
        }
    }

    /**
     * Enum valueOf is case-sensitive and throws for unknown or null names. For example "patch"
     * matches no constant, so a warning is logged and GET is returned.
     */
    private RestRequestInterface.HttpMethod extractHttpRequestMethod(WsdlMonitorMessageExchange capturedData) {
        try {
            return RestRequestInterface.HttpMethod.valueOf(capturedData.getRequestMethod());
        } catch (Exception e) {
            logger.warn("Failed parsing request method: \"" + capturedData.getRequestMethod() + "\" " +
                    "Using default http request method.");
            return DEFAULT_HTTP_METHOD;
        }
    }

    private URL recreateUrl(WsdlMonitorMessageExchange capturedData) throws MalformedURLException {
        if (StringUtils.isNullOrEmpty(capturedData.getQueryParameters())) {
            return capturedData.getTargetUrl();
        } else {
            return new URL(capturedData.getTargetUrl().toString() + "?" + capturedData.getQueryParameters());
        }
    }
}
