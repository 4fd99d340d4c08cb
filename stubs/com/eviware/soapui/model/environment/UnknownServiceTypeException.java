package com.eviware.soapui.model.environment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UnknownServiceTypeException extends RuntimeException {
    public UnknownServiceTypeException(String message) {
        super(message);
    }

    public UnknownServiceTypeException(org.apache.xmlbeans.StringEnumAbstractBase serviceType) {
        super("Unknown service type: " + serviceType);
    }
}
