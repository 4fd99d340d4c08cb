package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpClientRequestTransport;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * In the HTTP chain in place of the endpoint strategy filter: while the project is in environment
 * mode, a request goes to its service's endpoint in the active environment, as the project's
 * endpoint support computes it; otherwise it keeps its own endpoint.
 */
public class EnvironmentRequestFilter implements RequestFilter {
    @Override
    public void filterRequest(SubmitContext context, Request request) {
        // Only HTTP requests whose operation and interface lead to a Pro project are redirected.
        // Any other request, including one with no operation or interface, keeps its endpoint.
        if (request instanceof AbstractHttpRequest && request.getOperation() != null && request.getOperation().getInterface() != null
                && request.getOperation().getInterface().getProject() instanceof WsdlProjectPro) {
            WsdlProject project = (WsdlProject) request.getOperation().getInterface().getProject();
            if (project.isEnvironmentMode()) {
                context.setProperty(HttpClientRequestTransport.REQUEST_ENDPOINT, project.getEndpointSupport().getEndpoint(request));
            }
        }
    }

    @Override
    public void afterRequest(SubmitContext context, Request request) {
        // This runs after every request, even one that got no endpoint above, so an endpoint never
        // carries over to a later request that shares the context.
        context.removeProperty(HttpClientRequestTransport.REQUEST_ENDPOINT);
    }
}
