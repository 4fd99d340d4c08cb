package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "HTTP Content" view of a REST request.
 */
public class RestRequestContentView extends HttpRequestContentView {
    /** Column of the parameter values in the parameters table. */
    protected static final int VALUE_COLUMN_INDEX = 1;

    private final RestRequestInterface restRequest;

    public RestRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor restRequestMessageEditor,
                                  RestRequestInterface restRequest) {
        super(restRequestMessageEditor, restRequest);
        this.restRequest = restRequest;
    }

    @Override
    public RestRequestInterface getRestRequest() {
        return restRequest;
    }
}
