package io.confluent.kafka.schemaregistry.client;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SchemaMetadata {
}
