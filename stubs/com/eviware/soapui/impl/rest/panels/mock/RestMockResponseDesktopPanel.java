package com.eviware.soapui.impl.rest.panels.mock;

import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The editor panel of a REST mock response.
 */
public class RestMockResponseDesktopPanel extends ModelItemDesktopPanel<RestMockResponse> {
    public RestMockResponseDesktopPanel(RestMockResponse mockResponse) {
        super(mockResponse);
    }
}
