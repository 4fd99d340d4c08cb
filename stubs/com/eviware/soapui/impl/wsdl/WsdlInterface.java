package com.eviware.soapui.impl.wsdl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlInterface {
}
