/*
 * Implements a test step that publishes one Kafka message per run, with a message type, a key type
 * and metadata parameters. The message body and parameters are held in memory, loaded lazily from
 * the step's publish config, and written back only in beforeSave. On each run, overrides for the
 * message, parameters and types are read from the submit context, and properties are expanded.
 * Everything is then handed to a KafkaPublishServant, which produces the message and is always
 * released afterwards. An inner settings class resolves connection properties and the schema
 * registry, and the step holds no assertions.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaMessageParameterConfig;
import com.eviware.soapui.config.KafkaMessageParametersConfig;
import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SchemaRegistryConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishModel;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishServant;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishTools;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaSchemaLoaderProviderImpl;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters.KafkaParameterHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.ui.support.EndpointUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.core.Logging;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * KAFKA publish TestStep.
 */
public class KafkaPublisherStep extends KafkaCommonStep {

    /**
     * Bean property named data, built once in the constructor; its JSON is filled from the message
     * and parameters as they are at that moment.
     */
    private final DataTestStepProperty dataProperty;
    /**
     * In-memory message body; null means it has not been loaded from config yet. Edits go here and
     * reach the config only in beforeSave.
     */
    private String producerContent;
    /**
     * Cached metadata parameters; null until getProducerParameters loads them, or until publish or
     * setProducesParameters replaces them. beforeSave persists them only when non-null.
     */
    private List<KafkaMetadataParameter> producesParameters;
    /**
     * Assigned in setActiveStep rather than in the constructor; it has no initializer, so a value
     * set while the super constructor runs is kept.
     */
    private KafkaPublishConnectionSettingsImpl connectionSettings;
    /**
     * JSON object behind the data property; the DataTestStepProperty constructor creates it.
     */
    private JSONObject data;

    /**
     * Initialization of message depending on config presence
     */
    private void initializeMessage() {
        // A new step gets an empty message element and the initial request text. Otherwise the
        // stored compressed text is loaded through getMessageContent, which fills producerContent
        // only while it is still null.
        if (getKafkaPublishStepConfig().getMessage() == null) {
            getKafkaPublishStepConfig().addNewMessage();
            producerContent = getInitialRequestMessage();
        } else {
            producerContent = getMessageContent();
        }
    }

    public KafkaPublisherStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        // connectionSettings is dereferenced right after this call, so it must already be
        // non-null; in this class only setActiveStep assigns it.
        super(testCase, config, forLoadTest);
        Environment environment = getProject().getActiveEnvironment();
        connectionSettings.initConfigsFromEnvironment(environment);
        initializeMessage();
        // Must come after initializeMessage; creating the property also creates the data JSON that
        // setMessage and setMetadata write into.
        dataProperty = new DataTestStepProperty(this);
        dataProperty.setMessage(getMessageContent());
        dataProperty.setMetadata(getProducerParameters());
        addProperty(dataProperty);
        // Runs last, so the copied connection attributes reflect the settings initialized from the
        // active environment above.
        reloadConnectionProperties();
    }

    @Override
    public KafkaPublishConnectionSettingsImpl getConnectionSettings() {
        return connectionSettings;
    }


    public void setProducesParameters(List<KafkaMetadataParameter> producesParameters) {
        this.producesParameters = producesParameters;
    }


    /**
     * Goes through getMessageContent, so a first call loads the stored body.
     */
    public String getProducerContent() {
        return getMessageContent();
    }

    /**
     * Fires UPDATE_TEST_STEP_UI_CONTENT with the new value even when setMessageContent found it
     * unchanged and returned early.
     */
    public void setProducerContent(String producerContent) {
        setMessageContent(producerContent);
        notifyPropertyChanged(UPDATE_TEST_STEP_UI_CONTENT, null, producerContent);
    }

    public DataTestStepProperty getDataProperty() {
        return dataProperty;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    protected KafkaStepConfig getKafkaStepConfig() {
        return getKafkaPublishStepConfig();
    }

    private KafkaPublishStepConfig getKafkaPublishStepConfig() {
        // Assumes the publish element exists; setActiveStep adds it when it is missing.
        return multiConfigurationStepConfig.getKafkaPublishStep();
    }


    @Override
    protected void setActiveStep() {
        super.setActiveStep();
        // Creates the publish element if absent, then replaces connectionSettings with a new
        // instance whose initConfig makes sure the connection-properties and schema-registry
        // children exist.
        KafkaPublishStepConfig kafkaPublishStepConfig = multiConfigurationStepConfig.getKafkaPublishStep();
        if (kafkaPublishStepConfig == null) {
            multiConfigurationStepConfig.addNewKafkaPublishStep();
        }
        connectionSettings = new KafkaPublishConnectionSettingsImpl();
        connectionSettings.initConfig();
    }

    @Override
    public MultiConfigurationStepView getActiveStepType() {
        return MultiConfigurationStepView.KAFKA_PUBLISH;
    }

    @Override
    public String getMessageContent() {
        // Ensures a message element exists so that CompressedStringSupport has something to read.
        if (getKafkaPublishStepConfig().getMessage() == null) {
            getKafkaPublishStepConfig().addNewMessage();
        }
        // Loads only once, and later calls return the cached text. Carriage returns stored escaped
        // are unescaped unless the project disables escaping; if reading that flag throws, the
        // text is unescaped anyway.
        if (producerContent == null) {
            String unprocessedContent = CompressedStringSupport.getString(getKafkaPublishStepConfig().getMessage());
            try {
                producerContent = getProject().isDisableCarriageReturnEscaping() ?
                        unprocessedContent :
                        AbstractHttpRequest.unescapeCarriageReturnsIn(unprocessedContent);
            } catch (Exception e) {
                producerContent = AbstractHttpRequest.unescapeCarriageReturnsIn(unprocessedContent);
            }
        }

        return producerContent;
    }

    @Override
    public void setMessageContent(String newMessage) {
        // The comparison goes through getMessageContent, so the stored text is loaded first. An
        // equal value leaves the cache untouched, and nothing is written to config here.
        String oldMessage = getMessageContent();
        if (StringUtils.sameString(newMessage, oldMessage)) {
            return;
        }
        producerContent = newMessage;
    }

    private void publish(String message, List<KafkaMetadataParameter> parameters, MessageType messageType, MessageType keyType, SubmitContext submitContext) throws Exception {
        // The endpoint is expanded with the caller's context and checked before any producer work;
        // a failing check throws, and runPublish marks the run failed.
        String endpoint = expandEndpoint(submitContext);
        EndpointUtil.checkKafkaEndpoint(endpoint, getName());
        // Parameters supplied through the context replace the step's cached list, so a later
        // beforeSave persists them.
        producesParameters = parameters;
        // Parameters and the message body are expanded against a new run context for this step,
        // while the channel name and initial properties use the caller's submitContext.
        WsdlTestRunContext context = new WsdlTestRunContext(this);
        List<KafkaMetadataParameter> expandedParameters = KafkaPublishTools.getExpandedParameters(parameters, context);
        // Drops parameters whose expanded name or value is empty; for example, a parameter named
        // id with an empty value is not sent.
        expandedParameters = expandedParameters.stream().filter(x -> StringUtils.hasContent(x.getName()) && StringUtils.hasContent(x.getValue())).collect(Collectors.toList());
        String value = PropertyExpander.expandProperties(context, message);
        KafkaPublishServant publishServant = new KafkaPublishServant(getProject(), new KafkaSchemaLoaderProviderImpl(), new KafkaPublishModel());
        String expandedChannelName = PropertyExpander.expandProperties(submitContext, getChannelName());
        publishServant.initialize(this, expandedChannelName, expandedParameters, messageType, keyType);
        // Initial properties are loaded onto the servant's property set first, and the resolved
        // publish connection properties are added after them.
        loadInitialProperties(publishServant.getProperties(), submitContext, true);
        addConnectionProperties(publishServant.getProperties(), getConnectionSettings().getPublishConnectionProperties(), context);
        // release runs even when produceMessage throws, and the exception still propagates to
        // runPublish.
        try {
            publishServant.produceMessage(value, submitContext);
        } finally {
            publishServant.release();
        }

    }

    private WsdlTestStepResult runPublish(WsdlTestStepResult result, SubmitContext context) {
        String message;
        // A request-message property in the context overrides the stored body; request-parameters
        // below overrides the stored list in the same way, cast without a check.
        if (context != null && context.hasProperty("request-message")) {
            message = (String) context.getProperty("request-message");
        } else {
            message = getMessageContent();
        }
        MessageType messageType = getMessageTypeFromContext(context);
        MessageType keyType = getKeyTypeFromContext(context);

        List<KafkaMetadataParameter> parameters;
        if (context != null && context.hasProperty("request-parameters")) {
            parameters = (List<KafkaMetadataParameter>) context.getProperty("request-parameters");
        } else {
            parameters = getProducerParameters();
        }


        // Any exception from publish, including the endpoint check, sets FAILED with that
        // exception's message; success adds a fixed confirmation message.
        try {
            publish(message, parameters, messageType, keyType, context);
            result.setStatus(TestStepResult.TestStepStatus.OK);
            result.addMessage("The message was published successfully.");

        } catch (Exception e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage(e.getMessage());
        }
        return result;
    }


    @Override
    public WsdlTestStepResult runInternal(WsdlTestStepResult result, SubmitContext context) {
        return runPublish(result, context);
    }

    @Override
    public TestAssertion addAssertion(String selection) {
        // The publish step holds no assertions, so adding returns null, and the listener and
        // removal methods do nothing.
        return null;
    }

    @Override
    public void addAssertionsListener(AssertionsListener listener) {

    }

    @Override
    public int getAssertionCount() {
        return 0;
    }

    @Override
    public TestAssertion getAssertionAt(int index) {
        return null;
    }

    @Override
    public void removeAssertionsListener(AssertionsListener listener) {

    }

    @Override
    public void removeAssertion(TestAssertion assertion) {

    }

    @Override
    public List<TestAssertion> getAssertionList() {
        return Collections.emptyList();
    }

    @Override
    public TestAssertion getAssertionByName(String name) {
        return null;
    }

    @Override
    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return null;
    }

    @Override
    public Map<String, TestAssertion> getAssertions() {
        // Returns null rather than an empty map, so callers must handle null.
        return null;
    }

    @Override
    public TestAssertion moveAssertion(int ix, int offset) {
        return null;
    }

    @Override
    protected void setConfigEndpointInternal(String value) {
        getKafkaPublishStepConfig().setEndpoint(value);
    }

    @Override
    public String getConfigEndpoint() {
        return getKafkaPublishStepConfig().getEndpoint();
    }

    @Override
    protected String getOperationId() {
        return getKafkaPublishStepConfig().getOperationId();
    }

    @Override
    protected void setOperationIdInternal(String operationId) {
        getKafkaPublishStepConfig().setOperationId(operationId);
    }

    @Override
    protected DefaultAuthProfileHolder<?> createAuthProfileHolder() {
        // The anonymous subclass relays the holder's property-change events through the step, so
        // the step's own listeners receive auth profile changes.
        return new DefaultAuthProfileHolder<KafkaPublisherStepConfigAdapter>(this, new KafkaPublisherStepConfigAdapter(multiConfigurationStepConfig)) {
            @Override
            protected void notifyPropertyChanged(String name, Object oldValue, Object newValue) {
                KafkaPublisherStep.this.notifyPropertyChanged(name, oldValue, newValue);
            }
        };
    }

    public List<KafkaMetadataParameter> getProducerParameters() {
        // Reads from config only while the cache is null; afterwards the cached list is returned,
        // including any list set by publish or setProducesParameters.
        if (producesParameters != null) return producesParameters;
        producesParameters = KafkaPublishTools.getMetadataParameters(getKafkaPublishStepConfig());
        return producesParameters;
    }


    @Override
    public void beforeSave() {
        // The body is written only if it was loaded or set. Carriage returns are escaped unless
        // the project disables escaping, and escaping is applied when the flag cannot be read.
        if (producerContent != null) {
            if (getKafkaPublishStepConfig().getMessage() == null) {
                getKafkaPublishStepConfig().addNewMessage();
            }
            String bodyContent;
            try {
                bodyContent = getProject().isDisableCarriageReturnEscaping() ?
                        producerContent :
                        AbstractHttpRequest.escapeCarriageReturnsIn(producerContent);
            } catch (Exception e) {
                bodyContent = AbstractHttpRequest.escapeCarriageReturnsIn(producerContent);
            }

            CompressedStringSupport.setString(getKafkaPublishStepConfig().getMessage(), bodyContent);
        }
        // The parameters element is rebuilt and replaces the old one, so parameters removed from
        // the list disappear from config; each entry stores its name, type name and value.
        if (producesParameters != null) {
            KafkaMessageParametersConfig parametersConfig = KafkaMessageParametersConfig.Factory.newInstance();
            for (KafkaMetadataParameter metadataParameter : producesParameters) {
                KafkaMessageParameterConfig parameterConfig = parametersConfig.addNewParameter();
                parameterConfig.setName(metadataParameter.getName());
                parameterConfig.setType(metadataParameter.getType().getName());
                parameterConfig.setValue(metadataParameter.getValue());
            }
            getKafkaPublishStepConfig().setParameters(parametersConfig);
        }
    }

    @Override
    @Nullable
    public String getMessageType() {
        // May be null when no type is configured; getMessageTypeFromContext passes
        // getDefaultMessageType to MessageType.get with it.
        return getKafkaPublishStepConfig().getMessageType();
    }

    @Override
    public void setMessageType(String value) {
        getKafkaPublishStepConfig().setMessageType(value);
    }

    @Override
    @Nullable
    public String getKeyType() {
        return getKafkaPublishStepConfig().getKeyType();
    }

    @Override
    public void setKeyType(String value) {
        getKafkaPublishStepConfig().setKeyType(value);
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        PropertyExpansionsResult result = new PropertyExpansionsResult(this, this);
        // Collects expansions from the producerContent bean property and from each parameter's
        // value, wrapped in a KafkaParameterHolder.
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, "producerContent"));
        List<KafkaMetadataParameter> parameters = getProducerParameters();
        for (KafkaMetadataParameter parameter : parameters) {
            result.extractAndAddAll(new KafkaParameterHolder(parameter.getName(), parameter.getType(), parameter.getValue(), this), "value");
        }
        return result.toArray();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Check if message-type was set in context in Test Case run on Test Runner
     * or was set manually
     *
     * @param submitContext
     * @return MessageType
     */
    private MessageType getMessageTypeFromContext(SubmitContext submitContext) {
        String typeName;
        // A message-type context property set by a test runner takes precedence over the
        // configured type, and the step's default type is passed along.
        if (submitContext != null && submitContext.hasProperty("message-type")) {
            typeName = (String) submitContext.getProperty("message-type");
        } else {
            typeName = getMessageType();
        }
        return MessageType.get(typeName, getDefaultMessageType());
    }

    /**
     * Check if key-type was set in context in Test Case run on Test Runner
     * or was set manually
     *
     * @param submitContext
     * @return MessageType
     */
    private MessageType getKeyTypeFromContext(SubmitContext submitContext) {
        String typeName;
        // Same lookup as for the message type, using key-type and the default key type.
        if (submitContext != null && submitContext.hasProperty("key-type")) {
            typeName = (String) submitContext.getProperty("key-type");
        } else {
            typeName = getKeyType();
        }
        return MessageType.get(typeName, getDefaultKeyType());
    }

    @Override
    public void reloadConnectionProperties() {
        super.reloadConnectionProperties();
        // After the common reload, each publish connection property is copied as an attribute onto
        // connectionSettingsProperty; when the resolved properties are null, nothing is copied.
        Optional<PropertiesTypeConfig> propertiesTypeConfig = Optional
                .ofNullable(connectionSettings.getPublishConnectionProperties());
        propertiesTypeConfig
                .ifPresent(properties -> properties.getPropertyList()
                        .forEach(property ->
                                connectionSettingsProperty.setAttribute(property.getName(), property.getValue())));
    }

    /**
     * Publish-side connection settings. They are resolved from the environment-spec config for the
     * active environment first, then from the active environment's config, and then from the
     * step's own publish element.
     */
    protected class KafkaPublishConnectionSettingsImpl extends KafkaCommonConnectionSettingsImpl implements KafkaPublishConnectionSettings {

        KafkaPublishStepConfig backupStepConfig;

        protected KafkaPublishConnectionSettingsImpl() {
            super();
        }

        @Override
        public SettingsType getSettingsType() {
            return SettingsType.PUBLISH;
        }

        @Override
        protected void initConfig() {
            KafkaPublishStepConfig kafkaPublishStepConfig = getKafkaPublishStepConfig();

            // Idempotent: each child element is added only when it is not already set.
            if (!kafkaPublishStepConfig.isSetConnectionProperties()) {
                kafkaPublishStepConfig.addNewConnectionProperties();
            }

            if (!kafkaPublishStepConfig.isSetSchemaRegistry()) {
                kafkaPublishStepConfig.addNewSchemaRegistry();
            }
        }

        @Override
        protected void clearConfig() {
            KafkaPublishStepConfig kafkaPublishStepConfig = getKafkaPublishStepConfig();
            // A full copy of the publish config is kept before clearing, so rollbackResetToDefault
            // can restore from it.
            backupStepConfig = (KafkaPublishStepConfig) kafkaPublishStepConfig.copy();
            if (kafkaPublishStepConfig.isSetConnectionProperties()) {
                kafkaPublishStepConfig.unsetConnectionProperties();
            }

            if (kafkaPublishStepConfig.isSetSchemaRegistry()) {
                kafkaPublishStepConfig.unsetSchemaRegistry();
            }
        }

        @Override
        public void rollbackResetToDefault() {
            KafkaPublishStepConfig kafkaPublishStepConfig = getKafkaPublishStepConfig();
            // Needs a backup from a prior clearConfig and a schema registry element in the current
            // config, since both are dereferenced; the backup is dropped afterwards.
            kafkaPublishStepConfig.setConnectionProperties(backupStepConfig.getConnectionProperties());
            kafkaPublishStepConfig.getSchemaRegistry().setUrl(backupStepConfig.getSchemaRegistry().getUrl());
            kafkaPublishStepConfig.getSchemaRegistry().setAuthProfile(backupStepConfig.getSchemaRegistry().getAuthProfile());
            backupStepConfig = null;
        }

        @Override
        public void clearBackupConfig() {
            super.clearBackupConfig();
            backupStepConfig = null;
        }

        @Override
        @Nullable
        public PropertiesTypeConfig getPublishConnectionProperties() {
            // Precedence: the env spec for the active environment, then the active environment,
            // then the step's own element; the result may be null.
            if (kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getPublishProperties();
            } else if (kafkaConnectionSettingsConfigFromActiveEnv != null) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getPublishProperties();
            } else {
                return getKafkaPublishStepConfig().getConnectionProperties();
            }
        }

        @Override
        protected SchemaRegistryConfig getSchemaRegistryConfig() {
            // Same precedence as getPublishConnectionProperties.
            if (kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null) {
                return kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.getSchemaRegistry();
            } else if (kafkaConnectionSettingsConfigFromActiveEnv != null) {
                return kafkaConnectionSettingsConfigFromActiveEnv.getSchemaRegistry();
            } else {
                return getKafkaPublishStepConfig().getSchemaRegistry();
            }
        }

        @Override
        protected KafkaStepEnvironmentSpecConfig getEnvSpecConfig() {
            return getKafkaPublishStepConfig().getEnvironmentSpec();
        }
    }


    public class DataTestStepProperty extends TestStepBeanProperty {
        /**
         * Shared Jackson serializer for metadata parameters.
         */
        private final static ObjectMapper objectMapper = new ObjectMapper();
        private static final String MESSAGE = "message";
        private static final String METADATA = "metadata";

        public DataTestStepProperty(KafkaCommonStep kafkaStep) {
            // Registers a bean property named data on the step; creating it also replaces the
            // step's data object with an empty JSON object.
            super("data", true, kafkaStep, "data", kafkaStep);
            data = new JSONObject();
        }

        public void setMessage(String body) {
            try {
                // A null body is stored as an empty string, so the message key holds a string.
                data.put(MESSAGE, Optional.ofNullable(body).orElse(""));
            } catch (Exception e) {
                Logging.logError(e);
            }
        }

        public void setMetadata(List<KafkaMetadataParameter> metadataParameters) {
            try {
                // Each parameter becomes its own JSON string, so metadata is a list of strings
                // rather than nested objects. A serialization failure is logged here and leaves
                // any earlier metadata value in place.
                List<String> metadata = metadataParameters.stream().map(this::writeValue).toList();
                data.put(METADATA, metadata);
            } catch (Exception e) {
                Logging.logError(e);
            }
        }

        private String writeValue(KafkaMetadataParameter parameter) {
            try {
                // Wraps Jackson's checked exception in an unchecked one so the method can be used
                // inside the stream map.
                return objectMapper.writeValueAsString(parameter);
            } catch (Exception e) {
                Logging.logError(e);
                throw new IllegalArgumentException(e);
            }
        }
    }
}
