package io.confluent.kafka.serializers;

import io.confluent.kafka.schemaregistry.client.CachedSchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.SchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.rest.RestService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Serializer;

/**
 * Small replacement of the Confluent Avro serializer, which the Kafka publish step names by class:
 * writes a record in Confluent's wire format (magic byte 0, the id of the subject's latest schema
 * as a 4-byte big-endian int, then the Avro binary). The subject is "{topic}-key" or
 * "{topic}-value".
 */
public class KafkaAvroSerializer implements Serializer<Object> {
    private SchemaRegistryClient schemaRegistry;
    private boolean isKey;

    public KafkaAvroSerializer() {
    }

    public KafkaAvroSerializer(SchemaRegistryClient schemaRegistry) {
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
    public byte[] serialize(String topic, Object data) {
        if (data == null) {
            return null;
        }
        // The Confluent serializer also takes primitives such as String or Integer; this stub
        // takes only GenericRecord.
        if (!(data instanceof GenericRecord record)) {
            throw new SerializationException("Only Avro records can be serialized, not " + data.getClass().getName());
        }
        try {
            // Writes the subject's latest schema id and registers nothing; the Confluent
            // serializer by default registers the record's own schema and writes its id.
            int id = schemaRegistry.getLatestSchemaMetadata(topic + (isKey ? "-key" : "-value")).getId();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            out.write(ByteBuffer.allocate(4).putInt(id).array());
            BinaryEncoder encoder = EncoderFactory.get().directBinaryEncoder(out, null);
            new GenericDatumWriter<GenericRecord>(record.getSchema()).write(record, encoder);
            encoder.flush();
            return out.toByteArray();
        } catch (Exception e) {
            throw new SerializationException("Error serializing Avro message", e);
        }
    }
}
