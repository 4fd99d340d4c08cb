package com.welvitro.ready.messages;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: asks the application
 * to restart, with the reason, posted on the event bus.
 */
public class RestartRequestedMessage {
    private final String reason;

    public RestartRequestedMessage(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
