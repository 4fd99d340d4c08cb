package io.confluent.kafka.serializers.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import io.confluent.kafka.schemaregistry.client.CachedSchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.SchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.rest.RestService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Serializer;

/**
 * Small replacement of the Confluent Protobuf serializer, which the Kafka publish step names by
 * class: writes a message in Confluent's wire format (magic byte 0, the id of the subject's
 * latest schema as a 4-byte big-endian int, the message's indexes in its file as zig-zag varints,
 * then the message). The subject is "{topic}-key" or "{topic}-value".
 */
public class KafkaProtobufSerializer implements Serializer<Message> {
    private SchemaRegistryClient schemaRegistry;
    private boolean isKey;

    public KafkaProtobufSerializer() {
    }

    public KafkaProtobufSerializer(SchemaRegistryClient schemaRegistry) {
        this.schemaRegistry = schemaRegistry;
    }

    @Override
    public void configure(Map<String, ?> configs, boolean isKey) {
        this.isKey = isKey;
        if (schemaRegistry == null && configs.get("schema.registry.url") != null) {
            schemaRegistry = new CachedSchemaRegistryClient(new RestService(configs.get("schema.registry.url").toString()), 100, configs);
        }
    }

    @Override
    public byte[] serialize(String topic, Message message) {
        if (message == null) {
            return null;
        }
        try {
            // This looks up the subject's latest registered schema and never registers one,
            // whereas Confluent's serializer by default (auto.register.schemas is true) registers
            // the message's own schema and writes that schema's id.
            int id = schemaRegistry.getLatestSchemaMetadata(topic + (isKey ? "-key" : "-value")).getId();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            out.write(ByteBuffer.allocate(4).putInt(id).array());
            Deque<Integer> indexes = new ArrayDeque<>();
            for (Descriptors.Descriptor d = message.getDescriptorForType(); d != null; d = d.getContainingType()) {
                indexes.addFirst(d.getIndex());
            }
            if (indexes.size() == 1 && indexes.peekFirst() == 0) {
                writeZigZagVarint(out, 0);
            } else {
                writeZigZagVarint(out, indexes.size());
                for (int index : indexes) {
                    writeZigZagVarint(out, index);
                }
            }
            message.writeTo(out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new SerializationException("Error serializing Protobuf message", e);
        }
    }

    private static void writeZigZagVarint(ByteArrayOutputStream out, int value) {
        int zigZag = (value << 1) ^ (value >> 31);
        while ((zigZag & ~0x7F) != 0) {
            out.write((zigZag & 0x7F) | 0x80);
            zigZag >>>= 7;
        }
        out.write(zigZag);
    }
}
