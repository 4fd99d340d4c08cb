package com.welvitro.ready.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the virts of a
 * virtualization server, or the error met asking for them, posted on the event bus.
 */
public class VirtInfoMessageResponse {
    private final List<String> virtInfo;
    private final String errorMessage;

    public VirtInfoMessageResponse(List<String> virtInfo, String errorMessage) {
        this.virtInfo = virtInfo == null ? new ArrayList<>() : new ArrayList<>(virtInfo);
        this.errorMessage = errorMessage;
    }

    public List<String> getVirtInfo() {
        return virtInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
