package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import org.apache.http.HttpRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hears the traffic that the HTTP monitor proxies.
 */
public interface MonitorListener {
    void onRequest(WsdlProject project, ServletRequest request, ServletResponse response);

    void beforeProxy(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method);

    void afterProxy(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method,
                    WsdlMonitorMessageExchange capturedData);

    void onMessageExchange(WsdlMonitorMessageExchange messageExchange);
}
