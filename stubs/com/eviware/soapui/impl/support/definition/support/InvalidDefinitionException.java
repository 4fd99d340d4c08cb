package com.eviware.soapui.impl.support.definition.support;

import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Unchecked: the tree catches it around calls that declare nothing.
 */
public class InvalidDefinitionException extends RuntimeException {
    private String url;
    private String message;

    public InvalidDefinitionException() {
        super();
    }

    public InvalidDefinitionException(String message) {
        super(message);
        this.message = message;
    }

    public InvalidDefinitionException(Exception cause) {
        super(cause);
        this.message = cause == null ? null : cause.getMessage();
    }

    public InvalidDefinitionException(String url, Exception cause) {
        super(cause);
        this.url = url;
        this.message = cause == null ? null : cause.getMessage();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailedMessage() {
        return url == null ? message : url + ": " + message;
    }

    /** Shows the error to the user in the program's error dialog. */
    public void show() {
        UISupport.showErrorMessage(getDetailedMessage());
    }
}
