package com.eviware.soapui.impl.multiconfiguration;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum MCProtocolType {
    KAFKA("Kafka"), REST("REST"), GRPC("gRPC"), UNKNOWN("Unknown");

    private final String displayableName;

    MCProtocolType(String displayableName) {
        this.displayableName = displayableName;
    }

    public String getDisplayableName() {
        return displayableName;
    }
}
