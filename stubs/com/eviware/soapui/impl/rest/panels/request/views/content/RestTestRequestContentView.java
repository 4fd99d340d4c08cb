package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "HTTP Content" view of a REST request of a test step.
 */
public class RestTestRequestContentView extends RestRequestContentView {
    public RestTestRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor restRequestMessageEditor,
                                      RestRequestInterface restRequest) {
        super(restRequestMessageEditor, restRequest);
    }
}
