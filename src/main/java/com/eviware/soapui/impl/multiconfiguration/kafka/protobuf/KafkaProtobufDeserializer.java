/*
 * Decodes Kafka bytes into JSON using a Protobuf descriptor taken from the config map instead of a
 * generated class. configure stores the descriptor, and deserialize parses a DynamicMessage with
 * it and prints that message as JSON.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.util.JsonFormat;
import com.welvitro.ready.core.Logging;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.kafka.common.serialization.Deserializer;

/**
 * Protobuf deserializer for Kafka
 */
public class KafkaProtobufDeserializer implements Deserializer {

    /**
     * Null until configure runs, or when the map lacks the entry; deserialize then returns null.
     */
    private Descriptors.Descriptor messageType;

    @Override
    public void configure(Map configs, boolean isKey) {
        if (isKey) {
            // Keys use the KEY_SCHEMA entry and values use SCHEMA; an entry of any other type
            // throws ClassCastException here.
            this.messageType = (Descriptors.Descriptor) configs
                    .get("KEY_SCHEMA");
        } else {
            this.messageType = (Descriptors.Descriptor) configs.get("SCHEMA");
        }
    }

    @Override
    @Nullable
    public String deserialize(String s, byte[] bytes) {
        if (this.messageType == null) {
            return null;
        }
        try {
            DynamicMessage message = DynamicMessage.parseFrom(messageType, bytes);
            return JsonFormat.printer().preservingProtoFieldNames().print(message);
        } catch (Exception e) {
            Logging.logError(e);
            return null;
        }
    }
}
