/*
 * Provides the shared base for Kafka test steps. It finds the step's message-driven operation in
 * the project by its stored id, and falls back to the stored service, channel and operation names,
 * which it rewrites into the step config whenever a lookup by id succeeds. It follows the value
 * and key schemas of that operation and parses protobuf schemas into descriptors. It exposes
 * channel, endpoint, schemas and connection settings as bean-backed test step properties. It
 * listens to the operation, its channel, the test case, project events and event-bus messages, and
 * `release` detaches those listeners again. It also builds Kafka client `Properties` with
 * bootstrap servers and SASL settings taken from the project's auth repository. Subclasses supply
 * the step config, the key type, the view and a connection-settings object, whose inner base class
 * manages per-environment overrides with backup and rollback.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.config.SchemaRegistryConfig;
import com.eviware.soapui.config.SchemaTypeConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.multiconfiguration.EndpointChangeListener;
import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.impl.multiconfiguration.MCResourceType;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.common.MultiConfigurationAuthTools;
import com.eviware.soapui.impl.multiconfiguration.kafka.authentication.BasicSaslJaasConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.authentication.OAuth2SaslJaasConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.authentication.SaslJaasConfig;
import com.eviware.soapui.impl.multiconfiguration.kafka.avro.ConfluentKafkaAvroDeserializer;
import com.eviware.soapui.impl.multiconfiguration.kafka.avro.KafkaAvroDeserializer;
import com.eviware.soapui.impl.multiconfiguration.kafka.oauth2.OauthHttpCalls;
import com.eviware.soapui.impl.multiconfiguration.kafka.protobuf.ConfluentKafkaProtobufDeserializer;
import com.eviware.soapui.impl.multiconfiguration.kafka.protobuf.KafkaProtobufDeserializer;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelHandler;
import com.eviware.soapui.impl.support.ChannelUpdatedMessage;
import com.eviware.soapui.impl.support.EndpointUpdatedMessage;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentModifiedMessage;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.protobuf.ProtobufLoader;
import com.eviware.soapui.support.xml.XmlUtils;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;

import jakarta.annotation.Nonnull;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Vector;

import javax.annotation.Nullable;

import net.engio.mbassy.listener.Handler;

import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Subclasses must provide `getKafkaStepConfig`, `getConnectionSettings` and `getKeyType`. The
 * constructor already calls `getOperation`, which reads `getKafkaStepConfig`, so that method must
 * work before the subclass constructor body runs.
 */
public abstract class KafkaCommonStep extends ProMultiConfigurationTestStep {

	/**
	 * Kafka consumer property names with their default values, for the consumer-side code that
	 * builds client settings.
	 */
	static final String GROUP_ID_PROPERTY_NAME = "group.id";
	static final String DEFAULT_GROUP_ID = "Default-group-id";
	static final String ENABLE_AUTO_COMMIT_PROPERTY_NAME = "enable.auto.commit";
	static final String ENABLE_AUTO_COMMIT_PROPERTY_DEFAULT_VALUE = "true";
	static final String AUTO_COMMIT_INTERVAL_MS_PROPERTY_NAME = "auto.commit.interval.ms";
	static final String AUTO_COMMIT_INTERVAL_MS_PROPERTY_DEFAULT_VALUE = "1000";
	static final String BOOTSTRAP_SERVERS_PROPERTY_NAME = "bootstrap.servers";
	static final String KEY_DESERIALIZER_PROPERTY_NAME = "key.deserializer";
	static final String KEY_DESERIALIZER_PROPERTY_DEFAULT_VALUE = "org.apache.kafka.common.serialization.StringDeserializer";
	static final String VALUE_DESERIALIZER_PROPERTY_NAME = "value.deserializer";
	static final String VALUE_DESERIALIZER_PROPERTY_DEFAULT_VALUE = "org.apache.kafka.common.serialization.StringDeserializer";
	/**
	 * Deserializer settings are derived from class names, so the value always matches the fully
	 * qualified name of the class that the Kafka client will load.
	 */
	static final String CONFLUENT_AVRO_DESERIALIZER_NAME = ConfluentKafkaAvroDeserializer.class.getName();
	static final String CONFLUENT_PROTOBUF_DESERIALIZER_NAME = ConfluentKafkaProtobufDeserializer.class.getName();
	static final String AVRO_DESERIALIZER_NAME = KafkaAvroDeserializer.class.getName();
	static final String PROTOBUF_DESERIALIZER_NAME = KafkaProtobufDeserializer.class.getName();
	/**
	 * The basic-auth path pairs SASL_SSL with PLAIN. The OAuth2 path pairs SASL_PLAINTEXT with
	 * OAUTHBEARER.
	 */
	private static final String SECURITY_PROTOCOL_PROPERTY_NAME = "security.protocol";
	private static final String SECURITY_PROTOCOL_PROPERTY_DEFAULT_VALUE = "SASL_SSL";
	private static final String SECURITY_PROTOCOL_PROPERTY_SASL_PLAINTEXT_VALUE = "SASL_PLAINTEXT";
	private static final String SASL_MECHANISM_PROPERTY_NAME = "sasl.mechanism";
	private static final String SASL_MECHANISM_PROPERTY_DEFAULT_VALUE = "PLAIN";
	public static final String SMART_BEAR_OAUTH2_ACCESS_TOKEN_TEMP_FILE = "smartbear.token";

	/**
	 * Kept as a single instance so that `release` and `interfaceRemoved` can remove the same
	 * object that the constructor added.
	 */
	private final ProjectListenerAdapter projectListener = new InternalProjectListener();
	protected final ConnectionSettingsTestStepProperty connectionSettingsProperty;
	private final SchemasTestStepProperty schemasProperty;
	private final ChannelTestStepProperty channelProperty;
	private final EndpointTestStepProperty endpointTestStepProperty;
	/**
	 * Backing fields for the four bean properties. Each property constructor passes the matching
	 * field name ("connectionProperties", "schemas", "channelSetting", "endpointSetting"), and
	 * these names line up with the public getters.
	 */
	private JSONObject connectionProperties;
	private JSONObject schemas;
	private String channelSetting;
	private String endpointSetting;
	/**
	 * Last operation id the step has seen. `setOperationId` compares against it to decide whether
	 * to refire schema notifications, and `release` uses it to find the operation to detach from.
	 */
	private String operationIdString;
	/**
	 * Null unless the value schema is protobuf and parsed successfully. The same holds for the key
	 * descriptor on the next line.
	 */
	private Descriptors.Descriptor protobufMessageType;
	private Descriptors.Descriptor protobufKeyType;
	/**
	 * Holds only one listener. `setOperationId` moves it to the new operation, and removal of an
	 * operation from its channel detaches it.
	 */
	protected PropertyChangeListener operationPropertyChangeListener;

	KafkaCommonStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, forLoadTest);
		getProject().addProjectListener(projectListener);

		// `getOperation` can repair a stale id from the stored names, and when it does it runs
		// `setOperationId` before the properties below exist.
		BaseMessageDrivenOperation<?> operation = getOperation();
		channelProperty = new ChannelTestStepProperty(this);
		this.addProperty(channelProperty);
		if (operation != null) {
			operation.getChannel().addPropertyChangeListener(this);
			operation.addPropertyChangeListener(this);
			channelProperty.setChannel(operation.getChannel().getChannelName());
		}

		// Seeded after the lookup, so a later `setOperationId` call with the same id does not fire
		// the `schemaId` and `keySchemaId` notifications.
		operationIdString = getOperationId();
		getTestCase().addPropertyChangeListener(this);
		SchemaTypeConfig.Enum schemaType = getSchemaType();
		String valueSchemaContent = getSchemaContent();
		// Only protobuf schemas are parsed into descriptors. Avro schemas and missing schemas
		// leave the descriptor null.
		if (schemaType != null && schemaType == SchemaTypeConfig.PROTOBUF) {
			setProtobufMessageType(valueSchemaContent);
		}
		String keySchemaContent = getKeySchemaContent();
		if (getKeySchemaType() == SchemaTypeConfig.PROTOBUF) {
			setProtobufKeyType(keySchemaContent);
		}

		// The schemas property stores the raw content, and a null schema is stored as an empty
		// string.
		schemasProperty = new SchemasTestStepProperty(this);
		schemasProperty.setKeySchema(keySchemaContent);
		schemasProperty.setValueSchema(valueSchemaContent);
		this.addProperty(schemasProperty);
		connectionSettingsProperty = new ConnectionSettingsTestStepProperty(this);
		this.addProperty(connectionSettingsProperty);
		endpointTestStepProperty = new EndpointTestStepProperty(this);
		// Seeded from the config endpoint. After that, `onEndpointChanged` keeps it current.
		endpointTestStepProperty.setEndpoint(getConfigEndpoint());
		this.addProperty(endpointTestStepProperty);
		// Registers the `@Handler` methods below. `release` unregisters them.
		EventBus.getEventBus().register(this);
	}

	/**
	 * Read through the "connectionSettings" bean property. `clear` swaps in a new object, so a
	 * reference held from before a reload does not see later values.
	 */
	public JSONObject getConnectionProperties() {
		return connectionProperties;
	}

	public String getChannelSetting() {
		return channelSetting;
	}

	public String getEndpointSetting() {
		return endpointSetting;
	}

	@Override
	public String getProtocolName() {
		return MCProtocolType.KAFKA.getDisplayableName();
	}

	@Override
	public void setOperationId(String operationId) {
		// Detaches from the old operation and its channel, found by the id that is still stored,
		// before switching. It also captures the old schema ids so the change notifications below
		// can report them.
		BaseMessageDrivenOperation<?> operation = getKafkaOperationById(getOperationId());
		String oldSchemaId = null;
		String oldKeySchemaId = null;
		if (operation != null) {
			operation.getChannel().removePropertyChangeListener(this);
			operation.removePropertyChangeListener(this);
			operation.removePropertyChangeListener(operationPropertyChangeListener);
			oldSchemaId = operation.getSchemaId();
			oldKeySchemaId = operation.getKeySchemaId();
		}
		super.setOperationId(operationId);
		// Resolved by the id that `super.setOperationId` just stored.
		BaseMessageDrivenOperation<?> newOperation = getOperation();
		newOperation.getChannel().addPropertyChangeListener(this);
		newOperation.addPropertyChangeListener(this);
		newOperation.addPropertyChangeListener(operationPropertyChangeListener);


		// Runs only when the id really changed. The step is a listener on the new operation, so
		// these notifications come back into `propertyChange`, which refreshes the schema text and
		// descriptors. For example, switching from an operation with schema s1 to one with s2
		// fires `schemaId` s1→s2.
		if (!StringUtils.sameString(operationId, operationIdString)) {
			TopPanelHandler topPanelHandler = getTestStepTopPanelHandler();

			if (topPanelHandler != null) {
				String channelName = getChannel().getName();
				topPanelHandler.setChannel(channelName);
			}
			newOperation.notifyPropertyChanged("schemaId", oldSchemaId, newOperation.getSchemaId());
			newOperation.notifyPropertyChanged("keySchemaId", oldKeySchemaId, newOperation.getKeySchemaId());
		}


		// Recorded last, so the comparison above always sees the previous id.
		operationIdString = operationId;
	}

	protected abstract KafkaStepConfig getKafkaStepConfig();

	@Override
	public abstract MultiConfigurationStepView getActiveStepType();

	public abstract KafkaCommonConnectionSettingsImpl getConnectionSettings();

	@Override
	public MCResourceType getResourceType() {
		return MCResourceType.CHANNEL;
	}

	@Override
	public String getResourceContent() {
		return getChannelName();
	}

	@Override
	public List<String> getPossibleMessageTypes(boolean forRequest) {
		List<String> resultList = new ArrayList<>();
		resultList.add(MessageType.JSON.getDisplayValue());
		resultList.add(MessageType.JSON_VIA_AVRO_CONFLUENT.getDisplayValue());
		resultList.add(MessageType.JSON_VIA_PROTOBUF_CONFLUENT.getDisplayValue());
		SchemaConfig schemaConfig = getOperationSchema();
		getMessageType(schemaConfig).ifPresent(resultList::add);
		return resultList;
	}

	/**
	 * Builds the same list as `getPossibleMessageTypes`, but from the key schema, and returns it
	 * as a `Vector`.
	 */
	public Vector<String> getKeyMessageTypes() {
		List<String> keyMessageTypes = new ArrayList<>();
		keyMessageTypes.add(MessageType.JSON.getDisplayValue());
		keyMessageTypes.add(MessageType.JSON_VIA_AVRO_CONFLUENT.getDisplayValue());
		keyMessageTypes.add(MessageType.JSON_VIA_PROTOBUF_CONFLUENT.getDisplayValue());
		SchemaConfig keySchemaConfig = getKeyOperationSchema();
		getMessageType(keySchemaConfig).ifPresent(keyMessageTypes::add);
		return new Vector<>(keyMessageTypes);
	}

	/**
	 * Maps a schema to the extra message type. No schema gives CUSTOM, AVRO gives JSON_VIA_AVRO,
	 * PROTOBUF gives JSON_VIA_PROTOBUF, and any other type adds nothing.
	 */
	private Optional<String> getMessageType(SchemaConfig schemaConfig) {
		if (schemaConfig == null) {
			return Optional.of(MessageType.CUSTOM.getDisplayValue());
		}

		if (schemaConfig.getType() == SchemaTypeConfig.AVRO) {
			return Optional.of(MessageType.JSON_VIA_AVRO.getDisplayValue());
		} else if (schemaConfig.getType() == SchemaTypeConfig.PROTOBUF) {
			return Optional.of(MessageType.JSON_VIA_PROTOBUF.getDisplayValue());
		}
		return Optional.empty();
	}

	public abstract String getKeyType();

	@Nullable
	private SchemaConfig getOperationSchema() {
		return getOperation().getSchemaConfig();
	}

	@Nullable
	private SchemaConfig getKeyOperationSchema() {
		return getOperation().getKeySchemaConfig();
	}

	@Nullable
	public String getSchemaContent() {
		SchemaConfig schemaConfig = getOperationSchema();

		if (schemaConfig == null) {
			return null;
		}

		Node domNode = schemaConfig.getContent().getDomNode();
		return XmlUtils.getNodeValue(domNode);
	}

	@Nullable
	public String getKeySchemaContent() {
		SchemaConfig keySchemaConfig = getKeyOperationSchema();

		if (keySchemaConfig == null) {
			return null;
		}

		Node domNode = keySchemaConfig.getContent().getDomNode();
		return XmlUtils.getNodeValue(domNode);
	}

	@Nullable
	public SchemaTypeConfig.Enum getSchemaType() {
		SchemaConfig schemaConfig = getOperationSchema();
		return schemaConfig != null ? schemaConfig.getType() : null;
	}

	@Nullable
	public SchemaTypeConfig.Enum getKeySchemaType() {
		SchemaConfig schemaConfig = getKeyOperationSchema();
		return schemaConfig != null ? schemaConfig.getType() : null;
	}

	@Nullable
	public Descriptors.Descriptor getProtobufMessageType() {
		return protobufMessageType;
	}

	/**
	 * Stores null when `parseDescriptor` fails or finds no message type.
	 */
	public void setProtobufMessageType(String schemaContent) {
		protobufMessageType = parseDescriptor(schemaContent);
	}

	@Nullable
	public Descriptors.Descriptor getProtobufKeyType() {
		return protobufKeyType;
	}

	public void setProtobufKeyType(String schemaContent) {
		protobufKeyType = parseDescriptor(schemaContent);
	}

	@Override
	public MessageType getDefaultMessageType() {
		return MessageType.JSON;
	}

	public MessageType getDefaultKeyType() {
		return MessageType.JSON;
	}

	@Override
	public Collection<Interface> getRequiredInterfaces() {
		ArrayList<Interface> result = new ArrayList<>();
		result.add(getChannel().getInterface());
		return result;
	}

	public JSONObject getSchemas() {
		return schemas;
	}

	/**
	 * Only updates the JSON held by the schemas property. Config and descriptors are not touched.
	 */
	public void setKeySchema(String keySchema) {
		schemasProperty.setKeySchema(keySchema);
	}

	public void setValueSchema(String valueSchema) {
		schemasProperty.setValueSchema(valueSchema);
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		super.propertyChange(propertyChangeEvent);
		String propertyName = propertyChangeEvent.getPropertyName();

		// A null new value means an operation was removed from a channel, and the old value is
		// that operation.
		if ("childMessageDrivenChannel".equals(propertyName)) {
			if (propertyChangeEvent.getNewValue() == null) {
				BaseMessageDrivenOperation<?> messageDrivenOperation = (BaseMessageDrivenOperation<?>) propertyChangeEvent
						.getOldValue();
				// Detaches the external listener from whichever operation was removed, even if it
				// is not this step's operation.
				if (operationPropertyChangeListener != null) {
					messageDrivenOperation.removePropertyChangeListener(operationPropertyChangeListener);
				}
				String stepOperationId = StringUtils.emptyIfNull(getOperationId());
				// The step removes itself from the test case only when the removed operation is
				// its own. `emptyIfNull` avoids calling `equals` on a null id.
				if (stepOperationId.equals(messageDrivenOperation.getId())) {
					removeEndpointChangeListener();
					messageDrivenOperation.getChannel().removePropertyChangeListener(this);
					getTestCase().removeTestStep(this);
				}
			}
		} else if ("renameChannel".equals(propertyName)) {
			// The new channel name is pushed to the top panel when one is open.
			if (propertyChangeEvent.getNewValue() != null) {
				TopPanelHandler topPanelHandler = getTestStepTopPanelHandler();
				if (topPanelHandler != null) {
					String topicName = (String) propertyChangeEvent.getNewValue();
					topPanelHandler.setChannel(topicName);
				}
			}
		} else if ("schemaId".equals(propertyName)) {
			// Rereads the schema from the current operation. The descriptor is reparsed only when
			// the new schema is protobuf, so a descriptor parsed earlier is left unchanged
			// otherwise.
			String valueSchemaContent = getSchemaContent();
			if (getOperationSchema() != null && getOperationSchema().getType() == SchemaTypeConfig.PROTOBUF) {
				setProtobufMessageType(valueSchemaContent);
			}
			setValueSchema(valueSchemaContent);
		} else if ("keySchemaId".equals(propertyName)) {
			// Key-side counterpart of the `schemaId` branch, using the key schema and the key
			// descriptor.
			String keySchemaContent = getKeySchemaContent();
			SchemaConfig keySchemaConfig = getKeyOperationSchema();
			if (keySchemaConfig != null && keySchemaConfig.getType() == SchemaTypeConfig.PROTOBUF) {
				setProtobufKeyType(keySchemaContent);
			}
			setKeySchema(keySchemaContent);
		}
	}

	/**
	 * Stores the listener in the single slot and attaches it to the current operation, which must
	 * be resolvable.
	 */
	public void addOperationPropertyChangeListener(PropertyChangeListener listener) {
		operationPropertyChangeListener = listener;
		this.getOperation().addPropertyChangeListener(listener);
	}

	/**
	 * Detaches only when a listener is stored and the operation resolves. The slot is cleared in
	 * either case.
	 */
	public void removeOperationPropertyChangeListener(PropertyChangeListener listener) {
		if (operationPropertyChangeListener != null && this.getOperation() != null) {
			this.getOperation().removePropertyChangeListener(listener);
		}
		operationPropertyChangeListener = null;
	}

	@Override
	public void addEndpointChangeListener(EndpointChangeListener listener) {
		// Also listens on the channel's interface, so property changes there reach the endpoint
		// listener.
		super.addEndpointChangeListener(listener);
		getChannel().getInterface().addPropertyChangeListener(listener);
	}

	@Override
	public void removeEndpointChangeListener() {
		// Detaches from the interface using `endpointChangeListener` before the superclass removal
		// runs.
		MessageDrivenChannel channel = getChannel();
		if (endpointChangeListener != null && channel != null) {
			channel.getInterface().removePropertyChangeListener(endpointChangeListener);
		}
		super.removeEndpointChangeListener();
	}

	@Override
	@Nullable
	public Interface<?> getInterface() {
		// Walks interfaces, then their channels (the interface's operation list), then each
		// channel's operations. It returns the interface owning the operation with the step's id,
		// or null. Unlike `findOperation`, it does not write names into the step config.
		ModelItem foundOperation = null;
		WsdlProject project = getTestCase().getTestSuite().getProject();
		String operationId = getOperationId();
		for (Interface<?> abstractInterface : project.getInterfaceList()) {
			for (Object channel : abstractInterface.getOperationList()) {
				for (ModelItem operation : ((ModelItem) channel).getChildren()) {
					if (operation.getId().equals(operationId)) {
						foundOperation = operation;
						break;
					}
				}
				if (foundOperation != null) {

					break;
				}
			}
			if (foundOperation != null) {
				return abstractInterface;
			}
		}
		return null;
	}

	public void reloadConnectionProperties() {
		// Replaces the JSON object and copies back only the registry URL and auth profile, so any
		// values added through `setAttribute` are dropped.
		connectionSettingsProperty.clear();
		connectionSettingsProperty.setSchemaRegistryUrl(getConnectionSettings().getSchemaRegistryUrl());
		connectionSettingsProperty.setSchemaRegistryAuthProfile(getConnectionSettings().getSchemaRegistryAuthProfile());
	}

	/**
	 * Names and values are both property-expanded. A later duplicate name overwrites an earlier
	 * one, and a null config leaves `props` unchanged.
	 */
	void addConnectionProperties(Properties properties, @Nullable PropertiesTypeConfig propertiesConfig,
			@Nonnull PropertyExpansionContext propertyExpansionContext) {
		if (propertiesConfig == null) {
			return;
		}

		for (PropertyConfig propertyConfig : propertiesConfig.getPropertyList()) {
			properties.setProperty(PropertyExpander.expandProperties(propertyExpansionContext, propertyConfig.getName()),
					PropertyExpander.expandProperties(propertyExpansionContext, propertyConfig.getValue()));
		}
	}

	private void loadBasicAuthProps(@Nonnull Properties props, AuthEntries.BasicAuthEntry entry) {
		props.setProperty(SECURITY_PROTOCOL_PROPERTY_NAME, SECURITY_PROTOCOL_PROPERTY_DEFAULT_VALUE);
		props.setProperty(SASL_MECHANISM_PROPERTY_NAME, SASL_MECHANISM_PROPERTY_DEFAULT_VALUE);
		SaslJaasConfig jaasConfig = new BasicSaslJaasConfig(entry);
		// `put` is used rather than `setProperty`, so the JAAS value is stored as whatever object
		// `getValue` returns.
		props.put(jaasConfig.getName(), jaasConfig.getValue());
	}

	private void loadOAuth2Props(@Nonnull Properties props, AuthEntries.OAuth20AuthEntry entry, boolean publisher) {
		SaslJaasConfig jaasConfig = new OAuth2SaslJaasConfig(entry);
		// Publishers get producer settings (acks, retries, linger). Consumers get a single-record
		// poll and auto-commit.
		if (publisher) {
			props.setProperty("acks", "all");
			props.setProperty("retries", "3");
			props.setProperty("linger.ms", "1");
		} else {
			// Stored as an `Integer` object, so `Properties.getProperty` returns null for this
			// key.
			props.put("max.poll.records", 1);
			props.put(ENABLE_AUTO_COMMIT_PROPERTY_NAME, ENABLE_AUTO_COMMIT_PROPERTY_DEFAULT_VALUE);
		}
		props.setProperty(SECURITY_PROTOCOL_PROPERTY_NAME, SECURITY_PROTOCOL_PROPERTY_SASL_PLAINTEXT_VALUE);
		props.setProperty(SASL_MECHANISM_PROPERTY_NAME, "OAUTHBEARER");
		props.put(jaasConfig.getName(), jaasConfig.getValue());
		props.setProperty(jaasConfig.getSaslLoginCallbackClassName(), jaasConfig.getSaslLoginCallbackClassValue());
		// Writes the entry's access token to a file each time the properties are built.
		OauthHttpCalls.writeTokenToFile(entry.getAccessToken());
	}

	/**
	 * Bootstrap servers come from the expanded endpoint. Auth settings are added only for BASIC or
	 * OAuth2 entries, and other entry types or a missing entry add nothing.
	 */
	protected void loadInitialProperties(@Nonnull Properties props, SubmitContext submitContext, boolean publisher) {
		props.setProperty(BOOTSTRAP_SERVERS_PROPERTY_NAME, expandEndpoint(submitContext));
		AuthEntries.BaseAuthEntry entry = MultiConfigurationAuthTools.getApplicableEntry(this,
				getProject().getAuthRepository());
		if (entry != null) {
			if (entry.getType().equals(AuthEntryTypeConfig.BASIC)) {
				loadBasicAuthProps(props, (AuthEntries.BasicAuthEntry) entry);
			} else if (entry.getType().equals(AuthEntryTypeConfig.O_AUTH_2_0)) {
				loadOAuth2Props(props, (AuthEntries.OAuth20AuthEntry) entry, publisher);
			}
		}
	}

	/**
	 * Always takes the consumer branch, because `publisher` is false.
	 */
	protected Properties createInitialProperties(SubmitContext submitContext) {
		Properties props = new Properties();
		loadInitialProperties(props, submitContext, false);
		return props;
	}

	@Nullable
	protected KafkaConnectionSettingsConfig getConnectionSettingsFromEnvSpecForActiveEnv(
			KafkaStepEnvironmentSpecConfig kafkaStepEnvironmentSpecConfig) {
		// Returns null when there is no environment spec, no active environment, or the active
		// environment is the default one. Otherwise it returns the connection settings of the spec
		// entry whose id matches the active environment.
		Environment environment = getProject().getActiveEnvironment();

		if (kafkaStepEnvironmentSpecConfig == null || environment == null || EnvironmentUtils.isDefaultEnvironment(environment)) {
			return null;
		}

		KafkaStepEnvironmentSpecEntryConfig environmentSpecEntryConfig = getEnvSpecEntryForActiveEnv(
				kafkaStepEnvironmentSpecConfig,
				environment.getId());

		return environmentSpecEntryConfig != null ? environmentSpecEntryConfig.getConnectionSettings() : null;
	}

	@Nullable
	private KafkaStepEnvironmentSpecEntryConfig getEnvSpecEntryForActiveEnv(
			KafkaStepEnvironmentSpecConfig kafkaStepEnvironmentSpecConfig, String environmentId) {
		// Linear scan in which the first entry with a matching environment id wins. An empty or
		// null list gives null.
		List<KafkaStepEnvironmentSpecEntryConfig> entryList = kafkaStepEnvironmentSpecConfig.getEntryList();

		if (entryList == null || entryList.size() == 0) {
			return null;
		}
		for (KafkaStepEnvironmentSpecEntryConfig entry : entryList) {
			if (entry.getEnvironmentId().equals(environmentId)) {
				return entry;
			}
		}

		return null;
	}

	@Override
	public BaseMessageDrivenOperation<?> getOperation() {
		// Looks up by id first. If that fails, it falls back to the stored service, channel and
		// operation names and then stores the found operation's id, so later lookups succeed by
		// id. This covers, for example, an operation recreated under a new id with the same names.
		String operationId = getOperationId();
		BaseMessageDrivenOperation<?> operation = getKafkaOperationById(operationId);
		if (operation == null) {
			String operationName = getKafkaStepConfig().getOperationName();
			String channelName = getKafkaStepConfig().getChannelName();
			String serviceName = getKafkaStepConfig().getServiceName();
			operation = getKafkaOperation(operationName, channelName, serviceName);
			if (operation != null) {
				setOperationId(operation.getId());
			}
		}
		return operation;
	}

	/**
	 * Returns the match from the first interface that holds it. Through `findOperation`, a match
	 * also rewrites the names in the step config.
	 */
	protected BaseMessageDrivenOperation<?> getKafkaOperationById(String operationId) {
		WsdlProject project = getTestCase().getTestSuite().getProject();

		for (Interface<?> abstractInterface : project.getInterfaceList()) {
			BaseMessageDrivenOperation<?> operation = findOperation(abstractInterface, operationId);

			if (operation != null) {
				return operation;
			}

		}
		return null;
	}

	@Nullable
	private BaseMessageDrivenOperation<?> findOperation(Interface<?> abstractInterface, String operationId) {
		// Channels appear as the interface's operation list, and their children are the
		// operations. On a match, it copies the operation, channel and service names into the step
		// config, which keeps the fallback in `getOperation` current.
		for (Object channel : abstractInterface.getOperationList()) {
			for (ModelItem operation : ((ModelItem) channel).getChildren()) {
				if (operation.getId().equals(operationId)) {
					BaseMessageDrivenOperation<?> foundOperation = (BaseMessageDrivenOperation<?>) operation;
					getKafkaStepConfig().setOperationName(foundOperation.getName());
					getKafkaStepConfig().setChannelName(foundOperation.getChannel().getName());
					getKafkaStepConfig().setServiceName(foundOperation.getChannel().getInterface().getName());
					return foundOperation;
				}
			}
		}
		return null;
	}

	private BaseMessageDrivenOperation<?> getKafkaOperation(String operationName, String channelName,
			String serviceName) {
		// All three names must have content, and the named service must be a
		// `MessageDrivenService`. Otherwise the result is null.
		if (StringUtils.hasContent(operationName) && StringUtils.hasContent(channelName)
				&& StringUtils.hasContent(serviceName)) {
			WsdlProject project = getTestCase().getTestSuite().getProject();
			Interface<?> service = project.getInterfaceByName(serviceName);
			if (service instanceof MessageDrivenService) {
				MessageDrivenService messageDrivenService = (MessageDrivenService) service;
				MessageDrivenChannel channel = messageDrivenService.getOperationByName(channelName);
				if (channel != null) {
					return channel.getOperationByName(operationName);
				}
			}
		}
		return null;
	}

	/**
	 * Matches on `operationIdString` rather than the stored id and writes nothing to config.
	 * `release` uses it.
	 */
	private BaseMessageDrivenOperation<?> findOperationInProject() {
		Project project = ModelSupport.getModelItemProject(this);

		for (Interface<?> abstractInterface : project.getInterfaceList()) {
			for (Object channel : abstractInterface.getOperationList()) {
				for (ModelItem operation : ((ModelItem) channel).getChildren()) {
					if (operation.getId().equals(operationIdString)) {
						return (BaseMessageDrivenOperation<?>) operation;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void release() {
		super.release();
		// The superclass release runs first. After that, every listener the step attached is
		// removed.
		BaseMessageDrivenOperation<?> operation = findOperationInProject();
		if (operation != null) {
			operation.getChannel().removePropertyChangeListener(this);
			operation.removePropertyChangeListener(this);
		}
		getTestCase().removePropertyChangeListener(this);
		getProject().removeProjectListener(projectListener);
		EventBus.getEventBus().unregister(this);
	}

	public boolean dependsOn(AbstractWsdlModelItem<?> modelItem) {
		// True only when the given service lists this step's channel among its operations.
		if (modelItem instanceof MessageDrivenService
				&& ((MessageDrivenService) modelItem).getOperationList().contains(getChannel())) {
			return true;
		}
		return false;
	}

	public boolean requiresSchemaConfiguration(MessageType messageType) {
		// Only the two registry-backed types need schema registry settings.
		if (messageType == MessageType.JSON_VIA_AVRO_CONFLUENT || messageType == MessageType.JSON_VIA_PROTOBUF_CONFLUENT) {
			return true;
		}
		return false;
	}

	protected String expandEndpoint(SubmitContext submitContext) {
		// Falls back to the raw endpoint when expansion yields an empty value. For example,
		// "${#Project#broker}" expanding to "" keeps the raw expression.
		String rawEndpoint = getEndpoint();
		String expandedEndpoint = PropertyExpander.expandProperties(submitContext, rawEndpoint);
		return StringUtils.defaultIfEmpty(expandedEndpoint, rawEndpoint);
	}

	@Override
	protected boolean isAuthProfileTypeAllowed(String profileType) {
		// Only the BASIC profile type passes this check.
		return StringUtils.sameString(profileType, AuthEntryTypeConfig.BASIC.toString());
	}

	@Nullable
	private MessageDrivenChannel getChannel(Interface<?> iface) {
		// Resolves the channel through `findOperation`, so a match also updates the step config
		// names.
		BaseMessageDrivenOperation<?> operation = findOperation(iface, getOperationId());
		return operation != null ? operation.getChannel() : null;
	}

	@Nullable
	private MessageDrivenChannel getChannel() {
		// Returns the channel from the first interface that holds the step's operation, or null.
		WsdlProject project = getTestCase().getTestSuite().getProject();
		for (Interface<?> iface : project.getInterfaceList()) {
			MessageDrivenChannel channel = getChannel(iface);
			if (channel != null) {
				return channel;
			}
		}
		return null;
	}

	protected String getChannelName() {
		MessageDrivenChannel channel = getChannel();
		// Returns an empty string rather than null when no channel resolves.
		return channel != null ? channel.getName() : "";
	}

	/**
	 * `ProtobufLoader` turns the schema text into a descriptor-set file. Only the first file and
	 * its first message type are used, and that file is built without dependencies. Errors are
	 * logged and give null. The file is deleted in `finally` once it has been created.
	 */
	private Descriptors.Descriptor parseDescriptor(String schemaContent) {
		File descFile;
		try {
			descFile = ProtobufLoader.getDescFile(schemaContent);
		} catch (Exception e) {
			Logging.logError(e);
			return null;
		}
		try (InputStream stream = new FileInputStream(descFile)) {
			DescriptorProtos.FileDescriptorSet descriptorSet = DescriptorProtos.FileDescriptorSet.parseFrom(stream);

			DescriptorProtos.FileDescriptorProto file = descriptorSet.getFile(0);
			if (file.getMessageTypeCount() == 0) {
				return null;
			}
			Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.buildFrom(file,
					new Descriptors.FileDescriptor[]{});
			return fileDescriptor.getMessageTypes().get(0);
		} catch (Exception e) {
			Logging.logError(e);
			return null;
		} finally {
			descFile.delete();
		}
	}

	@Handler
	private void onEnvironmentModified(EnvironmentModifiedMessage environmentModifiedMessage) {
		// Reloads only when the modified environment is the active one.
		if (isActiveEnvironment(environmentModifiedMessage.environmentName())) {
			reloadConnectionProperties();
		}
	}

	@Handler
	private void onEndpointChanged(EndpointUpdatedMessage endpointUpdatedMessage) {
		// The message's connection id is matched against this step's id.
		if (getId().equals(endpointUpdatedMessage.connectionId())) {
			endpointTestStepProperty.setEndpoint(endpointUpdatedMessage.endpoint());
		}
	}

	@Handler
	private void onChannelChanged(ChannelUpdatedMessage channelUpdatedMessage) {
		// Compares the resolved channel with the message's channel through `Objects.equals`.
		if (Objects.equals(getChannel(), channelUpdatedMessage.channel())) {
			channelProperty.setChannel(channelUpdatedMessage.channel().getChannelName());
		}
	}

	private boolean isActiveEnvironment(String environmentName) {
		return Objects.equals(environmentName, getProject().getActiveEnvironment().getName());
	}

	/**
	 * Holds the spec override for the active environment, the active environment's own settings,
	 * and a backup used by reset and rollback.
	 */
	public abstract class KafkaCommonConnectionSettingsImpl implements KafkaCommonConnectionSettings {
		protected KafkaConnectionSettingsConfig kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv;
		protected KafkaConnectionSettingsConfig kafkaConnectionSettingsConfigFromActiveEnv;
		private KafkaConnectionSettingsConfig backupEnvironmentConfig;

		public boolean showConfluentSettings() {
			// Both the value type and the key type are resolved with the step defaults as
			// fallbacks. For example, a value of JSON with a key of JSON_VIA_AVRO_CONFLUENT
			// returns true.
			MessageType messageType = MessageType.get(getMessageType(), getDefaultMessageType());
			MessageType keyType = MessageType.get(getKeyType(), getDefaultKeyType());
			if (requiresSchemaConfiguration(messageType) || requiresSchemaConfiguration(keyType)) {
				return true;
			}
			return false;
		}

		@Override
		public String getSchemaRegistryUrl() {
			return getSchemaRegistryConfig().getUrl();
		}

		public void setSchemaRegistryUrl(String schemaRegistryUrl) {
			getSchemaRegistryConfig().setUrl(schemaRegistryUrl);
		}

		@Override
		public String getSchemaRegistryAuthProfile() {
			return getSchemaRegistryConfig().getAuthProfile();
		}

		public void setSchemaRegistryAuthProfile(String schemaRegistryAuthProfile) {
			getSchemaRegistryConfig().setAuthProfile(schemaRegistryAuthProfile);
		}

		protected abstract SchemaRegistryConfig getSchemaRegistryConfig();

		/**
		 * The spec override is recomputed every time. The active-environment settings are null for
		 * the default environment and otherwise come from `KafkaTools`.
		 */
		public void initConfigsFromEnvironment(Environment environment) {
			kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv = getConnectionSettingsFromEnvSpecForActiveEnv(
					getKafkaStepConfig().getEnvironmentSpec());
			if (EnvironmentUtils.isDefaultEnvironment(environment)) {
				kafkaConnectionSettingsConfigFromActiveEnv = null;
			} else {
				kafkaConnectionSettingsConfigFromActiveEnv = KafkaTools.getConnectionSettingsConfigFromActiveEnvironment(
						KafkaCommonStep.this, getProject());
			}
		}

		/**
		 * Computes the override lazily and leaves an existing one alone.
		 */
		public void initSettingsConfigFromEnvSpecForActiveEnvIfNeed() {
			if (kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null) {
				return;
			}
			kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv = getConnectionSettingsFromEnvSpecForActiveEnv(
					getKafkaStepConfig().getEnvironmentSpec());
		}

		public boolean resetToEnvironmentSettings(String environmentId) {
			// Acts only when an override is cached and its spec entry exists. It backs up a copy,
			// unsets the entry's settings, clears the cache and returns true. Afterwards either
			// `rollbackResetToEnvironmentSettings` or `clearBackupConfig` should follow.
			if (kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv != null) {
				KafkaStepEnvironmentSpecConfig environmentSpecConfig = getEnvSpecConfig();
				KafkaStepEnvironmentSpecEntryConfig environmentSpecEntryConfig =
						getEnvSpecEntryForActiveEnv(environmentSpecConfig, environmentId);
				if (environmentSpecEntryConfig != null) {
					backupEnvironmentConfig = (KafkaConnectionSettingsConfig)
							kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv.copy();
					environmentSpecEntryConfig.unsetConnectionSettings();
					kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv = null;
					return true;
				}
			}
			return false;
		}

		public void rollbackResetToEnvironmentSettings(String environmentId) {
			// Restores the backup to both the spec entry and the cache, then drops the backup. If
			// no entry matches, the backup is kept.
			KafkaStepEnvironmentSpecConfig environmentSpecConfig = getEnvSpecConfig();
			KafkaStepEnvironmentSpecEntryConfig environmentSpecEntryConfig =
					getEnvSpecEntryForActiveEnv(environmentSpecConfig, environmentId);
			if (environmentSpecEntryConfig != null) {
				environmentSpecEntryConfig.setConnectionSettings(backupEnvironmentConfig);
				kafkaConnectionSettingsConfigFromEnvSpecForActiveEnv = backupEnvironmentConfig;
				backupEnvironmentConfig = null;
			}
		}

		protected abstract KafkaStepEnvironmentSpecConfig getEnvSpecConfig();

		public void resetToDefault() {
			// Clears before initialising, so `initConfig` starts from an empty config.
			clearConfig();
			initConfig();
		}

		public abstract void rollbackResetToDefault();

		public void clearBackupConfig() {
			backupEnvironmentConfig = null;
		}

		protected abstract void initConfig();

		protected abstract void clearConfig();
	}

	private class InternalProjectListener extends ProjectListenerAdapter {

		/**
		 * Rebuilds the environment configs before reloading, so the reload reads settings for the
		 * new environment.
		 */
		public void environmentSwitched(Environment environment) {
			getConnectionSettings().initConfigsFromEnvironment(environment);
			reloadConnectionProperties();
		}

		@Override
		public void interfaceRemoved(Interface iface) {
			// Acts only when the removed interface holds this step's operation. The step then
			// unhooks itself and leaves the test case.
			MessageDrivenChannel channel = getChannel(iface);
			if (channel != null) {
				channel.removePropertyChangeListener(KafkaCommonStep.this);
				getProject().removeProjectListener(projectListener);
				getTestCase().removeTestStep(KafkaCommonStep.this);
			}
		}
	}

	private class SchemasTestStepProperty extends TestStepBeanProperty {
		private static final String KEY_PROPERTY_NAME = "key";
		private static final String VALUE_PROPERTY_NAME = "value";

		public SchemasTestStepProperty(KafkaCommonStep kafkaStep) {
			// Creating this property replaces the outer `schemas` object, so only one property
			// instance should exist per step.
			super("schemas", true, kafkaStep, "schemas", kafkaStep);
			schemas = new JSONObject();
		}

		/**
		 * A null schema is stored as an empty string. JSON errors are logged and not thrown.
		 */
		public void setKeySchema(String schemaContent) {
			try {
				schemas.put(KEY_PROPERTY_NAME, Optional.ofNullable(schemaContent).orElse(""));
			} catch (Exception e) {
				Logging.logError(e);
			}
		}

		public void setValueSchema(String schemaContent) {
			try {
				schemas.put(VALUE_PROPERTY_NAME, Optional.ofNullable(schemaContent).orElse(""));
			} catch (Exception e) {
				Logging.logError(e);
			}
		}
	}

	protected class ConnectionSettingsTestStepProperty extends TestStepBeanProperty {
		private static final String SCHEMA_REGISTRY_URL = "schemaRegistryUrl";
		private static final String SCHEMA_REGISTRY_AUTH_PROFILE = "schemaRegistryAuthProfile";

		public ConnectionSettingsTestStepProperty(KafkaCommonStep kafkaStep) {
			// Creating this property replaces the outer `connectionProperties` object.
			super("connectionSettings", true, kafkaStep, "connectionProperties", kafkaStep);
			connectionProperties = new JSONObject();
		}

		public void setSchemaRegistryUrl(String schemaRegistryUrl) {
			try {
				connectionProperties.put(SCHEMA_REGISTRY_URL, Optional.ofNullable(schemaRegistryUrl).orElse(""));
			} catch (Exception e) {
				Logging.logError(e);
			}
		}

		public void setSchemaRegistryAuthProfile(String schemaRegistryAuthProfile) {
			try {
				connectionProperties.put(SCHEMA_REGISTRY_AUTH_PROFILE, Optional.ofNullable(schemaRegistryAuthProfile).orElse(""));
			} catch (Exception e) {
				Logging.logError(e);
			}
		}

		/**
		 * Stores any attribute name with a null value mapped to an empty string.
		 * `reloadConnectionProperties` discards these attributes.
		 */
		public void setAttribute(String name, String value) {
			try {
				connectionProperties.put(name, Optional.ofNullable(value).orElse(""));
			} catch (Exception e) {
				Logging.logError(e);
			}
		}

		public void clear() {
			connectionProperties = new JSONObject();
		}
	}

	private class ChannelTestStepProperty extends TestStepBeanProperty {

		public ChannelTestStepProperty(KafkaCommonStep kafkaCommonStep) {
			// Backed by `channelSetting`. The constructor and `onChannelChanged` set it.
			super("channel", true, kafkaCommonStep, "channelSetting", kafkaCommonStep);
		}

		public void setChannel(String value) {
			channelSetting = value;
		}
	}

	private class EndpointTestStepProperty extends TestStepBeanProperty {

		public EndpointTestStepProperty(KafkaCommonStep kafkaCommonStep) {
			// Backed by `endpointSetting`. The constructor and `onEndpointChanged` set it.
			super("endpoint", true, kafkaCommonStep, "endpointSetting", kafkaCommonStep);
		}

		public void setEndpoint(String value) {
			endpointSetting = value;
		}
	}
}
