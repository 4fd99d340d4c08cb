package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs the project's
 * event handlers of the RequestFilter events, like the tree's other EventHandlers listeners.
 */
public class EventHandlersRequestFilter extends AbstractEventHandlerMetaData implements RequestFilter {
    public EventHandlersRequestFilter() {
        addType("RequestFilter.filterRequest", new String[]{"context", "request", "log"},
                new String[]{SubmitContext.class.getName(), Request.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("RequestFilter.afterRequest", new String[]{"context", "request", "log"},
                new String[]{SubmitContext.class.getName(), Request.class.getName(), "org.apache.logging.log4j.Logger"});
    }

    @Override
    public void filterRequest(SubmitContext context, Request request) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("request", request);
        invokeHandlers(request, params, "RequestFilter.filterRequest");
    }

    @Override
    public void afterRequest(SubmitContext context, Request request) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("context", context);
        params.put("request", request);
        invokeHandlers(request, params, "RequestFilter.afterRequest");
    }
}
