package com.eviware.soapui.model.iface;

import java.util.List;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Operation extends ModelItem {
    Interface<?> getInterface();

    int getRequestCount();

    Request getRequestAt(int index);

    Request getRequestByName(String requestName);

    List<? extends Request> getRequestList();

    boolean isUnidirectional();

    boolean isBidirectional();

    default String getAction() {
        return null;
    }

    default MessagePart[] getDefaultRequestParts() {
        return new MessagePart[0];
    }

    default MessagePart[] getDefaultResponseParts() {
        return new MessagePart[0];
    }

    /** Builds a sample request from the definition; operations without one give none. */
    default String createRequest(boolean buildOptional) {
        return null;
    }
}
