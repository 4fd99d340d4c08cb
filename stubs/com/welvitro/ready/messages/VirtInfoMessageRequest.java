package com.welvitro.ready.messages;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: asks a
 * virtualization server for its virts, posted on the event bus.
 */
public class VirtInfoMessageRequest {
    private final int requestId;
    private final String url;
    private final String username;
    private final String password;

    public VirtInfoMessageRequest(int requestId, String url, String username, String password) {
        this.requestId = requestId;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
