package com.eviware.soapui.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum PropertyDescriptor {
    MAX_IDLE_TIME("maxIdleTime", "Max Idle Time"),
    MAX_IDLE_TIME_PROPERTY("maxIdleTimeProperty", "Max Idle Time"),
    MAX_MESSAGES_RECEIVED("maxMessagesReceived", "Max Messages Received"),
    MAX_MESSAGES_RECEIVED_PROPERTY("maxMessagesReceivedProperty", "Max Messages Received"),
    MAX_RUN_TIME("maxRunTime", "Max Run Time"),
    MAX_RUN_TIME_PROPERTY("maxRunTimeProperty", "Max Run Time"),
    IGNORE_MESSAGES_BEFORE_CONNECT("ignoreMessagesBeforeConnect", "Ignore Messages Before Connect");

    private final String name;
    private final String caption;

    PropertyDescriptor(String name, String caption) {
        this.name = name;
        this.caption = caption;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }
}
