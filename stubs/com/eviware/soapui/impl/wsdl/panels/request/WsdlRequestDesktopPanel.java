package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a SOAP request of an interface.
 */
public class WsdlRequestDesktopPanel extends AbstractWsdlRequestDesktopPanel<WsdlRequest, WsdlRequest> {
    public WsdlRequestDesktopPanel(WsdlRequest request) {
        super(request, request);
    }
}
