/*
 * Forwards monitor callbacks on proxied traffic to configured event handlers. The constructor
 * declares four handler types whose names and class names pair by position. Each callback puts its
 * arguments into a named map under those names and calls invokeHandlers scoped to a model item.
 * That item is the project for request and proxy events, and is chosen per exchange kind for
 * onMessageExchange. beforeProxy and afterProxy share project, request, response and method, and
 * afterProxy adds the captured exchange.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.JProxyServletWsdlMonitorMessageExchange;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListener;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import org.apache.http.HttpRequest;

public class EventHandlersMonitorListener extends AbstractEventHandlerMetaData implements MonitorListener {

    public EventHandlersMonitorListener() {
        // "log" closes each declared list, but no callback in this class puts it into params.
        addType("MonitorListener.afterProxy", new String[]{"project", "request", "response", "method", "messageExchange",
                        "log"},
                new String[]{WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(),
                        HttpRequest.class.getName(), WsdlMonitorMessageExchange.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("MonitorListener.beforeProxy", new String[]{"project", "request", "response", "method", "log"},
                new String[]{WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(),
                        HttpRequest.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("MonitorListener.onMessageExchange", new String[]{"messageExchange", "log"},
                new String[]{WsdlMonitorMessageExchange.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("MonitorListener.onRequest", new String[]{"project", "request", "response", "log"}, new String[]{
                WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(),
                "org.apache.logging.log4j.Logger"});
    }

    public void afterProxy(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method,
                           WsdlMonitorMessageExchange capturedData) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("project", project);
        params.put("request", request);
        params.put("response", response);
        params.put("method", method);
        // Stored as messageExchange to match the afterProxy declaration rather than under the
        // parameter name capturedData.
        params.put("messageExchange", capturedData);
        invokeHandlers(project, params, "MonitorListener.afterProxy");
    }

    public void beforeProxy(WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("project", project);
        params.put("request", request);
        params.put("response", response);
        params.put("method", method);
        invokeHandlers(project, params, "MonitorListener.beforeProxy");
    }

    public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("messageExchange", messageExchange);
        // A proxy-servlet exchange is scoped to its project, while any other exchange uses its own
        // model item. Handlers for the same type may therefore be looked up at different levels
        // depending on the exchange kind.
        ModelItem modelItem = messageExchange instanceof JProxyServletWsdlMonitorMessageExchange
                ? ((JProxyServletWsdlMonitorMessageExchange) messageExchange).getProject()
                : messageExchange.getModelItem();
        invokeHandlers(modelItem, params, "MonitorListener.onMessageExchange");
    }

    public void onRequest(WsdlProject project, ServletRequest request, ServletResponse response) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("project", project);
        params.put("request", request);
        params.put("response", response);
        // onRequest carries only the project and the raw servlet request and response, with no
        // method or exchange.
        invokeHandlers(project, params, "MonitorListener.onRequest");
    }
}
