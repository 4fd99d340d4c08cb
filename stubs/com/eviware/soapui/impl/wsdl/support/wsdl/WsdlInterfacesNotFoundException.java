package com.eviware.soapui.impl.wsdl.support.wsdl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlInterfacesNotFoundException extends Exception {
    public WsdlInterfacesNotFoundException(String message) {
        super(message);
    }
}
