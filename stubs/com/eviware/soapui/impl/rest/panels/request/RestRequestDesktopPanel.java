package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a REST request.
 */
public class RestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<RestRequestInterface, RestRequestInterface> {
    public RestRequestDesktopPanel(RestRequestInterface modelItem) {
        super(modelItem, modelItem);
    }
}
