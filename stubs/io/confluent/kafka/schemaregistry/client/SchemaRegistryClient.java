package io.confluent.kafka.schemaregistry.client;

import java.io.IOException;

import org.apache.avro.Schema;

/**
 * Small replacement of the Confluent schema registry client, written from the tree's callers.
 */
public interface SchemaRegistryClient {
    /** The latest schema registered under the subject. */
    SchemaMetadata getLatestSchemaMetadata(String subject) throws IOException;

    /** The schema with this id, read as Avro. */
    Schema getBySubjectAndID(String subject, int id) throws IOException;

    /** The schema with this id, with its type and text. */
    SchemaMetadata getSchemaMetadataById(int id) throws IOException;
}
