/*
 * Runs a Kafka subscribe test step: it checks the run limits, builds a KafkaConsumer from the
 * step's connection, deserializer and schema settings, subscribes to one expanded topic, and polls
 * it in a loop. The loop stops when the run-time, idle-time and message-count limits allow it,
 * combined as ANY or ALL, or when the step is cancelled. Records kept by each poll are appended to
 * currentMessages and to the JSON "data" property, and a single-thread executor runs the step's
 * assertions on each batch. A static map keyed by endpoint and topic marks a consumer WORKING or
 * IDLE, so a second subscription to the same pair is refused while one is running. The inner
 * settings class reads every limit from the active environment's spec first, then the active
 * environment, then the step config, and fires property-change notifications when values are
 * written.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaSubscribeCloseConditionTypeConfig;
import com.eviware.soapui.config.KafkaSubscribeStepConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SchemaRegistryConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.impl.multiconfiguration.ConnectionSettingTools;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepAssertableConfigImpl;
import com.eviware.soapui.impl.multiconfiguration.exceptions.MultiConfigurationStepException;
import com.eviware.soapui.impl.multiconfiguration.kafka.avro.AvroSerializationTools;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishTools;
import com.eviware.soapui.impl.multiconfiguration.kafka.schema.KafkaConfluentSchemaAuthorization;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.HTTPHeaderContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.HTTPHeadersEqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.PropertyDescriptor;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ui.support.EndpointUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.Descriptors;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyChangeEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.apache.avro.Schema;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.InterruptException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.json.JSONArray;

/**
 * Subscriber flavour of KafkaCommonStep: the config element, connection settings, assertable
 * content and run loop here are all specific to consuming messages.
 */
public class KafkaSubscriberStep extends KafkaCommonStep {
    /**
     * Attribute names that reloadConnectionProperties uses when it mirrors the subscriber settings
     * into connectionSettingsProperty.
     */
    public static final String IGNORE_MESSAGES_BEFORE_CONNECT_LABEL = "ignoreMessagesBeforeConnect";
    public static final String CLOSE_CONDITION_TYPE_LABEL = "closeConditionType";
    public static final String MAX_IDLE_TIME_LABEL = "maxIdleTime";
    public static final String MAX_MESSAGES_RECEIVED_LABEL = "maxMessagesReceived";
    public static final String MAX_RUN_TIME_LABEL = "maxRunTime";
    private static final String CANCEL_ACTION_DESCRIPTION = "Stop subscriber service";
    private static final String NO_SCHEMA_IN_OPERATION = "Operation %s doesn't contain the schema";
    public static final PropertyDescriptor MAX_IDLE_TIME = PropertyDescriptor.MAX_IDLE_TIME;
    public static final PropertyDescriptor MAX_MESSAGES_RECEIVED = PropertyDescriptor.MAX_MESSAGES_RECEIVED;
    public static final PropertyDescriptor MAX_RUN_TIME = PropertyDescriptor.MAX_RUN_TIME;
    public static final PropertyDescriptor MAX_IDLE_TIME_PROPERTY = PropertyDescriptor.MAX_IDLE_TIME_PROPERTY;
    public static final PropertyDescriptor MAX_MESSAGES_RECEIVED_PROPERTY = PropertyDescriptor.MAX_MESSAGES_RECEIVED_PROPERTY;
    public static final PropertyDescriptor MAX_RUN_TIME_PROPERTY = PropertyDescriptor.MAX_RUN_TIME_PROPERTY;
    public static final PropertyDescriptor IGNORE_MESSAGES_BEFORE_CONNECT = PropertyDescriptor.IGNORE_MESSAGES_BEFORE_CONNECT;
    private static final Logger log = LogManager.getLogger(KafkaSubscriberStep.class);
    /**
     * Upper bound for the message-count limit, enforced both by verifyConnectionSettings before a
     * run and by the settings setter when a numeric value is stored.
     */
    private static final int TOP_LIMIT_MAX_MESSAGE_RECEIVED = 500;
    /**
     * Each loop pass waits at most 10 ms inside consumer.poll and then sleeps POLL_DELAY (50 ms),
     * so the stop conditions are re-evaluated about every 60 ms plus the time spent on the poll
     * itself.
     */
    private static final Duration POLL_TIMEOUT = Duration.ofMillis(10);
    private static final int POLL_DELAY = 50;
    private static final String PROPERTY_DOES_NOT_EXIST_WARNING = "Property '{}' used in '{}' does not exist, using last saved value: {}";
    /**
     * Every record kept by poll during the current run, in arrival order; cleared at the start of
     * each run by clearPreviousResults. The constructor wraps it as a synchronized list, and
     * propertyChange copies it while holding that list's lock so its iteration does not overlap
     * poll appending records.
     */
    private final List<ConsumerRecord<Object, Object>> currentMessages;
    private final DataTestStepProperty dataProperty;
    /**
     * Record whose value and metadata the Assertable methods expose; null until setSelectedMessage
     * is called, and reset to null at the start of every run.
     */
    private ConsumerRecord<Object, Object> selectedMessage = null;
    private String expandedChannelName;
    private KafkaSubscribeConnectionSettingsImpl connectionSettings;
    /**
     * Set by cancel and reset to false when a run starts; the loop checks it before each poll and
     * again after the stop conditions, and it decides whether the result is CANCELED.
     */
    private boolean pollCanceled;
    /**
     * Static, so shared by every instance in the process: maps the getConnectionId key to WORKING
     * while a run holds a subscription and to IDLE after it disconnects, which lets createConsumer
     * reject a duplicate subscription to the same endpoint and topic.
     */
    private static Map<String, ConsumerState> runningInstances = new HashMap<String, ConsumerState>();
    /**
     * Wall-clock milliseconds taken when runSubscribe starts; poll compares record timestamps with
     * it when messages sent before connecting are to be ignored.
     */
    private Long connectTime = 0L;

    /**
     * JSON array behind the "data" test step property; DataTestStepProperty replaces it with a new
     * array on clear, so a reference obtained from getData before a run keeps pointing at the
     * previous run's array.
     */
    private JSONArray data;

    public KafkaSubscriberStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest ) {
        super( testCase, config, forLoadTest );

        // connectionSettings must already be non-null here; within this class it is only assigned
        // in setActiveStep.
        Environment environment = getProject().getActiveEnvironment();
        connectionSettings.initConfigsFromEnvironment( environment );

        // Field initialisation happens only after the superclass constructor returns, so the
        // message list and data property do not exist until this point.
        currentMessages = Collections.synchronizedList( new LinkedList<>() );
        dataProperty = new DataTestStepProperty( this );
        addProperty( dataProperty );

        // Runs last so that the environment-aware settings loaded above are what gets mirrored
        // into connectionSettingsProperty.
        reloadConnectionProperties();
    }

    @Override
    public KafkaSubscribeConnectionSettingsImpl getConnectionSettings() {
        return connectionSettings;
    }

    @Override
    protected KafkaStepConfig getKafkaStepConfig() {
        return getKafkaSubscribeStepConfig();
    }

    private KafkaSubscribeStepConfig getKafkaSubscribeStepConfig() {
        return multiConfigurationStepConfig.getKafkaSubscribeStep();
    }

    @Override
    protected MultiConfigurationTestStepAssertableConfigImpl createAssertableConfigImpl(
            MultiConfigurationStepConfig eventDrivenTestStepConfig ) {
        return new KafkaSubscriberStepAssertableConfigImpl( eventDrivenTestStepConfig );
    }

    @Override
    protected void setActiveStep() {
        super.setActiveStep();

        // Creates the subscribe-specific config element when it is missing, because the settings
        // object built next and every config accessor in this class read through
        // getKafkaSubscribeStepConfig.
        KafkaSubscribeStepConfig kafkaSubscribeStepConfig = multiConfigurationStepConfig.getKafkaSubscribeStep();
        if( kafkaSubscribeStepConfig == null ) {
            multiConfigurationStepConfig.addNewKafkaSubscribeStep();
        }
        // A new settings object is created each time the step is activated; initConfig fills
        // defaults into the config element only where connection properties or the schema registry
        // are not set yet.
        connectionSettings = new KafkaSubscribeConnectionSettingsImpl();
        connectionSettings.initConfig();
    }

    @Override
    public MultiConfigurationStepView getActiveStepType() {
        return MultiConfigurationStepView.KAFKA_SUBSCRIBE;
    }

    public List<ConsumerRecord<Object, Object>> getCurrentMessages() {
        return currentMessages;
    }

    public JSONArray getData() {
        return data;
    }

    /**
     * Performs one subscribe run and fills the given result. Order matters: validate limits, clear
     * old results, build and subscribe the consumer, then poll until a stop condition or cancel,
     * then disconnect, wait for queued assertions and map the assertion status to the step status.
     * Any validation, endpoint or consumer failure returns FAILED with a message before polling
     * starts.
     */
    private WsdlTestStepResult runSubscribe( WsdlTestStepResult result, SubmitContext submitContext ) {
        // Taken before anything else so that, with ignore-before-connect enabled, only records
        // stamped after the run began are kept.
        connectTime = System.currentTimeMillis();
        // ALL_CONDITIONS means every limit must be reached before polling stops; any other close
        // condition type makes the first limit reached enough.
        boolean allShouldBeTrue = getConnectionSettings().getCloseConditionType()
                .equals( KafkaSubscribeCloseConditionTypeConfig.ALL_CONDITIONS );

        pollCanceled = false;
        // Expanded once per run; createConsumer subscribes to this value and getConnectionId
        // builds the shared state key from it, so it has to be set before either is called.
        expandedChannelName = PropertyExpander.expandProperties( submitContext, getChannelName() );

        // Limits are checked before any connection is made; a non-null return is the user-facing
        // error text and fails the step immediately.
        String verificationInfo = verifyConnectionSettings();
        if( verificationInfo != null ) {
            result.setStatus( TestStepResult.TestStepStatus.FAILED );
            result.addMessage( verificationInfo );
            return result;
        }
        // The limits are stored in seconds and converted here, e.g. a run time of 60 becomes 60000
        // ms for the comparisons in the loop.
        long maxRunTime = TimeUnit.SECONDS.toMillis( getMaxRunTimeExpanded() );
        long maxIdleTime = TimeUnit.SECONDS.toMillis( getMaxIdleTimeExpanded() );
        int maxMessagesCount = getMaxMessagesReceivedExpanded();

        dataProperty.clear();
        KafkaConsumer<Object, Object> consumer;
        try {
            // Endpoint checking, clearing of previous results and consumer creation share one try
            // block, so any exception from them becomes a FAILED result carrying that exception's
            // message.
            EndpointUtil.checkKafkaEndpoint( expandEndpoint( submitContext ), getName() );

            clearPreviousResults();
            consumer = createConsumer( submitContext );
        } catch( Exception exception ) {
            result.setStatus( TestStepResult.TestStepStatus.FAILED );
            result.addMessage( exception.getMessage() );
            return result;
        }

        // Run time is measured from here, after the consumer exists, not from connectTime; the
        // idle window starts at the same instant.
        long timestampStepStart = System.currentTimeMillis();
        long idleTimeStart = timestampStepStart;
        // A single worker thread runs the assertion batches one at a time in the order the polls
        // produced them, so the polling thread never waits for assertions.
        ExecutorService assertMessagesExecutorService = Executors.newSingleThreadExecutor();
        try {
            while( true ) {
                if( pollCanceled ) {
                    break;
                }
                ConsumerRecords<Object, Object> pollResult;
                // Captured before poll, because poll itself appends kept records to
                // currentMessages; the difference afterwards tells whether this pass brought
                // anything new.
                int accumulatedMessages = currentMessages.size();
                try {
                    pollResult = poll( consumer );
                    // Only non-empty batches are recorded in the data property and queued for
                    // assertion; poll never returns ignored records, so they reach neither.
                    if( pollResult != null && pollResult.count() != 0 ) {
                        pollResult.forEach( dataProperty::add );
                        assertMessagesExecutorService.execute( createAssertMessagesRunnable( pollResult, submitContext ) );
                    }
                } catch( KafkaException ke ) {
                    // Any KafkaException from polling ends the run as FAILED; an
                    // InterruptException reports how many messages had arrived, while other
                    // failures are logged and their message is reported.
                    result.setStatus( TestStepResult.TestStepStatus.FAILED );
                    if( ke instanceof InterruptException ) {
                        result.addMessage( KafkaMessages.formInterruptedReceivedMessagesNumberMessage(
                                getCurrentMessages().size() ) );
                        return result;
                    } else {
                        log.error( ke.getMessage() );
                        result.addMessage( ke.getMessage() );
                        return result;
                    }
                }
                // poll returns null only when the consumer threw IllegalStateException, which is
                // reported as a failed poll.
                if( pollResult == null ) {
                    result.setStatus( TestStepResult.TestStepStatus.FAILED );
                    result.addMessage( "Poll to kafka server is failed" );
                    return result;
                }

                // the idle timer restarts whenever new messages have arrived
                long timestampNow = System.currentTimeMillis();
                long idleTimeStop = timestampNow;
                // New records restart the idle window: with a 60 s idle limit and the last record
                // at 10 000 ms, a pass at 70 001 ms gives 60 001 > 60 000 and the idle condition
                // is met.
                if( currentMessages.size() != accumulatedMessages ) {
                    idleTimeStop = idleTimeStart = timestampNow;
                }

                // Compared with >=, and poll adds whole batches, so the count can pass the limit:
                // with a limit of 50, 48 stored records and a batch of 5, the count becomes 53 and
                // this is true.
                boolean messageExceed = currentMessages.size() >= maxMessagesCount;
                boolean runTimeIsOver = timestampNow - timestampStepStart > maxRunTime;
                boolean idleTimeIsOver = idleTimeStop - idleTimeStart > maxIdleTime;
                boolean stopPolling;
                // Example with run 60 s, idle 60 s and 50 messages: under ANY the run ends when
                // the 50th message arrives, while under ALL it keeps polling until 60 s have
                // passed, at least 50 messages are stored and none arrived in the last 60 s.
                if( allShouldBeTrue ) {
                    stopPolling = runTimeIsOver && messageExceed && idleTimeIsOver;
                } else {
                    stopPolling = runTimeIsOver || messageExceed || idleTimeIsOver;
                }

                if( stopPolling ) {
                    break;
                }
                // Second check so that a cancel arriving during the poll ends the loop without an
                // extra sleep.
                if( pollCanceled ) {
                    break;
                }
                // An interrupt during the pause ends the run as FAILED and reports the number of
                // messages received so far.
                try {
                    Thread.sleep( POLL_DELAY );
                } catch( InterruptedException e ) {
                    result.setStatus( TestStepResult.TestStepStatus.FAILED );
                    result.addMessage(
                            KafkaMessages.formInterruptedReceivedMessagesNumberMessage( getCurrentMessages().size() ) );
                    return result;
                }
            }
        } finally {
            // Runs on every exit from the loop, including the early returns above; the state is
            // set to IDLE before disconnecting so the endpoint and topic are released even when
            // disconnect throws, and a KafkaException from disconnect is only logged.
            try {
                setConsumerState( ConsumerState.IDLE );
                disconnect( consumer );
            } catch( KafkaException e ) {
                log.warn( "Disconnect was aborted" );
            }
        }
        // A cancelled run returns CANCELED here, before waiting for the executor or reading the
        // assertion status.
        if( pollCanceled ) {
            result.setStatus( TestStepResult.TestStepStatus.CANCELED );
            result.addMessage( "Poll to kafka server was cancelled" );
            return result;
        }
        // Waits up to 60 seconds for queued assertion batches to finish, so the status read next
        // includes their results.
        shutdownAssertMessagesExecutor( assertMessagesExecutorService );
        // getAssertionStatus gives UNKNOWN when no messages were stored, so a run that received
        // nothing ends as UNKNOWN rather than OK.
        switch( getAssertionStatus() ) {
        case UNKNOWN:
            result.setStatus( TestStepResult.TestStepStatus.UNKNOWN );
            break;
        case VALID:
            result.setStatus( TestStepResult.TestStepStatus.OK );
            break;
        case FAILED:
            result.setStatus( TestStepResult.TestStepStatus.FAILED );
            break;
        }
        // Same >= rule as in the loop, so this note is added whenever the count reached the limit,
        // whichever condition ended polling.
        if( currentMessages.size() >= maxMessagesCount ) {
            result.addMessage( "Limit of message was exceed" );
        }

        result.addMessage( KafkaMessages.formReceivedMessagesNumberMessage( getCurrentMessages().size() ) );
        return result;
    }

    /**
     * Both state accessors are synchronized methods and key the static map by getConnectionId, so
     * they give the right entry only after expandedChannelName has been set for the current run.
     */
    private synchronized void setConsumerState( ConsumerState state ) {
        runningInstances.put( getConnectionId(), state );
    }

    private synchronized ConsumerState getConsumerState() {
        return runningInstances.get( getConnectionId() );
    }

    // ==============================================================================================
    // Property access implementation

    public void setMaxIdleTime( int newValue ) {
        getConnectionSettings().setMaxIdleTime( newValue );
    }

    /**
     * Text that parses as an int is stored as the numeric value, which also empties the
     * expression; anything else, e.g. a property expansion, is stored as the expression and
     * expanded at run time. The same pattern is used for the message count and run time setters
     * below.
     */
    public void setMaxIdleTime( String newValue ) {
        try {
            int number = Integer.parseInt( newValue );
            setMaxIdleTime( number );
        } catch( NumberFormatException e ) {
            setMaxIdleTimeProperty( newValue );
        }
    }

    public void setMaxIdleTimeProperty( String newValue ) {
        getConnectionSettings().setMaxIdleTimeProperty( newValue );
    }

    public void setMaxMessagesReceived( int newValue ) {
        getConnectionSettings().setMaxMessagesReceived( newValue );
    }

    public void setMaxMessagesReceived( String newValue ) {
        try {
            int number = Integer.parseInt( newValue );
            setMaxMessagesReceived( number );
        } catch( NumberFormatException e ) {
            setMaxMessagesReceivedProperty( newValue );
        }
    }

    public void setMaxMessagesReceivedProperty( String newValue ) {
        getConnectionSettings().setMaxMessagesReceivedProperty( newValue );
    }

    public void setMaxRunTime( int newValue ) {
        getConnectionSettings().setMaxRunTime( newValue );
    }

    public void setMaxRunTime( String newValue ) {
        try {
            int number = Integer.parseInt( newValue );
            setMaxRunTime( number );
        } catch( NumberFormatException e ) {
            setMaxRunTimeProperty( newValue );
        }
    }

    public void setMaxRunTimeProperty( String newValue ) {
        getConnectionSettings().setMaxRunTimeProperty( newValue );
    }

    @Override
    public WsdlTestStepResult runInternal( WsdlTestStepResult result, SubmitContext context ) {
        return runSubscribe( result, context );
    }

    /**
     * Only raises the flag; the running loop sees it before its next poll or after its
     * stop-condition check, about one pass later, and the method always returns true.
     */
    @Override
    public boolean cancel() {
        pollCanceled = true;
        return pollCanceled;
    }

    /**
     * Wraps a single record as a message exchange so the step's response assertions can evaluate
     * it.
     */
    private void assertMessage( ConsumerRecord<Object, Object> message, SubmitContext context ) {
        MessageExchange messageExchange = new KafkaMessageExchange( this, message );
        assertMessageExchange( messageExchange, context );
    }

    /**
     * Runs every assertion of the step against the exchange, collecting results in the step's
     * assertion result support.
     */
    private void assertMessageExchange( MessageExchange messageExchange, SubmitContext context ) {
        for( WsdlMessageAssertion assertion : assertionsSupport.getAssertionList() ) {
            assertion.assertResponse( messageExchange, context, getAssertionResultsSupport() );
        }
    }

    /**
     * Builds the consumer properties, checks the shared state for this endpoint and topic, then
     * subscribes. Throws MultiConfigurationStepException when the pair is already WORKING or
     * subscribing fails with IllegalStateException; on success the pair is marked WORKING.
     */
    private KafkaConsumer<Object, Object> createConsumer( SubmitContext submitContext )
            throws MultiConfigurationStepException {
        Properties props = createInitialProperties( submitContext );

        MessageType messageType = MessageType.get( getMessageType(), getDefaultMessageType() );
        MessageType keyType = MessageType.get( getKeyType(), getDefaultKeyType() );

        // Every run uses the same fixed consumer group, with offsets committed automatically every
        // 1000 ms.
        props.setProperty( ConsumerConfig.GROUP_ID_CONFIG, "Default-group-id" );
        props.setProperty( "enable.auto.commit", "true" );
        props.setProperty( "auto.commit.interval.ms", "1000" );
        props.setProperty( ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, mapToDeserializerPropertyValue( keyType ) );
        props.setProperty( ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG,
                mapToDeserializerPropertyValue( messageType ) );

        // SCHEMA and KEY_SCHEMA are put only when a schema or descriptor was found, which happens
        // only for the plain Avro and Protobuf types; Confluent and string types add neither.
        Object schema = getSchemaPropertyValue( messageType );
        if( Objects.nonNull( schema ) ) {
            props.put( "SCHEMA", schema );
        }

        Object keySchema = getKeySchemaPropertyValue( keyType );
        if( Objects.nonNull( keySchema ) ) {
            props.put( "KEY_SCHEMA", keySchema );
        }
        // Schema registry settings are needed only when the value or key type requires schema
        // configuration.
        initializeSchemaRegistryProperties( props, messageType, keyType );

        // Connection properties from the resolved settings level are applied after the fixed
        // entries above.
        addConnectionProperties( props, getConnectionSettings().getSubscribeConnectionProperties(), submitContext );
        setValueSchema( getValueSchema( messageType ) );

        // The consumer is constructed before the duplicate check, so a rejected run has already
        // created one.
        KafkaConsumer<Object, Object> consumer = new KafkaConsumer<>( props );
        if( getConsumerState() == ConsumerState.WORKING ) {
            String message = "Already subscribed to this topic";
            log.error( message );
            throw new MultiConfigurationStepException( message );
        }
        try {
            // Subscribes to a single topic, the expanded channel name; the state becomes WORKING
            // only if the subscribe call returns normally.
            consumer.subscribe( Arrays.asList( expandedChannelName ) );
            setConsumerState( ConsumerState.WORKING );
        } catch( IllegalStateException exception ) {
            String message = String.format( "Unable to subscribe because of connection issues: %s", exception );
            log.error( message );
            throw new MultiConfigurationStepException( message );
        }
        return consumer;
    }

    /**
     * Confluent Avro and Protobuf use the Confluent deserializer names, plain Avro and Protobuf
     * use this step's own deserializer names, and every other message type, text included, falls
     * back to Kafka's StringDeserializer.
     */
    private String mapToDeserializerPropertyValue( MessageType messageType ) {
        switch( messageType ) {
        case JSON_VIA_AVRO_CONFLUENT -> { return CONFLUENT_AVRO_DESERIALIZER_NAME; }
        case JSON_VIA_PROTOBUF_CONFLUENT -> {return CONFLUENT_PROTOBUF_DESERIALIZER_NAME;
        }
        case JSON_VIA_AVRO -> { return AVRO_DESERIALIZER_NAME; }
        case JSON_VIA_PROTOBUF -> {return PROTOBUF_DESERIALIZER_NAME;
        }
        default -> { return StringDeserializer.class.getName(); }
        }
    }

    @Nullable
    private Object getSchemaPropertyValue( MessageType messageType ) {
        switch( messageType ) {
        case JSON_VIA_AVRO: {
            Schema schema = AvroSerializationTools.getSchemaFromOperation( this );
            if( schema == null ) {
                log.error( String.format( NO_SCHEMA_IN_OPERATION, getOperation().getName() ) );
            }
            return schema;
        }
        case JSON_VIA_PROTOBUF: {
            Descriptors.Descriptor type = getProtobufMessageType();
            if( type == null ) {
                log.error( String.format( NO_SCHEMA_IN_OPERATION, getOperation().getName() ) );
            }
            return type;
        }
        default:
            return null;
        }
    }

    @Nullable
    private Object getKeySchemaPropertyValue( MessageType messageType ) {
        switch( messageType ) {
        case JSON_VIA_AVRO: {
            Schema schema = AvroSerializationTools.getKeySchemaFromOperation( this );
            if( schema == null ) {
                log.error( String.format( NO_SCHEMA_IN_OPERATION, getOperation().getName() ) );
            }
            return schema;
        }
        case JSON_VIA_PROTOBUF: {
            Descriptors.Descriptor type = getProtobufKeyType();
            if( type == null ) {
                log.error( String.format( NO_SCHEMA_IN_OPERATION, getOperation().getName() ) );
            }
            return type;
        }
        default:
            return null;
        }
    }

    /**
     * Key for runningInstances: endpoint and expanded topic joined by a newline, e.g.
     * "localhost:9092" and "orders" give "localhost:9092\norders"; a null endpoint becomes the
     * text "null".
     */
    private String getConnectionId() {
        return new StringBuilder( String.valueOf( getEndpoint() ) ).append( "\n" ).append( expandedChannelName )
                .toString();
    }

    /**
     * The authorization helper is released in the finally block even when security initialisation
     * or sharing the properties throws.
     */
    private void initializeSchemaRegistryProperties( Properties props, MessageType messageType, MessageType keyType )
            throws MultiConfigurationStepException {
        if( requiresSchemaConfiguration( messageType ) || requiresSchemaConfiguration( keyType ) ) {
            KafkaConfluentSchemaAuthorization schemaAuthorization = new KafkaConfluentSchemaAuthorization(
                    getProject() );
            try {
                schemaAuthorization.initializeSecurityProperties( getConnectionSettings() );
                schemaAuthorization.shareProperties( props );
            } finally {
                schemaAuthorization.release();
            }
        }
    }

    /**
     * Resets everything from the previous run: stored messages, the selection, assertion results,
     * and then runs each assertion once with a null exchange and null context.
     */
    private void clearPreviousResults() {
        currentMessages.clear();
        selectedMessage = null;
        getAssertionResultsSupport().clearAssertionResults();
        assertMessageExchange( null, null );
    }

    /**
     * Returns the first failing rule as message text or null when all hold: run time and idle time
     * must be at least 1, and the message count must be between 1 and 500 inclusive. A limit whose
     * expansion is not an integer throws NumberFormatException from here.
     */
    private String verifyConnectionSettings() {
        if( getMaxRunTimeExpanded() < 1 ) {
            return "The \"Run Time\" value must be a positive, non-zero number.";
        } else if( getMaxIdleTimeExpanded() < 1 ) {
            return "The \"Idle Time\" value must be a positive, non-zero number.";
        } else {
            int maxMessagesCount = getMaxMessagesReceivedExpanded();
            if( maxMessagesCount < 1 || maxMessagesCount > TOP_LIMIT_MAX_MESSAGE_RECEIVED ) {
                return String.format(
                        "The \"Messages Received\" value must be a positive, non-zero number less than or equal to \"%d\".",
                        TOP_LIMIT_MAX_MESSAGE_RECEIVED );
            }
        }
        return null;
    }

    /**
     * Polls once, appends the records it keeps to currentMessages, and returns a rebuilt
     * ConsumerRecords with only those records, grouped by partition. Returns null when the
     * consumer throws IllegalStateException; other Kafka exceptions propagate to runSubscribe.
     */
    private ConsumerRecords<Object, Object> poll( KafkaConsumer<Object, Object> consumer )
            throws InterruptException {
        ArrayList<ConsumerRecord<Object, Object>> recordsToBeIgnored = new ArrayList<>();
        ConsumerRecords<Object, Object> records;
        try {
            boolean ignoreMessagesBeforeConnect = connectionSettings.getIgnoreMessagesBeforeConnect();
            // The ignore flag is read fresh on each pass from the resolved settings level.
            records = consumer.poll( POLL_TIMEOUT );
            if(records!=null) {
                for( ConsumerRecord<Object, Object> record : records ) {
                    long timestamp = record.timestamp();
                    if( ignoreMessagesBeforeConnect ) {
                        // Strictly greater: a record stamped exactly at connectTime counts as sent
                        // before connecting and is dropped.
                        if( timestamp > connectTime ) {
                            currentMessages.add( record );
                        } else {
                            recordsToBeIgnored.add( record );
                        }
                    } else {
                        currentMessages.add( record );
                    }
                }
            }
        } catch( IllegalStateException e ) {
            return null;
        }
        if( recordsToBeIgnored.size() > 0 ) {
            log.info( "Ignoring {} messages received before connection", recordsToBeIgnored.size() );
        }
        // The returned batch is rebuilt so the data property and the assertions see the same
        // records that were stored; partitions left with no records are omitted.
        Map<TopicPartition, List<ConsumerRecord<Object, Object>>> filteredRecords = new HashMap<>();
        if(records!=null) {
            for( TopicPartition partition : records.partitions() ) {
                List<ConsumerRecord<Object, Object>> partitionRecords = records.records( partition );
                List<ConsumerRecord<Object, Object>> filteredPartitionRecords = partitionRecords.stream()
                        .filter( pr -> !recordsToBeIgnored.contains( pr ) )
                        .toList();
                if( !filteredPartitionRecords.isEmpty() ) {
                    filteredRecords.put( partition, filteredPartitionRecords );
                }
            }
        }

        return new ConsumerRecords<>( filteredRecords );
    }

    /**
     * Commits the consumed offsets synchronously and unsubscribes; close runs in finally, so the
     * consumer is closed even when the commit or unsubscribe fails, and that failure still
     * propagates.
     */
    private static void disconnect( KafkaConsumer<Object, Object> consumer )
            throws InterruptException {
        try {
            consumer.commitSync();
            consumer.unsubscribe();
        } finally {
            consumer.close();
        }
    }

    /**
     * Captures one poll's batch; it runs on the assertion executor, asserting the records one by
     * one with the run's submit context.
     */
    private Runnable createAssertMessagesRunnable( ConsumerRecords<Object, Object> records, SubmitContext context ) {
        return () -> {
            for( ConsumerRecord<Object, Object> record : records ) {
                assertMessage( record, context );
            }
        };
    }

    /**
     * Stops accepting new batches and waits at most 60 seconds for queued ones; an interrupt while
     * waiting is swallowed and the run continues to read the status.
     */
    private static void shutdownAssertMessagesExecutor( ExecutorService assertMessagesExecutorService ) {
        assertMessagesExecutorService.shutdown();
        try {
            assertMessagesExecutorService.awaitTermination( 60, TimeUnit.SECONDS );
        } catch( InterruptedException ignore ) {
        }
    }

    // ==============================================================================================
    // Assertable implementation

    @Override
    public String getAssertableContent() {
        // Assertions that read content see the selected record's value as text; null when nothing
        // is selected or its value is null.
        return selectedMessage != null && selectedMessage.value() != null ? selectedMessage.value().toString() : null;
    }

    @Override
    public String getDefaultAssertableContent() {
        return getAssertableContent();
    }

    /**
     * Metadata of the selected record for assertions that check metadata; null when no record is
     * selected.
     */
    @Override
    public String getAssertableMetadata() {
        if( selectedMessage == null ) {
            return null;
        }
        return MetadataUtils.createAssertableMetadata( selectedMessage );
    }

    @Override
    public TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.RESPONSE;
    }

    /**
     * Assertion types tied to HTTP status, headers, binary, SLA, XPath, XQuery or message-content
     * checks are refused for this step; every other id is decided by the superclass.
     */
    @Override
    public boolean canAssert( String assertionId ) {
        if( assertionId.equals( "Invalid HTTP Status Codes" ) ||
                assertionId.equals( HTTPHeaderContainsAssertion.ID ) ||
                assertionId.equals( HTTPHeadersEqualsAssertion.ID ) ||
                assertionId.equals( "Binary Equals" ) ||
                assertionId.equals( "Response SLA Assertion" ) ||
                assertionId.equals( "XPath Match" ) ||
                assertionId.equals( "XQuery Match" ) ||
                assertionId.equals( "MessageContentAssertion" ) ) {
            return false;
        }
        return super.canAssert( assertionId );
    }

    @Override
    protected void setConfigEndpointInternal( String value ) {
        getKafkaSubscribeStepConfig().setEndpoint( value );
    }

    @Override
    public String getConfigEndpoint() {
        return getKafkaSubscribeStepConfig().getEndpoint();
    }

    @Override
    protected String getOperationId() {
        return getKafkaSubscribeStepConfig().getOperationId();
    }

    @Override
    protected void setOperationIdInternal( String operationId ) {
        getKafkaSubscribeStepConfig().setOperationId( operationId );
    }

    /**
     * Returns the property expression when one is stored, otherwise the numeric value as text,
     * e.g. an empty expression and a value of 60 give "60"; the next two getters follow the same
     * rule.
     */
    public String getMaxIdleTime() {
        String result = getMaxIdleTimeProperty();
        if( result == null || result.isEmpty() ) {
            result = String.valueOf( getConnectionSettings().getMaxIdleTime() );
        }
        return result;
    }

    public String getMaxIdleTimeProperty() {
        return getConnectionSettings().getMaxIdleTimeProperty();
    }

    public String getMaxMessagesReceived() {
        String result = getMaxMessagesReceivedProperty();
        if( result == null || result.isEmpty() ) {
            result = String.valueOf( getConnectionSettings().getMaxMessagesReceived() );
        }
        return result;
    }

    public String getMaxMessagesReceivedProperty() {
        return getConnectionSettings().getMaxMessagesReceivedProperty();
    }

    public String getMaxRunTime() {
        String result = getMaxRunTimeProperty();
        if( result == null || result.isEmpty() ) {
            result = String.valueOf( getConnectionSettings().getMaxRunTime() );
        }
        return result;
    }

    public String getMaxRunTimeProperty() {
        return getConnectionSettings().getMaxRunTimeProperty();
    }

    /**
     * These three give the integer actually used at run time, preferring the expanded expression
     * over the stored number.
     */
    public int getMaxIdleTimeExpanded() {
        return getExpandedPropertyValue( MAX_IDLE_TIME.getName(), getMaxIdleTimeProperty(),
                getConnectionSettings().getMaxIdleTime() );
    }

    public int getMaxMessagesReceivedExpanded() {
        return getExpandedPropertyValue( MAX_MESSAGES_RECEIVED.getName(), getMaxMessagesReceivedProperty(),
                getConnectionSettings().getMaxMessagesReceived() );
    }

    public int getMaxRunTimeExpanded() {
        return getExpandedPropertyValue( MAX_RUN_TIME.getName(), getMaxRunTimeProperty(),
                getConnectionSettings().getMaxRunTime() );
    }

    /**
     * A non-empty expression is expanded against this step: if it expands to "30" the result is
     * 30, if it expands to blank (such as an unknown property) the stored value is used and the
     * fallback is logged, and any non-integer text throws NumberFormatException.
     */
    private int getExpandedPropertyValue( String fieldName, String propertyValue, int value ) {
        if( propertyValue != null && !propertyValue.isEmpty() ) {
            PropertyExpander expander = PropertyExpander.getDefaultExpander();
            String expandedValue = expander.expand( this, propertyValue );
            if( expandedValue.isBlank() ) {
                log.info( PROPERTY_DOES_NOT_EXIST_WARNING, propertyValue, fieldName, value );
                return value;
            }
            return Integer.parseInt( expandedValue );
        }
        return value;
    }

    /**
     * The anonymous subclass forwards auth profile change notifications to this step, so listeners
     * registered on the step see them.
     */
    @Override
    protected DefaultAuthProfileHolder<?> createAuthProfileHolder() {
        return new DefaultAuthProfileHolder<>( this, new KafkaSubscriberStepConfigAdapter( multiConfigurationStepConfig ) ) {
            protected void notifyPropertyChanged( String name, Object oldValue, Object newValue ) {
                KafkaSubscriberStep.this.notifyPropertyChanged( name, oldValue, newValue );
            }
        };
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        // Read before the superclass handles the event, so updateAssertionsStatus below receives
        // the selection index as it was when the event arrived.
        int selectedMessageIndex = getAssertionResultsSupport().getSelectedMessageAssertionResultIndex();

        super.propertyChange( evt );

        // When an assertion's configuration or enabled state changes, all stored messages are
        // asserted again, so the results reflect the new assertion settings without a new run.
        if( evt.getPropertyName().equals( TestAssertion.CONFIGURATION_PROPERTY ) ||
                evt.getPropertyName().equals( TestAssertion.DISABLED_PROPERTY ) ) {
            WsdlTestRunContext context = new WsdlTestRunContext( this );
            List<ConsumerRecord<Object, Object>> messages;
            // The copy is taken while holding the synchronized list's lock, and the assertions
            // then run on the copy without holding it.
            synchronized( currentMessages ) {
                messages = new ArrayList<>( currentMessages );
            }
            for( ConsumerRecord<Object, Object> message : messages ) {
                assertMessage( message, context );
            }
            updateAssertionsStatus( selectedMessageIndex );

            return;
        }

        // Status and icon changes are forwarded to listeners only when no individual message's
        // assertion results are selected.
        if( ( evt.getPropertyName().equals( STATUS_PROPERTY ) || evt.getPropertyName().equals( ICON_PROPERTY ) )
                && selectedMessageIndex == -1 ) {
            getPropertyChangeNotifier().notifyChange();
        }
    }

    @Override
    @Nullable
    public String getMessageType() {
        return getKafkaSubscribeStepConfig().getMessageType();
    }

    @Override
    public void setMessageType( String messageType ) {
        getKafkaSubscribeStepConfig().setMessageType( messageType );
    }

    @Override
    @Nullable
    public String getKeyType() {
        return getKafkaSubscribeStepConfig().getKeyType();
    }

    @Override
    public void setKeyType( String keyType ) {
        getKafkaSubscribeStepConfig().setKeyType( keyType );
    }

    public ConsumerRecord<Object, Object> getSelectedMessage() {
        return selectedMessage;
    }

    public void setSelectedMessage( ConsumerRecord<Object, Object> selectedMessage ) {
        this.selectedMessage = selectedMessage;
    }

    /**
     * Without any stored message the status is UNKNOWN regardless of the assertions; otherwise it
     * is the combined status of the assertions.
     */
    @Override
    public Assertable.AssertionStatus getAssertionStatus() {
        return getCurrentMessages() != null && !getCurrentMessages().isEmpty() ? assertionsSupport.getAssertionStatus()
                : Assertable.AssertionStatus.UNKNOWN;
    }

    @Override
    public String getCancelActionDescription() {
        return CANCEL_ACTION_DESCRIPTION;
    }

    /**
     * Schema text is kept only for plain Avro and Protobuf; every other type, Confluent ones
     * included, yields an empty string.
     */
    private String getValueSchema( MessageType messageType ) {
        String schemaContent;

        switch( messageType ) {
        case JSON_VIA_AVRO:
        case JSON_VIA_PROTOBUF:
            schemaContent = getSchemaContent();
            break;
        default:
            schemaContent = "";
        }
        return schemaContent;
    }

    /**
     * After the common properties, copies each subscribe connection property and the five
     * subscriber settings into connectionSettingsProperty as string attributes, all read from the
     * resolved settings level.
     */
    @Override
    public void reloadConnectionProperties() {
        super.reloadConnectionProperties();

        Optional<PropertiesTypeConfig> propertiesTypeConfig = Optional.of(
                connectionSettings.getSubscribeConnectionProperties() );
        propertiesTypeConfig.ifPresent(
                properties -> properties.getPropertyList().forEach( property -> connectionSettingsProperty.setAttribute(
                        property.getName(), property.getValue() ) ) );
        connectionSettingsProperty.setAttribute( IGNORE_MESSAGES_BEFORE_CONNECT_LABEL,
                String.valueOf( connectionSettings.getIgnoreMessagesBeforeConnect() ) );
        connectionSettingsProperty.setAttribute( CLOSE_CONDITION_TYPE_LABEL,
                connectionSettings.getCloseConditionType().toString() );
        connectionSettingsProperty.setAttribute( MAX_IDLE_TIME_LABEL,
                String.valueOf( connectionSettings.getMaxIdleTime() ) );
        connectionSettingsProperty.setAttribute( MAX_MESSAGES_RECEIVED_LABEL,
                String.valueOf( connectionSettings.getMaxMessagesReceived() ) );
        connectionSettingsProperty.setAttribute( MAX_RUN_TIME_LABEL,
                String.valueOf( connectionSettings.getMaxRunTime() ) );
    }

    /**
     * Subscriber connection settings. Every getter resolves in a fixed order: the active
     * environment's spec config if present, else the active environment config, else the step's
     * own config. The numeric and ignore setters write to the spec config, creating it first when
     * a non-default environment is active, or else to the step config.
     */
    protected class KafkaSubscribeConnectionSettingsImpl extends KafkaCommonConnectionSettingsImpl
            implements KafkaSubscribeConnectionSettings {
        /**
         * Copy of the step config taken by clearConfig, used by rollbackResetToDefault and dropped
         * afterwards or by clearBackupConfig.
         */
        KafkaSubscribeStepConfig backupStepConfig;

        protected KafkaSubscribeConnectionSettingsImpl() {
            super();
        }

        @Override
        public KafkaCommonConnectionSettings.SettingsType getSettingsType() {
            return KafkaCommonConnectionSettings.SettingsType.SUBSCRIBE;
        }

        /**
         * Defaults apply only when no connection properties exist yet: ANY condition, 60 s idle,
         * 50 messages, 60 s run, empty expressions and messages before connect kept. The schema
         * registry element is added on its own check, so an existing config missing only that
         * element gets one too.
         */
        @Override
        protected void initConfig() {
            KafkaSubscribeStepConfig kafkaSubscribeStepConfig = getKafkaSubscribeStepConfig();

            if( !kafkaSubscribeStepConfig.isSetConnectionProperties() ) {
                kafkaSubscribeStepConfig.addNewConnectionProperties();
                kafkaSubscribeStepConfig.setCloseConditionType( KafkaSubscribeCloseConditionTypeConfig.ANY_CONDITION );
                kafkaSubscribeStepConfig.setMaxIdleTime( 60 );
                kafkaSubscribeStepConfig.setMaxMessagesReceived( 50 );
                kafkaSubscribeStepConfig.setMaxRunTime( 60 );
                kafkaSubscribeStepConfig.setMaxIdleTimeProperty( "" );
                kafkaSubscribeStepConfig.setMaxMessagesReceivedProperty( "" );
                kafkaSubscribeStepConfig.setMaxRunTimeProperty( "" );
                kafkaSubscribeStepConfig.setIgnoreMessagesBeforeConnect( false );
            }
            if( !kafkaSubscribeStepConfig.isSetSchemaRegistry() ) {
                kafkaSubscribeStepConfig.addNewSchemaRegistry();
            }
        }

        /**
         * Takes a full backup copy before unsetting connection properties and the schema registry,
         * which is what rollbackResetToDefault restores from.
         */
        @Override
        protected void clearConfig() {
            KafkaSubscribeStepConfig kafkaSubscribeStepConfig = getKafkaSubscribeStepConfig();
            backupStepConfig = (KafkaSubscribeStepConfig)kafkaSubscribeStepConfig.copy();
            if( kafkaSubscribeStepConfig.isSetConnectionProperties() ) {
                kafkaSubscribeStepConfig.unsetConnectionProperties();
            }
            if( kafkaSubscribeStepConfig.isSetSchemaRegistry() ) {
                kafkaSubscribeStepConfig.unsetSchemaRegistry();
            }
        }

        /**
         * Requires a preceding clearConfig, since it reads backupStepConfig. The numeric limits
         * are restored before their expressions because each numeric setter empties the
         * expression; reversing the order would lose the restored expressions. Null expressions
         * become empty strings.
         */
        @Override
        public void rollbackResetToDefault() {
            KafkaSubscribeStepConfig kafkaSubscribeStepConfig = getKafkaSubscribeStepConfig();

            kafkaSubscribeStepConfig.setConnectionProperties( backupStepConfig.getConnectionProperties() );
            kafkaSubscribeStepConfig.setCloseConditionType( backupStepConfig.getCloseConditionType() );
            setMaxIdleTime( backupStepConfig.getMaxIdleTime() );
            setMaxMessagesReceived( backupStepConfig.getMaxMessagesReceived() );
            setMaxRunTime( backupStepConfig.getMaxRunTime() );
            setMaxIdleTimeProperty( Objects.toString( backupStepConfig.getMaxIdleTimeProperty(), "" ) );
            setMaxMessagesReceivedProperty( Objects.toString( backupStepConfig.getMaxMessagesReceivedProperty(), "" ) );
            setMaxRunTimeProperty( Objects.toString( backupStepConfig.getMaxRunTimeProperty(), "" ) );
            setIgnoreMessagesBeforeConnect( backupStepConfig.getIgnoreMessagesBeforeConnect() );
            kafkaSubscribeStepConfig.getSchemaRegistry().setUrl( backupStepConfig.getSchemaRegistry().getUrl() );
            kafkaSubscribeStepConfig.getSchemaRegistry()
                    .setAuthProfile( backupStepConfig.getSchemaRegistry().getAuthProfile() );
            // The backup is used once; a second rollback without another clearConfig would find it
            // null.
            backupStepConfig = null;
        }

        @Override
        public void clearBackupConfig() {
            super.clearBackupConfig();
            backupStepConfig = null;
        }

        /**
         * Uses the same three-level order as the other getters, so connection properties from an
         * environment override the step's own.
         */
        @Override
        public PropertiesTypeConfig getSubscribeConnectionProperties() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getSubscribeProperties();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getSubscribeProperties();
            }
            return getKafkaSubscribeStepConfig().getConnectionProperties();
        }

        @Override
        public KafkaSubscribeCloseConditionTypeConfig.Enum getCloseConditionType() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getCloseConditionType();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getCloseConditionType();
            }
            return getKafkaSubscribeStepConfig().getCloseConditionType();
        }

        /**
         * Unlike the numeric setters, this writes to the active environment config when no spec
         * config exists, and never creates one.
         */
        public void setCloseConditionType( KafkaSubscribeCloseConditionTypeConfig.Enum closeConditionType ) {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setCloseConditionType( closeConditionType );
            } else if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromActiveEnv.setCloseConditionType( closeConditionType );
            } else {
                getKafkaSubscribeStepConfig().setCloseConditionType( closeConditionType );
            }
        }

        @Override
        public int getMaxIdleTime() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getMaxIdleTime();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getMaxIdleTime();
            }
            return getKafkaSubscribeStepConfig().getMaxIdleTime();
        }

        public String getMaxIdleTimeProperty() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getMaxIdleTimeProperty();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getMaxIdleTimeProperty();
            }
            return getKafkaSubscribeStepConfig().getMaxIdleTimeProperty();
        }

        @Override
        public int getMaxMessagesReceived() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getMaxMessagesReceived();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getMaxMessagesReceived();
            }
            return getKafkaSubscribeStepConfig().getMaxMessagesReceived();
        }

        public String getMaxMessagesReceivedProperty() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getMaxMessagesReceivedProperty();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getMaxMessagesReceivedProperty();
            }
            return getKafkaSubscribeStepConfig().getMaxMessagesReceivedProperty();
        }

        @Override
        public int getMaxRunTime() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getMaxRunTime();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getMaxRunTime();
            }
            return getKafkaSubscribeStepConfig().getMaxRunTime();
        }

        public String getMaxRunTimeProperty() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getMaxRunTimeProperty();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getMaxRunTimeProperty();
            }
            return getKafkaSubscribeStepConfig().getMaxRunTimeProperty();
        }

        /**
         * Returns without change or notification when validation rejects the value. On success it
         * writes the number, empties the expression so the number is what getExpandedPropertyValue
         * uses, and notifies with old and new numbers.
         */
        public void setMaxIdleTime( int newValue ) {
            if( !ConnectionSettingTools.validateExpandedIntSetting( MAX_IDLE_TIME.getName(), String.valueOf( newValue ) ) ) {
                return;
            }
            int oldValue = getMaxIdleTime();
            createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv();
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxIdleTime( newValue );
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxIdleTimeProperty( "" );
            } else {
                getKafkaSubscribeStepConfig().setMaxIdleTime( newValue );
                getKafkaSubscribeStepConfig().setMaxIdleTimeProperty( "" );
            }
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_IDLE_TIME.getName(), oldValue, newValue );
        }

        /**
         * Stores only the expression and leaves the number as the fallback used when the
         * expression expands to blank; a null argument is validated as the text "null". Listeners
         * are notified under the same name as the numeric setter.
         */
        public void setMaxIdleTimeProperty( String newValue ) {
            if( !ConnectionSettingTools.validatePatternSetting( MAX_IDLE_TIME_PROPERTY.getName(), String.valueOf( newValue ) ) ) {
                return;
            }
            String oldValue = getMaxIdleTimeProperty();
            createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv();
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxIdleTimeProperty( newValue );
            } else {
                getKafkaSubscribeStepConfig().setMaxIdleTimeProperty( newValue );
            }
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_IDLE_TIME.getName(), oldValue, newValue );
        }

        /**
         * Validated with the 500 upper bound, so values above TOP_LIMIT_MAX_MESSAGE_RECEIVED are
         * rejected before anything is written.
         */
        public void setMaxMessagesReceived( int newValue ) {
            if( !ConnectionSettingTools.validateExpandedIntSetting(
                    MAX_MESSAGES_RECEIVED.getName(),
                    String.valueOf( newValue ), TOP_LIMIT_MAX_MESSAGE_RECEIVED ) ) {
                return;
            }
            int oldValue = getMaxMessagesReceived();
            createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv();
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxMessagesReceived( newValue );
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxMessagesReceivedProperty( "" );
            } else {
                getKafkaSubscribeStepConfig().setMaxMessagesReceived( newValue );
                getKafkaSubscribeStepConfig().setMaxMessagesReceivedProperty( "" );
            }
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_MESSAGES_RECEIVED.getName(), oldValue, newValue );
        }

        public void setMaxMessagesReceivedProperty( String newValue ) {
            if( !ConnectionSettingTools.validatePatternSetting( MAX_MESSAGES_RECEIVED_PROPERTY.getName(), String.valueOf( newValue ) ) ) {
                return;
            }
            String oldValue = getMaxMessagesReceivedProperty();
            createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv();
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxMessagesReceivedProperty( newValue );
            } else {
                getKafkaSubscribeStepConfig().setMaxMessagesReceivedProperty( newValue );
            }
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_MESSAGES_RECEIVED.getName(), oldValue, newValue );
        }

        public void setMaxRunTime( int newValue ) {
            if( !ConnectionSettingTools.validateExpandedIntSetting( MAX_RUN_TIME.getName(), String.valueOf( newValue ) ) ) {
                return;
            }
            int oldValue = getMaxRunTime();
            createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv();
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxRunTime( newValue );
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxRunTimeProperty( "" );
            } else {
                getKafkaSubscribeStepConfig().setMaxRunTime( newValue );
                getKafkaSubscribeStepConfig().setMaxRunTimeProperty( "" );
            }
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_RUN_TIME.getName(), oldValue, newValue );
        }

        public void setMaxRunTimeProperty( String newValue ) {
            if( !ConnectionSettingTools.validatePatternSetting( MAX_RUN_TIME_PROPERTY.getName(), String.valueOf( newValue ) ) ) {
                return;
            }
            String oldValue = getMaxRunTimeProperty();
            createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv();
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setMaxRunTimeProperty( newValue );
            } else {
                getKafkaSubscribeStepConfig().setMaxRunTimeProperty( newValue );
            }
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_RUN_TIME.getName(), oldValue, newValue );
        }

        public boolean getIgnoreMessagesBeforeConnect() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getIgnoreMessagesBeforeConnect();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getIgnoreMessagesBeforeConnect();
            }
            return getKafkaSubscribeStepConfig().getIgnoreMessagesBeforeConnect();
        }

        /**
         * No validation; writes to the spec config when one exists or is created for a non-default
         * environment, otherwise to the step config, and always notifies.
         */
        public void setIgnoreMessagesBeforeConnect( boolean newValue ) {
            boolean oldValue = getIgnoreMessagesBeforeConnect();
            createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv();
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.setIgnoreMessagesBeforeConnect( newValue );
            } else {
                getKafkaSubscribeStepConfig().setIgnoreMessagesBeforeConnect( newValue );
            }
            KafkaSubscriberStep.this.notifyPropertyChanged( IGNORE_MESSAGES_BEFORE_CONNECT.getName(), oldValue, newValue );
        }

        /**
         * The schema registry settings follow the same three-level order as the limits.
         */
        @Override
        protected SchemaRegistryConfig getSchemaRegistryConfig() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getSchemaRegistry();
            }
            if( kafkaConnectionSettingsConfigFromActiveEnv != null ) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getSchemaRegistry();
            }
            return getKafkaSubscribeStepConfig().getSchemaRegistry();
        }

        /**
         * Does nothing in the default environment, so writes then go to the step config. Otherwise
         * it obtains the spec config for the active environment and replaces its content with a
         * copy of the active environment's settings, so values not being changed carry over.
         */
        private void createIfNotExistKafkaConnectionSettingsConfigFromEnvSpecForActiveEnv() {
            if( kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null ) {
                return;
            }
            Environment environment = getProject().getActiveEnvironment();
            if( !EnvironmentUtils.isDefaultEnvironment( environment ) ) {
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv = KafkaTools.getKafkaConnectionSettingsConfigFromEnvironmentSpec(
                        KafkaSubscriberStep.this, environment.getId(), true );
                XmlObject environmentConfigCopy = kafkaConnectionSettingsConfigFromActiveEnv.copy();
                kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.set( environmentConfigCopy );
            }
        }

        @Override
        protected KafkaStepEnvironmentSpecConfig getEnvSpecConfig() {
            return getKafkaSubscribeStepConfig().getEnvironmentSpec();
        }

        /**
         * Snapshots the six limit values first so that, only when the superclass reports a reset,
         * listeners get each old and new value.
         */
        @Override
        public boolean resetToEnvironmentSettings( String environmentId ) {
            int oldMaxIdleTime = getMaxIdleTime();
            int oldMaxMessagesReceived = getMaxMessagesReceived();
            int oldMaxRunTime = getMaxRunTime();
            String oldMAxIdleTimeProperty = getMaxIdleTimeProperty();
            String oldMaxMessagesReceivedProperty = getMaxMessagesReceivedProperty();
            String oldMaxRunTimeProperty = getMaxRunTimeProperty();

            boolean resetDone = super.resetToEnvironmentSettings( environmentId );
            if( resetDone ) {
                KafkaSubscriberStep.this.notifyPropertyChanged( MAX_IDLE_TIME.getName(), oldMaxIdleTime, getMaxIdleTime() );
                KafkaSubscriberStep.this.notifyPropertyChanged( MAX_MESSAGES_RECEIVED.getName(), oldMaxMessagesReceived, getMaxMessagesReceived() );
                KafkaSubscriberStep.this.notifyPropertyChanged( MAX_RUN_TIME.getName(), oldMaxRunTime, getMaxRunTime() );
                KafkaSubscriberStep.this.notifyPropertyChanged( MAX_IDLE_TIME_PROPERTY.getName(), oldMAxIdleTimeProperty, getMaxIdleTimeProperty() );
                KafkaSubscriberStep.this.notifyPropertyChanged( MAX_MESSAGES_RECEIVED_PROPERTY.getName(), oldMaxMessagesReceivedProperty,
                        getMaxMessagesReceivedProperty() );
                KafkaSubscriberStep.this.notifyPropertyChanged( MAX_RUN_TIME_PROPERTY.getName(), oldMaxRunTimeProperty, getMaxRunTimeProperty() );
            }
            return resetDone;
        }

        /**
         * Notifies the three numeric limits after the reset, whether or not they changed.
         */
        @Override
        public void resetToDefault() {
            int oldMaxIdleTime = getMaxIdleTime();
            int oldMaxMessagesReceived = getMaxMessagesReceived();
            int oldMaxRunTime = getMaxRunTime();
            super.resetToDefault();

            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_IDLE_TIME.getName(), oldMaxIdleTime, getMaxIdleTime() );
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_MESSAGES_RECEIVED.getName(), oldMaxMessagesReceived, getMaxMessagesReceived() );
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_RUN_TIME.getName(), oldMaxRunTime, getMaxRunTime() );
        }

        /**
         * Same notification pattern as resetToDefault, after the superclass rolls back the
         * environment reset.
         */
        @Override
        public void rollbackResetToEnvironmentSettings( String environmentId ) {
            int oldMaxIdleTime = getMaxIdleTime();
            int oldMaxMessagesReceived = getMaxMessagesReceived();
            int oldMaxRunTime = getMaxRunTime();
            super.rollbackResetToEnvironmentSettings( environmentId );

            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_IDLE_TIME.getName(), oldMaxIdleTime, getMaxIdleTime() );
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_MESSAGES_RECEIVED.getName(), oldMaxMessagesReceived, getMaxMessagesReceived() );
            KafkaSubscriberStep.this.notifyPropertyChanged( MAX_RUN_TIME.getName(), oldMaxRunTime, getMaxRunTime() );
        }
    }

    /**
     * The "data" property of the step: each kept record becomes one JSON string element in the
     * outer data array, holding the record value as text and its metadata parameters.
     */
    private class DataTestStepProperty
            extends TestStepBeanProperty {
        private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

        public DataTestStepProperty( KafkaCommonStep kafkaStep ) {
            super( "data", true, kafkaStep, "data", kafkaStep );
            // Assigns the outer step's data field, so getData returns an empty array before the
            // first run.
            data = new JSONArray();
        }

        /**
         * Replaces the array instead of emptying it, so each run starts from a new array.
         */
        public void clear() {
            data = new JSONArray();
        }

        /**
         * A null record value is stored as the text "null" because String.valueOf is used.
         */
        public void add( ConsumerRecord<Object, Object> record ) {
            List<KafkaMetadataParameter> metadataParameters
                    = KafkaPublishTools.getMetadataParameters( record );
            data.put( writeValue( new KafkaDataModel( String.valueOf( record.value() ), metadataParameters ) ) );
        }

        /**
         * Serialization failures are logged and rethrown as IllegalArgumentException; in
         * runSubscribe that exception is not caught by the KafkaException handler.
         */
        private String writeValue( Object value ) {
            try {
                return OBJECT_MAPPER.writeValueAsString( value );
            } catch( Exception e ) {
                Logging.logError( e );
                throw new IllegalArgumentException( e );
            }
        }
    }
}
