package io.confluent.kafka.serializers.protobuf;

import com.eviware.soapui.support.protobuf.ProtobufLoader;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.Message;

import io.confluent.kafka.schemaregistry.client.CachedSchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.SchemaMetadata;
import io.confluent.kafka.schemaregistry.client.SchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.rest.RestService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.kafka.common.errors.SerializationException;

/**
 * Small replacement of the Confluent Protobuf deserializer, written from the tree's callers.
 * Reads Confluent's wire format (magic byte 0, the schema id as a 4-byte big-endian int, the
 * message indexes as zig-zag varints, then the message), asks the registry for the schema by id,
 * turns its .proto text into descriptors the way the Kafka steps do, and parses the message.
 */
public abstract class AbstractKafkaProtobufDeserializer<T extends Message> {
    private static final byte MAGIC_BYTE = 0;
    private static final int IDENTITY_MAP_CAPACITY = 100;

    protected SchemaRegistryClient schemaRegistry;
    private Class<T> specificProtobufClass;
    private final Map<Integer, Descriptors.FileDescriptor> fileDescriptors = new ConcurrentHashMap<>();

    protected KafkaProtobufDeserializerConfig deserializerConfig(Map<String, ?> props) {
        return new KafkaProtobufDeserializerConfig(props == null ? new HashMap<>() : props);
    }

    protected void configure(KafkaProtobufDeserializerConfig config, Class<T> type) {
        this.specificProtobufClass = type;
        if (schemaRegistry == null) {
            String url = config.getSchemaRegistryUrl();
            if (url != null && !url.isEmpty()) {
                Map<String, Object> auth = new HashMap<>();
                auth.put(KafkaProtobufDeserializerConfig.BASIC_AUTH_CREDENTIALS_SOURCE,
                        config.getString(KafkaProtobufDeserializerConfig.BASIC_AUTH_CREDENTIALS_SOURCE));
                String userInfo = config.getString(KafkaProtobufDeserializerConfig.USER_INFO_CONFIG);
                if (userInfo != null && !userInfo.isEmpty()) {
                    auth.put(KafkaProtobufDeserializerConfig.USER_INFO_CONFIG, userInfo);
                }
                schemaRegistry = new CachedSchemaRegistryClient(new RestService(url), IDENTITY_MAP_CAPACITY, auth);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected T deserialize(byte[] payload) throws SerializationException {
        if (payload == null) {
            return null;
        }
        if (schemaRegistry == null) {
            // Without a schema.registry.url this stub builds no client and fails only here, at the
            // first message, whereas Confluent's deserializer fails already at configure, because
            // that setting has no default there.
            throw new SerializationException("No schema registry is configured");
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(payload);
            if (buffer.get() != MAGIC_BYTE) {
                throw new SerializationException("Unknown magic byte");
            }
            int schemaId = buffer.getInt();
            int[] indexes = readMessageIndexes(buffer);
            byte[] message = new byte[buffer.remaining()];
            buffer.get(message);
            if (specificProtobufClass != null) {
                return (T) specificProtobufClass.getMethod("parseFrom", byte[].class).invoke(null, (Object) message);
            }
            Descriptors.Descriptor descriptor = messageDescriptor(fileDescriptor(schemaId), indexes);
            return (T) DynamicMessage.parseFrom(descriptor, message);
        } catch (SerializationException e) {
            throw e;
        } catch (Exception e) {
            throw new SerializationException("Error deserializing Protobuf message", e);
        }
    }

    private static int[] readMessageIndexes(ByteBuffer buffer) {
        int count = readZigZagVarint(buffer);
        if (count == 0) {
            return new int[]{0};
        }
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            indexes[i] = readZigZagVarint(buffer);
        }
        return indexes;
    }

    private static int readZigZagVarint(ByteBuffer buffer) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buffer.get();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return (value >>> 1) ^ -(value & 1);
    }

    private Descriptors.FileDescriptor fileDescriptor(int schemaId) throws Exception {
        Descriptors.FileDescriptor cached = fileDescriptors.get(schemaId);
        if (cached != null) {
            return cached;
        }
        SchemaMetadata schema = schemaRegistry.getSchemaMetadataById(schemaId);
        // Only the schema text is passed on, so references registered with the schema are not
        // fetched, unlike Confluent's deserializer, which loads referenced schemas from the
        // registry.
        File descFile = ProtobufLoader.getDescFile(schema.getSchema());
        try (InputStream stream = new FileInputStream(descFile)) {
            List<DescriptorProtos.FileDescriptorProto> files = DescriptorProtos.FileDescriptorSet.parseFrom(stream).getFileList();
            Map<String, Descriptors.FileDescriptor> built = new HashMap<>();
            Descriptors.FileDescriptor main = null;
            for (DescriptorProtos.FileDescriptorProto file : files) {
                Descriptors.FileDescriptor[] dependencies = file.getDependencyList().stream()
                        .map(built::get).filter(d -> d != null).toArray(Descriptors.FileDescriptor[]::new);
                main = Descriptors.FileDescriptor.buildFrom(file, dependencies);
                built.put(file.getName(), main);
            }
            if (main == null) {
                throw new SerializationException("Schema " + schemaId + " has no Protobuf file");
            }
            fileDescriptors.put(schemaId, main);
            return main;
        } finally {
            descFile.delete();
        }
    }

    private static Descriptors.Descriptor messageDescriptor(Descriptors.FileDescriptor file, int[] indexes) {
        Descriptors.Descriptor descriptor = file.getMessageTypes().get(indexes[0]);
        for (int i = 1; i < indexes.length; i++) {
            descriptor = descriptor.getNestedTypes().get(indexes[i]);
        }
        return descriptor;
    }
}
