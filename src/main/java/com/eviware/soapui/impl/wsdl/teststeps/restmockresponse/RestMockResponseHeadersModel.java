/*
 * Connects the HTTP headers inspector to a REST mock response test step, so that the inspector
 * shows and edits the step's response headers. Both header accessors pass straight through to the
 * wrapped step. The help URL is a fixed relative path.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.support.HasHelpUrl;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspectorModel;
import com.eviware.soapui.support.types.StringToStringsMap;

public class RestMockResponseHeadersModel extends HttpHeadersInspectorModel.AbstractHeadersModel<RestMockResponseTestStep> implements HasHelpUrl {

    public RestMockResponseHeadersModel(RestMockResponseTestStep mockResponse) {
        super(false, mockResponse, "");
    }

    @Override
    public StringToStringsMap getHeaders() {
        return getModelItem().getResponseHeaders();
    }

    @Override
    public void setHeaders(StringToStringsMap headers) {
        getModelItem().setResponseHeaders(headers);
    }

    @Override
    public String getHelpUrl() {
        return "/projects/ui/request/request/horizontal/headers.html";
    }

}
