package com.eviware.soapui.ui;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InspectorStateChangedMessage {
    private final InspectorEntry sender;
    private final boolean expanded;

    public InspectorStateChangedMessage(InspectorEntry sender, boolean expanded) {
        this.sender = sender;
        this.expanded = expanded;
    }

    public InspectorEntry getSender() {
        return sender;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
