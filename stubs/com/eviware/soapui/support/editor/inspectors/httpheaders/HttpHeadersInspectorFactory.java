package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the "HTTP Headers" inspector over an HTTP request's headers. The response headers come
 * from the transport, which is not here: no response inspector.
 */
public class HttpHeadersInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory {
    public String getInspectorId() {
        return HttpHeadersInspector.INSPECTOR_ID;
    }

    protected HttpHeadersInspector createInspector(HttpHeadersInspectorModel model) {
        return new HttpHeadersInspector(model);
    }

    public EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        if (modelItem instanceof AbstractHttpRequestInterface<?> request) {
            return createInspector(new RequestHeadersModel(request));
        }
        return null;
    }

    public EditorInspector<?> createResponseInspector(Editor<?> editor, ModelItem modelItem) {
        // Always null in this stub, unlike the host, which also makes a headers inspector for
        // responses.
        return null;
    }

    /** The request's own headers, written back on each edit. */
    public static class RequestHeadersModel extends HttpHeadersInspectorModel.AbstractHeadersModel<AbstractHttpRequestInterface<?>> {
        public RequestHeadersModel(AbstractHttpRequestInterface<?> request) {
            super(false, request, AbstractHttpRequestInterface.REQUEST_HEADERS_PROPERTY);
        }

        public StringToStringsMap getHeaders() {
            return getModelItem().getRequestHeaders();
        }

        public void setHeaders(StringToStringsMap headers) {
            getModelItem().setRequestHeaders(headers);
        }
    }
}
