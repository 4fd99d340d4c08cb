package com.eviware.soapui.impl.multiconfiguration.kafka;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface KafkaCommonConnectionSettings {
    enum SettingsType {
        SUBSCRIBE, PUBLISH
    }

    SettingsType getSettingsType();

    String getSchemaRegistryUrl();

    String getSchemaRegistryAuthProfile();
}
