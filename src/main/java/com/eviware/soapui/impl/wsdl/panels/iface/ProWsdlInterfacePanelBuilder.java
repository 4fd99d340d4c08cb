/*
 * Panel builder whose buildDesktopPanel returns a ProWsdlInterfaceDesktopPanel for the given
 * interface in place of the base panel.
 */
package com.eviware.soapui.impl.wsdl.panels.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;

public class ProWsdlInterfacePanelBuilder extends WsdlInterfacePanelBuilder {

    @Override
    public ProWsdlInterfaceDesktopPanel buildDesktopPanel(WsdlInterface service) {
        return new ProWsdlInterfaceDesktopPanel(service);
    }
}
