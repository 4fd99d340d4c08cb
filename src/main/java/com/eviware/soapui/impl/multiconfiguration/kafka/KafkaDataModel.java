/*
 * Pairs a message payload of any type with its list of Kafka metadata parameters; both references
 * are set once in the constructor and returned as given, without copying or validation.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import java.util.List;

/**
 *         The data model of Kafka schema
 */
public class KafkaDataModel {

    private final Object message;
    private final List<KafkaMetadataParameter> metadata;

    public KafkaDataModel(Object message, List<KafkaMetadataParameter> metadata) {
        this.message = message;
        this.metadata = metadata;
    }

    public Object getMessage() {
        return message;
    }

    public List<KafkaMetadataParameter> getMetadata() {
        return metadata;
    }

}
