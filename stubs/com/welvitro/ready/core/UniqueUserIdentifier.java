package com.welvitro.ready.core;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UniqueUserIdentifier implements com.welvitro.analytics.api.UserIdentificationInformation {
    private static final UniqueUserIdentifier INSTANCE = new UniqueUserIdentifier();
    private final String id = java.util.UUID.nameUUIDFromBytes(System.getProperty("user.name", "").getBytes()).toString();

    public static UniqueUserIdentifier getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getUserId() {
        return id;
    }
}
