package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.JLabel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlMockResponse.
 */
public class WsdlMockResponseDesktopPanel extends ModelItemDesktopPanel<WsdlMockResponse> {
    public WsdlMockResponseDesktopPanel(WsdlMockResponse modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
    }
}
