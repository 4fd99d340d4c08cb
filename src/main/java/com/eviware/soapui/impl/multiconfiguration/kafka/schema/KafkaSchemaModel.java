/*
 * Holds one fetched registry schema: the raw schema text and, only when the loader took its Avro
 * branch, the parsed Avro schema.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.schema;

import org.apache.avro.Schema;

public class KafkaSchemaModel {
    private String schemaText;
    private Schema avroSchema;

    public String getSchemaText() {
        return schemaText;
    }

    public void setSchemaText(String schemaText) {
        this.schemaText = schemaText;
    }

    public Schema getAvroSchema() {
        return avroSchema;
    }

    public void setAvroSchema(Schema avroSchema) {
        this.avroSchema = avroSchema;
    }
}
