/*
 * Interface desktop panel whose endpoints tab is a ProApiEndpointOverviewPanel built from the same
 * WsdlInterface, passed as an Interface; everything else is inherited from
 * WsdlInterfaceDesktopPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.model.iface.Interface;

public class ProWsdlInterfaceDesktopPanel extends WsdlInterfaceDesktopPanel {

    public ProWsdlInterfaceDesktopPanel(WsdlInterface service) {
        super(service);
    }

    @Override
    protected ProApiEndpointOverviewPanel buildEndpointsTab(WsdlInterface service) {
        return new ProApiEndpointOverviewPanel((Interface) service);
    }
}
