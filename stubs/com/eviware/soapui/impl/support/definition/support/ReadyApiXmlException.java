package com.eviware.soapui.impl.support.definition.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiXmlException extends Exception {
    public enum ExceptionKind {
        WADL, WSDL, RAML, SWAGGER, XML
    }

    private final ExceptionKind kind;

    public ReadyApiXmlException(ExceptionKind kind, String message) {
        super(message);
        this.kind = kind;
    }

    public ReadyApiXmlException(ExceptionKind kind, String message, Throwable cause) {
        super(message, cause);
        this.kind = kind;
    }

    public ExceptionKind getKind() {
        return kind;
    }
}
