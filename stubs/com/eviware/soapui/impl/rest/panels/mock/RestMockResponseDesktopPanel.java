package com.eviware.soapui.impl.rest.panels.mock;

import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.support.components.MockResponseMessageEditor;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.JLabel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The editor panel of a REST mock response: its name over the editor of its response, with the
 * registered views and inspectors.
 */
public class RestMockResponseDesktopPanel extends ModelItemDesktopPanel<RestMockResponse> {
    private final MockResponseMessageEditor<RestMockResponse> responseEditor;

    public RestMockResponseDesktopPanel(RestMockResponse mockResponse) {
        super(mockResponse);
        add(new JLabel(mockResponse.getName()), BorderLayout.NORTH);
        responseEditor = new MockResponseMessageEditor<>(mockResponse, RestMockResponse.RESPONSE_CONTENT_PROPERTY,
                mockResponse::setResponseContent);
        add(responseEditor, BorderLayout.CENTER);
    }

    public MockResponseMessageEditor<RestMockResponse> getResponseEditor() {
        return responseEditor;
    }

    @Override
    protected boolean release() {
        responseEditor.release();
        return super.release();
    }
}
