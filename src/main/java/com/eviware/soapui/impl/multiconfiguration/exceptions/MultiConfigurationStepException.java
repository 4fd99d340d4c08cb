/*
 * Checked exception that carries only a message and adds no state of its own.
 */
package com.eviware.soapui.impl.multiconfiguration.exceptions;

public class MultiConfigurationStepException extends Exception {
    public MultiConfigurationStepException(String message) {
        super(message);
    }
}
