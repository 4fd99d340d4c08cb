package com.eviware.soapui.impl;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.SoapUIException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Importing a WSDL is host work (definition loading) that is not part of this build.
 */
public class WsdlInterfaceFactory {
    public static final String WSDL_TYPE = "wsdl";

    private WsdlInterfaceFactory() {
    }

    public static WsdlInterface[] importWsdl(WsdlProject project, String url, boolean createRequests) throws SoapUIException {
        throw new SoapUIException("WSDL definitions cannot be read in this build: " + url);
    }
}
