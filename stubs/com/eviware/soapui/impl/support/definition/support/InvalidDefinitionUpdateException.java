package com.eviware.soapui.impl.support.definition.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InvalidDefinitionUpdateException extends RuntimeException {
    public InvalidDefinitionUpdateException(String message) {
        super(message);
    }
}
