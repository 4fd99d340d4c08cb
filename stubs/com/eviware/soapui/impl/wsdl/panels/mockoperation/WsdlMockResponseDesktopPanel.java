package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.support.components.MockResponseMessageEditor;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.JLabel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlMockResponse: its name over the editor of its response, with the
 * registered views and inspectors.
 */
public class WsdlMockResponseDesktopPanel extends ModelItemDesktopPanel<WsdlMockResponse> {
    private MockResponseMessageEditor<WsdlMockResponse> responseEditor;

    public WsdlMockResponseDesktopPanel(WsdlMockResponse modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        if (getModelItem() != null) {
            responseEditor = new MockResponseMessageEditor<>(getModelItem(), WsdlMockResponse.RESPONSE_CONTENT_PROPERTY,
                    getModelItem()::setResponseContent);
            add(responseEditor, BorderLayout.CENTER);
        }
    }

    public MockResponseMessageEditor<WsdlMockResponse> getResponseEditor() {
        return responseEditor;
    }

    @Override
    protected boolean release() {
        if (responseEditor != null) {
            responseEditor.release();
        }
        return super.release();
    }
}
