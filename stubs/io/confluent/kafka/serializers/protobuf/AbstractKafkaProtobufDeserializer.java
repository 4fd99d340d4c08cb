package io.confluent.kafka.serializers.protobuf;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractKafkaProtobufDeserializer<T> {
}
