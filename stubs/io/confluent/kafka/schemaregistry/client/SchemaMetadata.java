package io.confluent.kafka.schemaregistry.client;

/**
 * Small replacement of the Confluent schema registry client, written from the tree's callers.
 * A registered schema: its id, version, type (AVRO when the registry names none) and text.
 */
public class SchemaMetadata {
    public static final String AVRO = "AVRO";

    private final int id;
    private final int version;
    private final String schemaType;
    private final String schema;

    public SchemaMetadata(int id, int version, String schema) {
        this(id, version, AVRO, schema);
    }

    public SchemaMetadata(int id, int version, String schemaType, String schema) {
        this.id = id;
        this.version = version;
        this.schemaType = schemaType == null || schemaType.isEmpty() ? AVRO : schemaType;
        this.schema = schema;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public String getSchema() {
        return schema;
    }
}
