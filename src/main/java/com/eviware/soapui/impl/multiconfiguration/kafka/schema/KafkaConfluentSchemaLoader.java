/*
 * Fetches the latest schema for a Kafka channel's key or value from a schema registry and packages
 * it as a KafkaSchemaModel. initializeRegistryClient must be called first: it builds the inherited
 * security properties and creates the cached registry client that each later lookup uses. Subjects
 * are named from the channel name plus a -key or -value suffix. The message type then decides
 * whether a parsed Avro schema is also fetched or the schema is only checked to be Protobuf.
 * Loaded models stay in fields until the next load call replaces them.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.schema;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.exceptions.MultiConfigurationStepException;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishModel;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import io.confluent.kafka.schemaregistry.client.CachedSchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.SchemaMetadata;
import io.confluent.kafka.schemaregistry.client.SchemaRegistryClient;
import io.confluent.kafka.schemaregistry.client.rest.RestService;
import io.confluent.kafka.schemaregistry.client.rest.utils.UrlList;

import org.apache.avro.Schema;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class KafkaConfluentSchemaLoader extends KafkaConfluentSchemaAuthorization {
    /**
     * These build subject names; for example, channel "orders" gives subject "orders-value" for
     * values and "orders-key" for keys.
     */
    protected static final String CHANNEL_VALUE_SCHEMA_TEMPLATE = "%s-value";
    protected static final String CHANNEL_KEY_SCHEMA_TEMPLATE = "%s-key";
    private static final Logger log = LogManager.getLogger(KafkaConfluentSchemaLoader.class);
    private static final String AVRO_SCHEMA_TYPE = "AVRO";
    private static final String PROTOBUF_SCHEMA_TYPE = "PROTOBUF";
    private static final int IDENTITY_MAP_CAPACITY = 1;
    private SchemaRegistryClient schemaRegistryClient;
    private KafkaSchemaModel valueSchemaModel;
    private KafkaSchemaModel keySchemaModel;

    public KafkaConfluentSchemaLoader(WsdlProject project) {
        super(project);
    }

    /**
     * Order matters: the security properties must exist before the client is built, because the
     * client reads the URL and credential keys from getProperties().
     */
    public void initializeRegistryClient(KafkaCommonStep kafkaStep) throws MultiConfigurationStepException {
        initializeSecurityProperties(kafkaStep.getConnectionSettings());
        UrlList urlList = new UrlList(getSchemaRegistryUrlString());
        RestService restService = new RestService(urlList);
        schemaRegistryClient = new CachedSchemaRegistryClient(restService, IDENTITY_MAP_CAPACITY, getProperties());
    }

    /**
     * The stored model is replaced only when fetching succeeds; if it throws, the previous value
     * model is kept.
     */
    public void loadValueSchema(KafkaPublishModel kafkaPublishModel) throws MultiConfigurationStepException {
        valueSchemaModel = fetchValueSchema(kafkaPublishModel);
    }

    /**
     * Like loadValueSchema, a failed fetch leaves the previous key model in place.
     */
    public void loadKeySchema(KafkaPublishModel kafkaPublishModel) throws MultiConfigurationStepException {
        keySchemaModel = fetchKeySchema(kafkaPublishModel);
    }

    public KafkaSchemaModel getValueSchemaModel() {
        return valueSchemaModel;
    }

    public KafkaSchemaModel getKeySchemaModel() {
        return keySchemaModel;
    }

    /**
     * Replaces the client built by initializeRegistryClient; a client must be set before any load
     * call or the lookups have nothing to call.
     */
    protected void setSchemaRegistryClient(SchemaRegistryClient schemaRegistryClient) {
        this.schemaRegistryClient = schemaRegistryClient;
    }

    private KafkaSchemaModel fetchKeySchema(KafkaPublishModel kafkaPublishModel) throws MultiConfigurationStepException {
        // The key model's type is read, so the publish model must carry a non-null key model.
        String subjectName = String.format(CHANNEL_KEY_SCHEMA_TEMPLATE, kafkaPublishModel.getChannelName());
        MessageType messageType = kafkaPublishModel.getKeyModel().getType();

        return getKafkaSchemaModel(subjectName, messageType);
    }

    private KafkaSchemaModel fetchValueSchema(KafkaPublishModel kafkaPublishModel) throws MultiConfigurationStepException {
        String subjectName = String.format(CHANNEL_VALUE_SCHEMA_TEMPLATE, kafkaPublishModel.getChannelName());
        MessageType messageType = kafkaPublishModel.getValueModel().getType();

        return getKafkaSchemaModel(subjectName, messageType);
    }

    /**
     * Metadata is fetched first. For JSON_VIA_AVRO_CONFLUENT the parsed Avro schema is also
     * resolved, and for JSON_VIA_PROTOBUF_CONFLUENT only the registry type is checked; any other
     * type skips both. The raw schema text is stored in every case, so the Avro field stays null
     * unless the Avro branch ran.
     */
    private KafkaSchemaModel getKafkaSchemaModel(String subjectName, MessageType messageType) throws MultiConfigurationStepException {
        KafkaSchemaModel schemaModel = new KafkaSchemaModel();
        SchemaMetadata metadata = fetchSchemaMetadata(subjectName);

        if (MessageType.JSON_VIA_AVRO_CONFLUENT.equals(messageType)) {
            org.apache.avro.Schema avroSchema = fetchAvroSchema(metadata, subjectName);
            schemaModel.setAvroSchema(avroSchema);
        } else if (MessageType.JSON_VIA_PROTOBUF_CONFLUENT.equals(messageType)) {
            validateProtobufSchema(metadata);
        }

        schemaModel.setSchemaText(metadata.getSchema());

        return schemaModel;
    }

    /**
     * Any exception from the client is reported as the subject not being found, whatever its
     * cause; the original message is only logged.
     */
    private SchemaMetadata fetchSchemaMetadata(String subjectName) throws MultiConfigurationStepException {
        try {
            return schemaRegistryClient.getLatestSchemaMetadata(subjectName);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new MultiConfigurationStepException(String.format("Subject \"%s\" was not found.", subjectName));
        }
    }

    /**
     * The registry type must be exactly AVRO before the schema object is resolved by subject and
     * the id from the metadata.
     */
    private org.apache.avro.Schema fetchAvroSchema(SchemaMetadata schemaMetadata, String subjectName) throws MultiConfigurationStepException {
        String schemaType = schemaMetadata.getSchemaType();

        if (!AVRO_SCHEMA_TYPE.equals(schemaType)) {
            String message = String.format("The schema type is \"%s\". Only the \"%s\" schema type is supported.", schemaType, AVRO_SCHEMA_TYPE);
            log.error(message);
            throw new MultiConfigurationStepException(message);
        }

        // Lookup errors are rethrown with a generic message, and the cause is only logged.
        try {
            return schemaRegistryClient.getBySubjectAndID(subjectName, schemaMetadata.getId());
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new MultiConfigurationStepException("Unable to find Confluent settings.");
        }
    }

    /**
     * Only the registry type is checked; no parsed Protobuf schema is stored, so callers get just
     * the schema text.
     */
    private void validateProtobufSchema(SchemaMetadata schemaMetadata) throws MultiConfigurationStepException {
        String schemaType = schemaMetadata.getSchemaType();

        if (!PROTOBUF_SCHEMA_TYPE.equals(schemaType)) {
            String message = String.format("The schema type is \"%s\". Only the \"%s\" schema type is supported.", schemaType, PROTOBUF_SCHEMA_TYPE);
            log.error(message);
            throw new MultiConfigurationStepException(message);
        }
    }
}
