package com.eviware.soapui.impl.wsdl.panels.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.impl.wsdl.endpoint.ApiEndpointOverviewPanel;
import javax.swing.JLabel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlInterface.
 */
public class WsdlInterfaceDesktopPanel extends ModelItemDesktopPanel<WsdlInterface> {
    public WsdlInterfaceDesktopPanel(WsdlInterface modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }


    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        Object endpointsTab = buildEndpointsTab(getModelItem());
        if (endpointsTab instanceof java.awt.Component component) {
            add(component, BorderLayout.CENTER);
        }
    }

    protected ApiEndpointOverviewPanel buildEndpointsTab(WsdlInterface service) {
        return null;
    }
}
