package com.eviware.soapui.impl.multiconfiguration.kafka;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Names of the Kafka-level metadata of a message (besides headers).
 */
public enum SpecificKafkaParameters {
    KEY("key"), PARTITION("partition");

    private final String value;

    SpecificKafkaParameters(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
