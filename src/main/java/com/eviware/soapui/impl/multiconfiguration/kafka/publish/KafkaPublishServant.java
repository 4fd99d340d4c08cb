/*
 * Builds and sends Kafka producer records for a publisher test step, using a KafkaPublishModel
 * that is reset on each setup. initialize must run before produceMessage: it stores the step, sets
 * the key and value types, loads registry schemas when either type needs them, fills the producer
 * Properties with serializers, and applies the parameters as headers, topic placeholder values,
 * key and partition. produceMessage turns the key and value text into plain strings, protobuf
 * DynamicMessages or Avro records, takes a producer from the run's ConnectionManager or builds one
 * from the Properties, then sends and waits for the result. The schema loader writes its registry
 * settings into the same Properties object, and release closes whatever producer and loader this
 * object still holds.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.exceptions.MultiConfigurationStepException;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaTools;
import com.eviware.soapui.impl.multiconfiguration.kafka.SpecificKafkaParameters;
import com.eviware.soapui.impl.multiconfiguration.kafka.avro.AvroSerializationTools;
import com.eviware.soapui.impl.multiconfiguration.kafka.schema.KafkaConfluentSchemaLoader;
import com.eviware.soapui.impl.multiconfiguration.kafka.schema.KafkaSchemaModel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.common.ConnectionManager;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.support.StringUtils;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.util.JsonFormat;
import com.welvitro.ready.core.Logging;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.apache.avro.AvroTypeException;
import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.JsonDecoder;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.errors.InvalidTopicException;
import org.apache.kafka.common.errors.SaslAuthenticationException;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Used for publishing the messages
 */
public class KafkaPublishServant implements Releasable {
    private static final Logger log = LogManager.getLogger(KafkaPublishServant.class);

    private WsdlProject project;

    /**
     * Producer configuration that initialize and the schema loader's shareProperties both write
     * into, and that each new KafkaProducerConnection is built from; getProperties returns this
     * same object.
     */
    private Properties properties;
    private final KafkaSchemaLoaderProvider schemaLoaderProvider;
    private final KafkaPublishModel kafkaPublishModel;

    /**
     * Set only in initializeSchemaRegistryUrl when the key or value type needs schema
     * configuration; release() releases it and sets it back to null.
     */
    private KafkaConfluentSchemaLoader schemaLoader;
    /**
     * Held here between sends only when there is no ConnectionManager; after a successful send
     * through a manager it is handed over and cleared.
     */
    private KafkaProducerConnection producer;
    /**
     * Wraps a PATH parameter name in braces to form its placeholder, e.g. name "region" becomes
     * "{region}" inside the channel name.
     */
    private static final String KEY_PATH_PATTERN = "{%s}";
    /**
     * Formatted with the step id, so each step stores and reuses its own producer in the
     * ConnectionManager.
     */
    private static final String TEST_STEP_PRODUCER_CONNECTION_KEY_TEMPLATE = "test-step-kafka-producer-%s";

    /**
     * Stays empty until initialize formats it from the step id; getProducer and produceMessage
     * look up the manager's producer under this key.
     */
    private String testStepProducerKey = "";
    private KafkaPublisherStep kafkaPublisherStep;
    
    public KafkaPublishServant(WsdlProject project, KafkaSchemaLoaderProvider schemaLoaderProvider, KafkaPublishModel kafkaPublishModel) {
        // Starts empty; serializer, blocking and registry settings are added during initialize.
        properties = new Properties();
        this.project = project;
        this.schemaLoaderProvider = schemaLoaderProvider;
        this.kafkaPublishModel = kafkaPublishModel;
    }

    /**
     * Reads the key and value types already set on the model, so it must run after they are
     * assigned. It loads the value schema first, then the key schema, and logs each schema text.
     * Failures other than MultiConfigurationStepException are logged and rethrown as
     * MultiConfigurationStepException carrying only the message.
     */
    public void initializeSchemaRegistryUrl( KafkaPublisherStep kafkaPublisherStep) throws MultiConfigurationStepException {

        boolean valueModelRequiresSchemaConfiguration = kafkaPublisherStep.requiresSchemaConfiguration( kafkaPublishModel.getValueModel().getType());
        boolean keyModelRequiresSchemaConfiguration = kafkaPublisherStep.requiresSchemaConfiguration( kafkaPublishModel.getKeyModel().getType());
        // One loader serves both key and value; its registry client is set up before either schema
        // is loaded.
        if (valueModelRequiresSchemaConfiguration || keyModelRequiresSchemaConfiguration) {
            schemaLoader = schemaLoaderProvider.get(project);
            schemaLoader.initializeRegistryClient( kafkaPublisherStep);
        }

        if (valueModelRequiresSchemaConfiguration) {
            try {
                schemaLoader.loadValueSchema( kafkaPublishModel);
                String schemaString = schemaLoader.getValueSchemaModel().getSchemaText();
                log.info("Value schema: {}", schemaString);
            } catch (MultiConfigurationStepException ex) {
            } catch (Exception exception) {
                log.error(exception.getMessage());
                throw new MultiConfigurationStepException(exception.getMessage());
            }
        }

        if (keyModelRequiresSchemaConfiguration) {
            try {
                schemaLoader.loadKeySchema( kafkaPublishModel);
                String schemaString = schemaLoader.getKeySchemaModel().getSchemaText();
                log.info("Key schema: {}", schemaString);
            } catch (MultiConfigurationStepException ex) {
            } catch (Exception exception) {
                log.error(exception.getMessage());
                throw new MultiConfigurationStepException(exception.getMessage());
            }
        }

        // Runs after both loads so the registry settings are copied into the producer Properties
        // before any producer is built from them.
        if (valueModelRequiresSchemaConfiguration || keyModelRequiresSchemaConfiguration) {
            schemaLoader.shareProperties(properties);
        }
    }

    /**
     * Order matters: the types are set before the schemas are loaded, schemas are loaded before
     * their text reaches the step and the protobuf descriptors, and serializers are chosen from
     * the final types. The parameters are applied last, on top of the reset channel name.
     */
    public void initialize(KafkaPublisherStep kafkaPublisherStep, String channel, List<KafkaMetadataParameter> parameters, MessageType messageType, MessageType keyType) throws MultiConfigurationStepException {
        this.kafkaPublisherStep = kafkaPublisherStep;
        kafkaPublishModel.getValueModel().setType(messageType);
        kafkaPublishModel.getKeyModel().setType(keyType);
        // Headers, key and partition are cleared on every call, so values from an earlier run do
        // not carry over when a parameter is absent.
        kafkaPublishModel.getHeaders().clear();
        kafkaPublishModel.getKeyModel().setValue(null);
        kafkaPublishModel.setPartition(null);
        kafkaPublishModel.setChannelName(channel);

        // Example: a step with id "abc" gets the key "test-step-kafka-producer-abc".
        testStepProducerKey = String.format(TEST_STEP_PRODUCER_CONNECTION_KEY_TEMPLATE, kafkaPublisherStep.getId());
        initializeSchemaRegistryUrl(kafkaPublisherStep);
        updateSchemas();
        // Needs the schema models loaded above, because Confluent protobuf descriptors come from
        // the registry schema text.
        initializeProtobufDescriptors( kafkaPublishModel);

        // Serializers are picked from the types, so a JSON type sends its text through the string
        // serializer.
        properties.setProperty(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, getSerializer(kafkaPublishModel.getKeyModel().getType()));
        properties.setProperty(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, getSerializer(kafkaPublishModel.getValueModel().getType()));
        // Caps how long send() may block waiting for metadata or buffer space at 10000 ms before
        // it fails.
        properties.setProperty(ProducerConfig.MAX_BLOCK_MS_CONFIG, "10000");

        for (KafkaMetadataParameter item : parameters) {
            String name = item.getName();
            // A null value becomes an empty string for headers, path placeholders and partition
            // parsing.
            String value = StringUtils.emptyIfNull(item.getValue());

            switch (item.getType()) {
                // Header bytes come from String.getBytes(), which uses the platform default
                // charset.
                case HEADER -> kafkaPublishModel.addHeader(new RecordHeader(name, value.getBytes()));
                case PATH -> {
                    // Example: channel "orders-{region}" with PATH parameter region=eu becomes
                    // "orders-eu"; each PATH parameter is applied to the result of the previous
                    // one.
                    String replacedKey = String.format(KEY_PATH_PATTERN, name);
                    String updatedChannelName =
                            StringUtils.replace(kafkaPublishModel.getChannelName(), replacedKey, value, false, false);
                    kafkaPublishModel.setChannelName(updatedChannelName);
                }
                case KAFKA -> {
                    if (SpecificKafkaParameters.KEY.getValue().equals(name)) {

                        // The key keeps the raw parameter value, so a null value stays null and
                        // later reaches getKeyObject as null.
                        kafkaPublishModel.getKeyModel().setValue(item.getValue());
                    } else if (SpecificKafkaParameters.PARTITION.getValue().equals(name)) {
                        try {
                            // Example: "3" gives partition 3; "abc" or an empty value throws and
                            // the step fails with the quoted value. KAFKA parameters with any
                            // other name are ignored.
                            kafkaPublishModel.setPartition(Integer.valueOf(value));
                        } catch (Exception e) {
                            String message = String.format("Unable to read partition value \"%s\".", value);
                            log.error(message);
                            throw new MultiConfigurationStepException(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each message type to a serializer class name for the producer config, and
     * readAvroValueMessage and readAvroKeyMessage also use it to tell plain Avro from Confluent
     * Avro; any type not listed falls back to the string serializer.
     */
    private String getSerializer(MessageType messageType) {
        return switch (messageType) {
            case JSON_VIA_AVRO_CONFLUENT -> "io.confluent.kafka.serializers.KafkaAvroSerializer";
            case JSON_VIA_PROTOBUF_CONFLUENT -> "io.confluent.kafka.serializers.protobuf.KafkaProtobufSerializer";
            case JSON_VIA_AVRO -> KafkaTools.AVRO_SERIALIZER_NAME;
            case JSON_VIA_PROTOBUF -> "com.eviware.soapui.impl.multiconfiguration.kafka.protobuf.KafkaProtobufSerializer";
            default -> "org.apache.kafka.common.serialization.StringSerializer";
        };
    }

    public List<Header> getHeaders() {
        return kafkaPublishModel.getHeaders();
    }

    public String getKey() {
        return kafkaPublishModel.getKeyModel().getValue();
    }

    public Integer getPartition() {
        return kafkaPublishModel.getPartition();
    }

    public String getChannelName() {
        return kafkaPublishModel.getChannelName();
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * JSON keys go out as the text itself, protobuf types are parsed into a DynamicMessage with
     * the step's key descriptor, and every other type is read as Avro. So an empty key with an
     * Avro type fails with the empty-message error.
     */
    private Object getKeyObject(String key) throws MultiConfigurationStepException {
        
        Object result = null;
        switch (kafkaPublishModel.getKeyModel().getType()) {
            case JSON -> result = key;
            case JSON_VIA_PROTOBUF, JSON_VIA_PROTOBUF_CONFLUENT ->
                    result = buildProtobufMessage(key, kafkaPublisherStep.getProtobufKeyType());
            default -> result = readAvroKeyMessage(key);
        }
        return result;
    }

    /**
     * Same dispatch as getKeyObject, applied to the value model's type and the step's message
     * descriptor.
     */
    private Object getValueObject(String value) throws MultiConfigurationStepException {
        Object result = null;
        switch (kafkaPublishModel.getValueModel().getType()) {
            case JSON -> result = value;
            case JSON_VIA_PROTOBUF, JSON_VIA_PROTOBUF_CONFLUENT ->
                result = buildProtobufMessage(value, kafkaPublisherStep.getProtobufMessageType());
            default -> result = readAvroValueMessage(value);
        }

        return result;
    }

    /**
     * Returns null when no descriptor is set, which puts a null key or value into the record. JSON
     * parse failures become a KafkaException that keeps the cause, so produceMessage reports the
     * cause's message.
     */
    @Nullable
    private DynamicMessage buildProtobufMessage(String json, Descriptors.Descriptor protobufMessageType) {
        if (protobufMessageType == null) {
            return null;
        }
        try {

            DynamicMessage.Builder dynamicMessage = DynamicMessage.newBuilder(protobufMessageType);

            JsonFormat.parser().merge(json, dynamicMessage);
            return dynamicMessage.build();

        } catch (Exception e) {
            Logging.logError(e);
            throw new KafkaException(e.getMessage(), e);
        }
    }

    /**
     * An empty message is rejected before decoding. With the plain Avro serializer the schema
     * comes from the step's operation; otherwise the value schema loaded from the registry is
     * used.
     */
    private GenericData.Record readAvroValueMessage(String message) throws MultiConfigurationStepException {
        if (StringUtils.isNullOrEmpty(message)) {
            throw new MultiConfigurationStepException("The Avro message is empty. Please add data according to the schema.");
        }
        Schema schema = KafkaTools.AVRO_SERIALIZER_NAME.equals(
                getSerializer( kafkaPublishModel.getValueModel().getType())) ? AvroSerializationTools.getSchemaFromOperation(kafkaPublisherStep) : schemaLoader.getValueSchemaModel().getAvroSchema();
        return readAvroMessage(schema, message);
    }

    /**
     * Mirror of readAvroValueMessage for the key, using the step's key schema or the registry key
     * schema.
     */
    private GenericData.Record readAvroKeyMessage(String message) throws MultiConfigurationStepException {
        if (StringUtils.isNullOrEmpty(message)) {
            throw new MultiConfigurationStepException("The Avro message is empty. Please add data according to the schema.");
        }
        Schema schema = KafkaTools.AVRO_SERIALIZER_NAME.equals(
                getSerializer(kafkaPublishModel.getKeyModel().getType())) ? AvroSerializationTools.getKeySchemaFromOperation(kafkaPublisherStep) : schemaLoader.getKeySchemaModel().getAvroSchema();
        return readAvroMessage(schema, message);
    }

    /**
     * Decodes the JSON text against the schema with Avro's JsonDecoder into a generic record.
     * Decoding errors, including JSON that does not match the schema, become a KafkaException with
     * only the message.
     */
    private GenericData.Record readAvroMessage(Schema schema, String message) {
        try {
            DecoderFactory decoderFactory = new DecoderFactory();
            JsonDecoder jsonDecoder = decoderFactory.jsonDecoder(schema, message);
            DatumReader<GenericData.Record> reader = new GenericDatumReader<>(schema);
            return reader.read(null, jsonDecoder);
        } catch (IOException | AvroTypeException exception) {
            throw new KafkaException(exception.getMessage());
        }

    }

    /**
     * Only the Confluent protobuf types take their descriptors from the registry schema text here;
     * the step later supplies those descriptors to buildProtobufMessage.
     */
    private void initializeProtobufDescriptors( KafkaPublishModel kafkaPublishModel) {
        if (kafkaPublishModel.getValueModel().getType() == MessageType.JSON_VIA_PROTOBUF_CONFLUENT) {
            kafkaPublisherStep.setProtobufMessageType(schemaLoader.getValueSchemaModel().getSchemaText());
        }
        if (kafkaPublishModel.getKeyModel().getType() == MessageType.JSON_VIA_PROTOBUF_CONFLUENT) {
            kafkaPublisherStep.setProtobufKeyType(schemaLoader.getKeySchemaModel().getSchemaText());
        }
    }

    /**
     * With no context there is no manager, so a standalone producer is built and kept in the
     * field.
     */
    private ConnectionManager findConnectionManager(SubmitContext submitContext) {
        if (submitContext == null) {
            return null;
        }
        return (ConnectionManager) submitContext.getProperty("connection-manager-property");
    }

    /**
     * Reuses the producer stored under this step's key when the manager has one, otherwise builds
     * a new one from the current Properties.
     */
    private KafkaProducerConnection getProducer(ConnectionManager connectionManager) {
        KafkaProducerConnection result = null;
        if (connectionManager != null) {
            result = (KafkaProducerConnection) connectionManager.getConnection(testStepProducerKey);
        }
        if (result == null) {
            result = new KafkaProducerConnection(properties);
        }
        return result;
    }

    /**
     * Pushes the current schema text to the step; it relies on the schema models loaded just
     * before.
     */
    private void updateSchemas() {
        kafkaPublisherStep.setKeySchema(getKeySchema());
        kafkaPublisherStep.setValueSchema(getValueSchema());
    }

    /**
     * Only the Confluent key types take schema text from the registry model, falling back to ""
     * when no model was loaded; every other key type yields "".
     */
    private String getKeySchema() {
        String schema;
        switch (kafkaPublishModel.getKeyModel().getType()) {
            case JSON_VIA_AVRO_CONFLUENT, JSON_VIA_PROTOBUF_CONFLUENT -> schema =
                    Optional.ofNullable(schemaLoader.getKeySchemaModel()).map(KafkaSchemaModel::getSchemaText).orElse("");
            default -> schema = "";
        }
        return schema;
    }

    /**
     * Besides the registry types, plain Avro and plain protobuf values use the schema content
     * stored on the step.
     */
    private String getValueSchema() {
        String schema;
        switch (kafkaPublishModel.getValueModel().getType()) {
            case JSON_VIA_AVRO_CONFLUENT, JSON_VIA_PROTOBUF_CONFLUENT -> schema =
                    Optional.ofNullable(schemaLoader.getValueSchemaModel()).map(KafkaSchemaModel::getSchemaText).orElse("");
            case JSON_VIA_AVRO, JSON_VIA_PROTOBUF -> schema = kafkaPublisherStep.getSchemaContent();
            default -> schema = "";
        }
        return schema;
    }

    /**
     * Converts the value and then the key before touching any producer, so a bad payload fails
     * without opening a connection. Errors are mapped to MultiConfigurationStepException, with
     * clearer text for invalid topics and failed authentication.
     */
    public void produceMessage(String value, SubmitContext submitContext) throws MultiConfigurationStepException {
        ConnectionManager connectionManager = findConnectionManager(submitContext);
        Future<RecordMetadata> futureResults;
         try {
            Object messageObject = getValueObject(value);
            Object keyObject = getKeyObject( getKey());

             // A producer left from an earlier standalone send is closed before a fresh one is
             // built from the current Properties.
             if (producer != null && connectionManager == null) {
                 producer.close();
             }
             producer = getProducer(connectionManager);
             // A null partition leaves the choice to the producer's partitioner.
             ProducerRecord<Object, Object> producerRecord =
                     new ProducerRecord<>( getChannelName(), getPartition(), keyObject, messageObject, getHeaders());
             // send() is asynchronous; the broker's reply or error arrives through the Future.
             futureResults = producer.send(producerRecord);

        } catch (IllegalStateException exception) {
            String message = String.format("Unable to publish the message because of connection issues: \"%s\"", exception);
            log.error(message);
            throw new MultiConfigurationStepException(message);

        } catch (KafkaException kafkaException) {
            // The cause's message is preferred when it has content, e.g. the parse error wrapped
            // by buildProtobufMessage.
            String kafkaExceptionMessageForMultiConfigurationError = kafkaException.getMessage();
            log.error(kafkaException.getMessage());
            Throwable cause = kafkaException.getCause();
            if (cause != null) {
                String causeMessage = cause.getMessage();
                if (StringUtils.hasContent(causeMessage)) {
                    log.error(causeMessage);
                    kafkaExceptionMessageForMultiConfigurationError = causeMessage;
                }
            }
            throw new MultiConfigurationStepException(kafkaExceptionMessageForMultiConfigurationError);

        } catch (Exception exception) {
            String message = exception.getMessage();
            log.error(message);
            throw new MultiConfigurationStepException(message);
        }

        try {
            // Blocks until the broker acknowledges or the send fails; a failure arrives wrapped,
            // so its cause is checked below.
            RecordMetadata metadata = futureResults.get();

        } catch (Exception exception) {
            // When the failed producer is the one the manager holds, the field is cleared so
            // release() does not close a producer that is still stored there.
            if (connectionManager != null && connectionManager.getConnection(testStepProducerKey) == producer) {
                producer = null;
            }
            log.error(exception.getMessage());
            Throwable cause = exception.getCause();
            String message = exception.getMessage();
            // Invalid topic and SASL failures get short messages; any other failure keeps the
            // exception's own message.
            if (cause instanceof InvalidTopicException) {
                message = String.format("Invalid topics: \"%s\"", getChannelName());
            } else if( cause instanceof SaslAuthenticationException){
                message = "Authentication failed.";
            }
            throw new MultiConfigurationStepException(message);
        }
        // After a successful send the producer is handed to the ConnectionManager and the field
        // cleared, so release() will not close a shared producer. Without a manager the producer
        // stays here until the next send or release() closes it.
        if (connectionManager != null) {
            connectionManager.putConnection(testStepProducerKey, producer);
            producer = null;
        }
    }

    @Override
    public void release() {
        if (producer != null) {
            producer.close();
        }
        if (schemaLoader != null) {
            schemaLoader.release();
            schemaLoader = null;
        }
        project = null;
    }
}
