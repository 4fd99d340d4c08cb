/*
 * Turns Kafka record bytes in Confluent's schema-registry Protobuf format into JSON text. The
 * inherited deserialize(bytes) produces a Message, which is then printed as JSON with the .proto
 * field names kept. Configuration picks the target message class from the key-type or value-type
 * setting, depending on whether keys or values are being decoded. Constructors that take a
 * registry client set the inherited schemaRegistry field before any configure call.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.protobuf;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

import io.confluent.kafka.schemaregistry.client.SchemaRegistryClient;
import io.confluent.kafka.serializers.protobuf.AbstractKafkaProtobufDeserializer;
import io.confluent.kafka.serializers.protobuf.KafkaProtobufDeserializerConfig;

import java.util.Map;

import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Deserializer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfluentKafkaProtobufDeserializer extends AbstractKafkaProtobufDeserializer<Message> implements
        Deserializer<String> {

    private final String DESERIALIZATION_FAILED = "Unable to deserialize the message with the current connection settings.";
    /**
     * Config keys naming the Protobuf class to decode into, one for record keys and one for record
     * values.
     */
    private final String KEY_TYPE = "specific.protobuf.key.type";
    private final String VALUE_TYPE = "specific.protobuf.value.type";
    private static final Logger log = LogManager.getLogger(ConfluentKafkaProtobufDeserializer.class);


    public ConfluentKafkaProtobufDeserializer() {

    }

    public ConfluentKafkaProtobufDeserializer(SchemaRegistryClient client) {
        schemaRegistry = client;
    }

    public ConfluentKafkaProtobufDeserializer(SchemaRegistryClient client, Map<String, ?> props) {
        // Delegates with a null message class.
        this(client, props, null);
    }

    public ConfluentKafkaProtobufDeserializer(
            SchemaRegistryClient client, Map<String, ?> props, Class<Message> type
    ) {
        schemaRegistry = client;
        configure(deserializerConfig(props), type);
    }

    @Override
    public void configure(Map<String, ?> configs, boolean isKey) {
        this.configure(new KafkaProtobufDeserializerConfig(
                configs), isKey);
    }

    @SuppressWarnings("unchecked")
    protected void configure(KafkaProtobufDeserializerConfig config, boolean isKey) {
        if (isKey) {
            // Choosing the key-type or value-type setting lets one class decode either side of a
            // record; the class read from config is cast unchecked to a Message class.
            this.configure(config, (Class<Message>) config.getClass(KEY_TYPE));
        } else {
            this.configure(config, (Class<Message>) config.getClass(VALUE_TYPE));
        }
    }

    @Override
    public String deserialize(String s, byte[] bytes) {
        try {
            Message message;
            // The topic argument s is not used, so decoding depends only on the bytes and the
            // configured settings.
            message = deserialize(bytes);
            // preservingProtoFieldNames keeps the .proto names, so a field user_id prints as
            // user_id rather than userId.
            return JsonFormat.printer().preservingProtoFieldNames().print(message);
        } catch (SerializationException | InvalidProtocolBufferException e) {
            log.error(DESERIALIZATION_FAILED);
        }
        return null;
    }

    @Override
    public void close() {

    }
}
