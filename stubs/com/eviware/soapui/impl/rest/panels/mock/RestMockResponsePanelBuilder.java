package com.eviware.soapui.impl.rest.panels.mock;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the editor panel of a REST mock response.
 */
public class RestMockResponsePanelBuilder<T extends RestMockResponse> extends EmptyPanelBuilder<T> {
    @Override
    public RestMockResponseDesktopPanel buildDesktopPanel(T mockResponse) {
        return new RestMockResponseDesktopPanel(mockResponse);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
