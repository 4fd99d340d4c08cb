package com.eviware.soapui.impl.wsdl.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import org.apache.http.HttpRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The monitor listeners of one monitor engine; each fire method calls all of them in order.
 */
public class SoapMonitorListenerCallBack {
    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<>();

    public void addSoapMonitorListener(MonitorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeSoapMonitorListener(MonitorListener listener) {
        listeners.remove(listener);
    }

    public void fireOnRequest(WsdlProject project, ServletRequest request, ServletResponse response) {
        for (MonitorListener listener : listeners) {
            listener.onRequest(project, request, response);
        }
    }

    public void fireBeforeProxy(WsdlProject project, ServletRequest request, ServletResponse response,
                                HttpRequest method) {
        for (MonitorListener listener : listeners) {
            listener.beforeProxy(project, request, response, method);
        }
    }

    public void fireAfterProxy(WsdlProject project, ServletRequest request, ServletResponse response,
                               HttpRequest method, WsdlMonitorMessageExchange capturedData) {
        for (MonitorListener listener : listeners) {
            listener.afterProxy(project, request, response, method, capturedData);
        }
    }

    public void fireOnMessageExchange(WsdlMonitorMessageExchange messageExchange) {
        for (MonitorListener listener : listeners) {
            listener.onMessageExchange(messageExchange);
        }
    }
}
