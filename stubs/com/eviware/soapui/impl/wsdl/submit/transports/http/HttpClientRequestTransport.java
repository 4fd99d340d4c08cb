package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The HTTP transport keeps its filter chain and runs it, but sends nothing: a request
 * through it ends unanswered.
 */
public class HttpClientRequestTransport implements RequestTransport {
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
    }

    @Override
    public Response sendRequest(SubmitContext submitContext, Request request) throws Exception {
        for (RequestFilter filter : new ArrayList<>(filters)) {
            filter.filterRequest(submitContext, request);
        }
        for (RequestFilter filter : new ArrayList<>(filters)) {
            filter.afterRequest(submitContext, request);
        }
        return null;
    }
}
