package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import org.apache.http.HttpRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A MonitorListener that ignores every event; subclasses override what they need.
 */
public class MonitorListenerAdapter implements MonitorListener {
    public void onRequest(WsdlProject project, ServletRequest request, ServletResponse response) {
    }

    public void beforeProxy(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method) {
    }

    public void afterProxy(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method,
                           WsdlMonitorMessageExchange capturedData) {
    }

    public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
    }
}
