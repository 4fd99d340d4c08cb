package com.eviware.soapui.security.result;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityScanResultMessage {
    /** Ranked by severity in declaration order. */
    public enum MessageType {
        ASSERTION_INFO, ASSERTION_WARNING, ASSERTION_FAILURE, EXCEPTION
    }

    private final String message;
    private final MessageType type;

    public SecurityScanResultMessage(String message, MessageType type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public MessageType getType() {
        return type;
    }

    @Override
    public String toString() {
        return message;
    }
}
