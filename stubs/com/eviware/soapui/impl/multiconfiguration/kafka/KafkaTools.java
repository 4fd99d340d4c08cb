package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Environment lookups of Kafka connection settings; environments keep none here.
 */
public class KafkaTools {
    public static final String AVRO_SERIALIZER_NAME = "com.eviware.soapui.impl.multiconfiguration.kafka.avro.KafkaAvroSerializer";

    private KafkaTools() {
    }

    public static KafkaConnectionSettingsConfig getConnectionSettingsConfigFromActiveEnvironment(KafkaCommonStep step, WsdlProject project) {
        return null;
    }

    public static KafkaConnectionSettingsConfig getKafkaConnectionSettingsConfigFromEnvironmentSpec(KafkaCommonStep step, String environmentId, boolean create) {
        return null;
    }
}
