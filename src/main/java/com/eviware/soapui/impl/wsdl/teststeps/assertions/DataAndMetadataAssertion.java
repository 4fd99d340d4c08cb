/*
 * Checks a message's body or metadata against a stored baseline, for request and response messages
 * and for test properties. The constructor loads or creates the typed configuration, defaults its
 * mode to received data, lower-cases stored header names and builds a JSON or XML comparer
 * (messageContent) from the stored original message. Each assert call first applies a pending
 * rebuild, feeds the current content to the comparer and throws when the comparison fails.
 * configure() snapshots the configuration, opens a dialog with populate callbacks that replace the
 * baseline and announce the new comparer through DATA_AND_METADATA_CONTENT_PROPERTY, and restores
 * the snapshot on cancel. The recreateMessageContent flag is the shared signal: several methods
 * set it, and recreateMessageContent() consumes it before the comparer is used.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataJsonContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataXmlContent;
import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.DataAndMetadataAssertionConfig;
import com.eviware.soapui.config.DataAndMetadataElementConfig;
import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.config.SchemaTypeConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.grpc.utils.ProtobufExampleBuilder;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.support.schema.SchemasCache;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.DataAndMetadataAssertionDialog;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AssertionMode;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataRepresentation;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;
import com.eviware.soapui.support.protobuf.ProtobufLoader;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.welvitro.analytics.impl.events.editor.assertion.AddSmartAssertionEvent;
import com.welvitro.analytics.impl.events.editor.assertion.SmartAssertionLoadSource;
import com.welvitro.analytics.impl.events.editor.assertion.SmartAssertionType;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as both a response and a request assertion, and through internalAssertProperty also as a
 * property assertion, all sharing one comparer.
 */
public class DataAndMetadataAssertion extends WsdlMessageAssertion
		implements ResponseAssertion, RequestAssertion {

	/**
	 * Used only when lower-casing stored header names fails, and then only at trace level.
	 */
	private static final Logger log = LoggerFactory.getLogger(DataAndMetadataAssertion.class);

	public static final String ID = "DataAndMetadataAssertion";
	public static final String LABEL = "Smart Assertion";
	public static final String DESCRIPTION = "Allows complex validation for Data and Metadata of messages.";
	public static final String DATA_AND_METADATA_ASSERTION_FAILED = "Smart Assertion failed: ";
	/**
	 * Property-change key fired whenever messageContent is swapped for a new object, so an open
	 * dialog can switch to the new comparer.
	 */
	public static String DATA_AND_METADATA_CONTENT_PROPERTY = DataAndMetadataContent.class
			.getName() + "@dataAndMetadataContent";
	/**
	 * The single %s is filled with the comparer's supported content format in
	 * validateContentFormat.
	 */
	public static final String INVALID_FORMAT = "The format of the content is incorrect. Expected: %s";
	private static final String NO_SCHEMA_IN_DEFINITION = "No schema was found in the definition.";
	private static final String CANNOT_POPULATE_FROM_SCHEMA = "Unable to populate the assertion from this schema.";
	private static final String ENTER_HEADER_VALUE_HINT = "Enter value here";
	/**
	 * Typed view of the assertion's stored configuration (mode, compressed original message,
	 * element list); reassigned by updateConfig and revertChanges.
	 */
	private DataAndMetadataAssertionConfig dataAndMetadataAssertionConfig;
	/**
	 * Comparer built from the configuration; it is replaced in the constructor, in revertChanges
	 * and whenever recreateMessageContent() runs with the flag set.
	 */
	private DataAndMetadataContent messageContent;
	/**
	 * Dirty flag: when true, the next recreateMessageContent() call builds a new comparer and
	 * clears the flag.
	 */
	private boolean recreateMessageContent = false;
	/**
	 * Snapshot taken by backupConfig just before the dialog opens; it is restored on cancel and
	 * used as the old value in change notifications, and it is null until configure has run once.
	 */
	private DataAndMetadataAssertionConfig oldConfig;
	/**
	 * Field initializers run after the super constructor has stored the config, so getConfig() is
	 * usable here; true means a saved configuration already existed, and it becomes true once a
	 * dialog is approved.
	 */
	private boolean isConfigured = getConfig().getConfiguration() != null;
	/**
	 * Set when configure fills the assertion from default metadata; it picks MANUAL instead of
	 * TRANSACTION as the load source of the add-assertion event.
	 */
	private boolean populatedManually;

	public DataAndMetadataAssertion(TestAssertionConfig assertionConfig, Assertable modelItem) {
		super(assertionConfig, modelItem, true, true, true, true);
		// changeType turns the stored generic configuration into the typed config; the else branch
		// creates an empty one.
		if (isConfigured) {
			dataAndMetadataAssertionConfig = (DataAndMetadataAssertionConfig) getConfig().getConfiguration()
					.changeType(DataAndMetadataAssertionConfig.type);
		} else {
			dataAndMetadataAssertionConfig = (DataAndMetadataAssertionConfig) getConfig().addNewConfiguration()
					.changeType(DataAndMetadataAssertionConfig.type);
		}
		// An empty or missing mode becomes received data, so new assertions compare the message
		// body by default.
		if (StringUtils.isNullOrEmpty(dataAndMetadataAssertionConfig.getMode())) {
			dataAndMetadataAssertionConfig.setMode(AssertionMode.RECEIVED_DATA.getConfigType());
		}
		// Must run before the comparer is built so the comparer reads the lower-cased header
		// names.
		convertHeaderNamesToLowerCaseForOriginalMessage();
		// The comparer kind (JSON or XML) is chosen from the stored original message, or from live
		// content when none is stored.
		messageContent = createDataAndMetadataContent();
	}

	protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
			throws AssertionException {
		// Applies any rebuild requested by updateConfig, getPropertyExpansions or a populate call
		// before the comparer is used.
		recreateMessageContent();
		if (messageExchange != null) {
			// In data mode the body is compared, in metadata mode the response metadata; other
			// modes leave the current value untouched.
			if (messageContent.getAssertionMode() == AssertionMode.RECEIVED_DATA) {
				String content = messageExchange.getResponseContent();
				if (content != null) {
					// Any body that is not a JSON object or array is replaced by its XML form, so
					// "{...}" stays as it is while "<a/>" or plain text is fetched again as XML
					// before the format check.
					if (needPrepareContent(content)) {
						content = messageExchange.getResponseContentAsXml();
					}
					validateContentFormat(content);
				}
				// A null body still reaches the comparer, because validateContentFormat skips
				// null.
				messageContent.setCurrent(content);
			} else if (messageContent.getAssertionMode() == AssertionMode.RECEIVED_METADATA) {
				messageContent.setCurrent(messageExchange.getResponseMetadata());
			}
		}
		// On a mismatch the comparer's result text is appended to the failure prefix; a match
		// returns null.
		if (messageContent != null && !messageContent.compare(context)) {
			throw new AssertionException(
					new AssertionError(DATA_AND_METADATA_ASSERTION_FAILED + messageContent.getCompareResult().toString()));
		}
		return null;
	}

	protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
			throws AssertionException {
		// Same path as the response side, but it reads request content and metadata and compares
		// with a PropertyExpansionContext.
		recreateMessageContent();
		if (messageExchange != null) {
			if (messageContent.getAssertionMode() == AssertionMode.RECEIVED_DATA) {
				String content = messageExchange.getRequestContent();
				if (content != null) {
					if (needPrepareContent(content)) {
						content = messageExchange.getRequestContentAsXml();
					}
					validateContentFormat(content);
				}
				messageContent.setCurrent(content);
			} else if (messageContent.getAssertionMode() == AssertionMode.RECEIVED_METADATA) {
				messageContent.setCurrent(messageExchange.getRequestMetadata());
			}
		}
		if (messageContent != null && !messageContent.compare(context)) {
			throw new AssertionException(
					new AssertionError(DATA_AND_METADATA_ASSERTION_FAILED + messageContent.getCompareResult().toString()));
		}
		return null;
	}

	/**
	 * Builds the label from the current configuration, e.g. the name, then " - " and the mode's
	 * config string, then " (disabled)" when the assertion is disabled.
	 */
	public String getLabel() {return getLabel(dataAndMetadataAssertionConfig);}

	/**
	 * A null config, such as the missing snapshot before the first configure, yields the name
	 * without a mode.
	 */
	private String getLabel(DataAndMetadataAssertionConfig config) {
		String label = getName();
		if (config != null) {
			label = label + " - " + config.getMode();
		}
		if (isDisabled()) {
			return label + " (disabled)";
		}
		return label;
	}

	@Override
	protected String internalAssertProperty(TestPropertyHolder source, String propertyName, MessageExchange messageExchange,
	                                        SubmitContext context) throws AssertionException {
		// Properties take no XML conversion: the raw value is format-checked and compared as it
		// is.
		recreateMessageContent();
		String value = source.getPropertyValue(propertyName);
		validateContentFormat(value);
		messageContent.setCurrent(value);
		if (messageContent != null && !messageContent.compare(context)) {
			throw new AssertionException(
					new AssertionError(DATA_AND_METADATA_ASSERTION_FAILED + messageContent.getCompareResult().toString()));
		}
		return null;
	}

	/**
	 * Null content skips the check, so only present content in the wrong format fails here.
	 */
	private void validateContentFormat(String content) throws AssertionException {
		if (content != null && !messageContent.isFormatMatch(content)) {
			throw new AssertionException(new AssertionError(DATA_AND_METADATA_ASSERTION_FAILED
					+ String.format(INVALID_FORMAT, messageContent.getSupportedContentFormat())));
		}
	}

	@Override
	public boolean configure() {
		// When the license prompt call returns false, configuration is abandoned before any state
		// changes.
		if (!EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro)) {
			return false;
		}
		String content = getAssertableContent();

		// With no content for the current mode and an empty comparer, the other modes are tried;
		// changeContentToValidate may switch the comparer's mode and flag a rebuild.
		if (StringUtils.isNullOrEmpty(content) && messageContent.isEmpty()) {
			content = changeContentToValidate(content);
		}
		// These callbacks are handed to the dialog; a null supplier is passed when that source
		// does not apply to the step type.
		Supplier<Boolean> populateFromReceivedDataAction = () -> populateFromReceivedData();
		Supplier<Boolean> populateFromSchemaAction = canLoadFromSchema() ? () -> populateFromSchema() : null;
		Supplier<Boolean> populateFromDefaultMetadataAction = canPopulateManually() ? () -> populateFromDefaultMetadata()
				: null;
		// The content is neither XML nor a JSON object/array and no baseline exists yet; if the
		// step can neither load a schema nor be filled by hand, a dialog without content is shown
		// and false is returned, otherwise only the received-data option is dropped.
		if (!isSupportedContentType(content) && dataAndMetadataAssertionConfig.getOriginalMessage() == null) {
			if (!canLoadFromSchema() && !canPopulateManually()) {
				DataAndMetadataAssertionDialog dialog = new DataAndMetadataAssertionDialog(null, getAssertable(), null, null,
						null);
				addPropertyChangeListener(DATA_AND_METADATA_CONTENT_PROPERTY, dialog);
				dialog.setVisible(true);
				return false;
			} else {
				populateFromReceivedDataAction = null;
			}
		}
		// On first configuration the current content becomes the baseline even if unsupported;
		// when it is unsupported, with no schema but manual filling allowed, default metadata
		// replaces it and the mode switches to metadata.
		if (dataAndMetadataAssertionConfig.getOriginalMessage() == null) {
			CompressedStringSupport.setString(dataAndMetadataAssertionConfig.addNewOriginalMessage(), content);
			if (!isSupportedContentType(content) && !canLoadFromSchema() && canPopulateManually()) {
				content = createContentFromDefaultMetadata();
				populatedManually = true;
			}
		}
		// Re-reads live content for the mode now in the configuration, unless default metadata was
		// just generated.
		if (!populatedManually) {
			content = getAssertableContent();
		}
		// Rebuild, feed and recompare before taking the snapshot, so cancel restores this state,
		// including a baseline added just above.
		recreateMessageContent();
		messageContent.setCurrent(content);
		messageContent.recompare();
		backupConfig();
		DataAndMetadataAssertionDialog dialog = new DataAndMetadataAssertionDialog(messageContent, getAssertable(),
				populateFromReceivedDataAction, populateFromSchemaAction, populateFromDefaultMetadataAction);
		// The dialog listens for comparer swaps made by the populate callbacks while it is open.
		addPropertyChangeListener(DATA_AND_METADATA_CONTENT_PROPERTY, dialog);
		dialog.setVisible(true);
		// Approval is read after setVisible returns; cancel restores the snapshot and rebuilds the
		// comparer.
		boolean isApproved = dialog.isApproved();
		if (isApproved) {
			Analytics.trackAction(getSaveButtonAction());
			isConfigured = true;
		} else {
			Analytics.trackAction(getCancelButtonAction());
			revertChanges();
		}
		// Both notifications fire whether the dialog was approved or cancelled.
		notifyPropertyChanged(TestAssertion.CONFIGURATION_PROPERTY, oldConfig, dataAndMetadataAssertionConfig);
		notifyPropertyChanged(LABEL_PROPERTY, getLabel(oldConfig), getLabel());
		// Removing the listener stops the closed dialog from receiving later comparer swaps.
		removePropertyChangeListener(DATA_AND_METADATA_CONTENT_PROPERTY, dialog);
		return isApproved;
	}

	/**
	 * True for text that XmlUtils takes as XML or that is a JSON object or array; a JSON scalar
	 * such as "42" or plain text returns false.
	 */
	private static boolean isSupportedContentType(String content) {
		if (!(XmlUtils.seemsToBeXml(content) || JsonUtil.isObjectOrArray((content)))) {return false;}
		return true;
	}

	/**
	 * REST multi-configuration steps get empty headers with status 200; Kafka subscriber steps get
	 * empty headers plus an empty string and -1; all other steps get empty headers only.
	 */
	private String createDefaultMetadata() {
		if (getAssertable() instanceof RestMultiConfigurationTestStep) {
			return MetadataUtils.createAssertableMetadata(new StringToStringMap(Collections.emptyMap()), 200);
		} else if (getAssertable() instanceof KafkaSubscriberStep) {
			return MetadataUtils.createAssertableMetadata(new StringToStringMap(Collections.emptyMap()),"", -1);
		} else {
			return MetadataUtils.createAssertableMetadata(new StringToStringMap(Collections.emptyMap()));
		}
	}

	/**
	 * Walks the modes in enum order, skipping the comparer's current one; the first mode with
	 * content wins, switches the comparer's mode and flags a rebuild, and if none has content the
	 * input is returned unchanged.
	 */
	private String changeContentToValidate(String content) {
		for (AssertionMode assertionMode : AssertionMode.values()) {
			if (assertionMode != messageContent.getAssertionMode()) {
				String currentContent = getAssertableContent(assertionMode);
				if (StringUtils.hasContent(currentContent)) {
					content = currentContent;
					messageContent.setAssertionMode(assertionMode);
					recreateMessageContent = true;
					return content;
				}
			}
		}
		return content;
	}

	/**
	 * REST steps on a RestServiceEx interface never load a schema; Kafka steps need a schema id
	 * plus the JSON_VIA_PROTOBUF message type; among the remaining steps only gRPC and WSDL
	 * request steps qualify.
	 */
	private boolean canLoadFromSchema() {
		if ((getAssertable() instanceof RestTestRequestStep || getAssertable() instanceof RestMultiConfigurationTestStep)
				&& getAssertable().getInterface() instanceof RestServiceEx) {return false;}
		if (!(getAssertable() instanceof KafkaSubscriberStep)) {
			return getAssertable() instanceof GrpcStep || getAssertable() instanceof WsdlTestRequestStep;
		}
		KafkaSubscriberStep kafkaSubscriberStep = (KafkaSubscriberStep) getAssertable();
		if (StringUtils.hasContent(kafkaSubscriberStep.getOperation().getSchemaId())
				&& kafkaSubscriberStep.getMessageType().equals(MessageType.JSON_VIA_PROTOBUF.getConfigType())) {return true;}
		return false;
	}

	/**
	 * Step types whose metadata can be generated by hand through createDefaultMetadata.
	 */
	private boolean canPopulateManually() {
		return (getAssertable() instanceof RestTestRequestStep
				|| getAssertable() instanceof RestMultiConfigurationTestStep
				|| getAssertable() instanceof KafkaSubscriberStep
				|| getAssertable() instanceof GraphQLTestRequestTestStepWithSchema
				|| getAssertable() instanceof HttpRequestTestStep
				|| getAssertable() instanceof WsdlTestRequestStep);
	}

	private String getAssertableContent() {
		// RECEIVED_DATA is the fallback passed to AssertionMode.get when the stored mode does not
		// resolve.
		AssertionMode assertionMode = AssertionMode.get(dataAndMetadataAssertionConfig.getMode(),
				AssertionMode.RECEIVED_DATA);
		return getAssertableContent(assertionMode);
	}

	/**
	 * Data mode reads the body, converting anything that is not a JSON object or array to XML;
	 * every other mode reads the assertable's metadata.
	 */
	private String getAssertableContent(AssertionMode assertionMode) {
		String content;
		if (assertionMode == AssertionMode.RECEIVED_DATA) {
			content = getAssertable().getAssertableContent();
			if (needPrepareContent(content)) {
				content = getAssertable().getAssertableContentAsXml();
			}
		} else {
			content = getAssertable().getAssertableMetadata();
		}
		return content;
	}

	/**
	 * Only data mode requires response content; metadata mode does not.
	 */
	protected boolean isRequiresResponseContent() {
		if (messageContent.getAssertionMode() == AssertionMode.RECEIVED_DATA) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the cancel action variant for the active module; a null module or any unlisted module
	 * gets the default variant.
	 */
	private ReadyApiActions getCancelButtonAction() {
		ModuleType module = UISupport.getLegacyActiveModuleType();
		if (module != null) {
			ReadyApiActions actions;
			switch (module) {
				case SERVICE_V:
					actions = ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SERVICE_V;
					break;
				case SECURE:
					actions = ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SECURE;
					break;
				default:
					actions = ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SOAPUI;
			}
			return actions;
		}
		return ReadyApiActions.MESSAGE_CONTENT_CANCEL_BUTTON_SOAPUI;
	}

	/**
	 * Does nothing without a snapshot; the snapshot is copied so it stays intact for the change
	 * notification that follows.
	 */
	private void revertChanges() {
		if (oldConfig != null) {
			getConfig().setConfiguration(oldConfig.copy());
			dataAndMetadataAssertionConfig = (DataAndMetadataAssertionConfig) getConfig().getConfiguration()
					.changeType(DataAndMetadataAssertionConfig.type);
			messageContent = createDataAndMetadataContent();
		}
	}

	/**
	 * Same module mapping as getCancelButtonAction, but for the save action.
	 */
	private ReadyApiActions getSaveButtonAction() {
		ModuleType moduleType = UISupport.getLegacyActiveModuleType();
		if (moduleType != null) {
			ReadyApiActions actions;
			switch (moduleType) {
				case SERVICE_V:
					actions = ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SERVICE_V;
					break;
				case SECURE:
					actions = ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SECURE;
					break;
				default:
					actions = ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SOAPUI;
			}
			return actions;
		}
		return ReadyApiActions.MESSAGE_CONTENT_SAVE_BUTTON_SOAPUI;
	}

	private void backupConfig() {
		// A copy, so edits made in the dialog to the live configuration do not change the
		// snapshot.
		oldConfig = (DataAndMetadataAssertionConfig) dataAndMetadataAssertionConfig.copy();
	}

	@Override
	public void updateConfig(TestAssertionConfig config) {
		super.updateConfig(config);
		dataAndMetadataAssertionConfig = (DataAndMetadataAssertionConfig) config.getConfiguration()
				.changeType(DataAndMetadataAssertionConfig.type);
		recreateMessageContent = true;
	}

	private void recreateMessageContent() {
		if (recreateMessageContent) {
			messageContent = createDataAndMetadataContent();
			recreateMessageContent = false;
		}
	}

	// Compiles the schema to a temporary descriptor file and returns its first message type
	private Descriptors.Descriptor getKafkaDescriptor(final String schemaContent, final String methodName) {
		// A failure to produce the descriptor file is logged and yields null, so the finally block
		// below always has a file to delete.
		File file;
		try {
			file = ProtobufLoader.getDescFile(schemaContent);
		} catch (Exception e) {
			Logging.logError(e);
			return null;
		}
		try (InputStream is = new FileInputStream(file)) {
			DescriptorProtos.FileDescriptorSet fileDescriptorSet = DescriptorProtos.FileDescriptorSet.parseFrom(is);
			// Only the first file in the set is used, and a file without message types yields
			// null.
			DescriptorProtos.FileDescriptorProto fileDescriptorProto = fileDescriptorSet.getFile(0);
			if (fileDescriptorProto.getMessageTypeCount() == 0) {
				return null;
			}
			Descriptors.FileDescriptor fileDesc = Descriptors.FileDescriptor
					.buildFrom(fileDescriptorProto, new Descriptors.FileDescriptor[]{});
			return fileDesc.getMessageTypes().get(0);
		} catch (Exception ex) {
			Logging.logError(ex);
			return null;
		} finally {
			// The temporary descriptor file is deleted on success, on an empty schema and on
			// error.
			file.delete();
		}
	}

	/**
	 * Kafka: looks up the schema by the operation's schema id in the project cache and uses it
	 * only when it is PROTOBUF, taking the text from the content's DOM node. gRPC: uses the output
	 * type of the method of the same name. Any failure is logged and null is returned.
	 */
	private Descriptors.Descriptor prepareProtobufDescriptor() {
		Descriptors.Descriptor descriptor = null;
		if (getAssertable() instanceof KafkaSubscriberStep) {
			KafkaSubscriberStep kafkaStep = (KafkaSubscriberStep) getAssertable();
			SchemasCache schemasCache = new SchemasCache(kafkaStep.getProject());
			if (kafkaStep.getOperation().getSchemaId() != null) {
				SchemaConfig schemaConfig = schemasCache.getSchemaConfig(kafkaStep.getOperation().getSchemaId());
				if (schemaConfig != null && schemaConfig.getType() == SchemaTypeConfig.PROTOBUF) {
					descriptor = getKafkaDescriptor(XmlUtils.getNodeValue(schemaConfig.getContent().getDomNode()),
							kafkaStep.getOperation().getName());
				}
			}
		} else if(getAssertable() instanceof GrpcStep){
			GrpcStep grpcStep = (GrpcStep)getAssertable();
			GrpcMethod grpcMethod = (GrpcMethod) grpcStep.getTestRequest().getOperation();
			GrpcService grpcService = grpcMethod.getService();
			try {
				GrpcInterfaceDefinition grpcInterfaceDefinition = (GrpcInterfaceDefinition) grpcService.getDefinitionContext().getInterfaceDefinition();
				ProtoServiceDescriptor serviceDescriptor = grpcInterfaceDefinition.getServiceDescriptor();
				descriptor = serviceDescriptor.getMethodDescriptor(grpcMethod.getName()).getOutputType();
			} catch (Exception e) {
				Logging.logError(e);
			}
		}
		return descriptor;
	}

	/**
	 * WSDL steps use their default content directly; others build a sample message from the
	 * protobuf descriptor.
	 */
	public boolean populateFromSchema() {
		Assertable assertable = getAssertable();
		if (assertable instanceof WsdlTestRequestStep) {
			return populateFromGeneratedContent(assertable.getDefaultAssertableContent());
		}
		Descriptors.Descriptor descriptor = prepareProtobufDescriptor();
		if (descriptor == null) {
			UISupport.showInfoMessage(NO_SCHEMA_IN_DEFINITION);
			return false;
		}
		String sampleResponse = ProtobufExampleBuilder.buildInputExample(descriptor);
		if (StringUtils.isNullOrEmpty(sampleResponse)) {
			UISupport.showInfoMessage(CANNOT_POPULATE_FROM_SCHEMA);
			return false;
		}
		boolean result = populateFromGeneratedContent(sampleResponse);
		// The descriptor is set after populating, because populating always replaces
		// messageContent and would drop a descriptor set earlier.
		messageContent.setDescriptor((descriptor));
		return result;
	}

	/**
	 * Succeeds whenever default metadata text was produced; the baseline and mode are updated as a
	 * side effect.
	 */
	private boolean populateFromDefaultMetadata() {
		String content = createContentFromDefaultMetadata();
		if (content != null) {
			return true;
		}
		return false;
	}

	/**
	 * The baseline is written and the comparer rebuilt before the mode is switched to metadata in
	 * the configuration.
	 */
	private String createContentFromDefaultMetadata() {
		String content = createDefaultMetadata();
		populateFromGeneratedContent(content);
		dataAndMetadataAssertionConfig.setMode(AssertionMode.RECEIVED_METADATA.getConfigType());
		return content;
	}

	/**
	 * Adds a header to the stored metadata baseline with a placeholder value; a header name
	 * already present returns false and leaves everything unchanged.
	 */
	public boolean addMetadataElement(String headerName) {
		String oldMetadataJson = CompressedStringSupport.getString(dataAndMetadataAssertionConfig.getOriginalMessage());
		MetadataRepresentation oldMetadataRepresentation = MetadataUtils.fromStringRepresentation(oldMetadataJson);
		MetadataRepresentation.Headers headers = oldMetadataRepresentation.getHeaders();
		Map<String, String> headersMap;
		if (headers != null) {
			headersMap = headers.getHeaders();
			if (headersMap.containsKey(headerName)) {
				return false;
			}
		} else {
			headersMap = new HashMap<>();
		}
		headersMap.put(headerName, ENTER_HEADER_VALUE_HINT);
		populateWithUpdatedHeaders(oldMetadataRepresentation, headersMap);
		return true;
	}

	/**
	 * Expects the stored metadata to have a headers section; once the last header is removed, null
	 * is passed instead of an empty map, and the header's element is dropped from the comparer
	 * before the baseline is rebuilt.
	 */
	public void removeMetadataElement(String headerName) {
		String oldMetadataJson = CompressedStringSupport.getString(dataAndMetadataAssertionConfig.getOriginalMessage());
		MetadataRepresentation oldMetadataRepresentation = MetadataUtils.fromStringRepresentation(oldMetadataJson);
		MetadataRepresentation.Headers headers = oldMetadataRepresentation.getHeaders();
		Map<String, String> headersMap = headers.getHeaders();
		headersMap.remove(headerName);
		if (headersMap.isEmpty()) {
			headersMap = null;
		}
		messageContent.removeElement(MetadataUtils.getHeaderPath(headerName));
		populateWithUpdatedHeaders(oldMetadataRepresentation, headersMap);
	}

	/**
	 * Carries over the HTTP status code, or else the Kafka key and partition, from the old
	 * representation; with neither, only the headers are kept.
	 */
	private void populateWithUpdatedHeaders(MetadataRepresentation oldMetadataRepresentation,
	                                        Map<String, String> headersMap) {
		MetadataRepresentation newMetadataRepresentation;
		if (oldMetadataRepresentation.getHttp() != null) {
			newMetadataRepresentation = new MetadataRepresentation(headersMap, oldMetadataRepresentation.getHttp().getStatusCode());
		} else if (oldMetadataRepresentation.getKafka() != null) {
			newMetadataRepresentation = new MetadataRepresentation(headersMap,
					oldMetadataRepresentation.getKafka().getKey(), oldMetadataRepresentation.getKafka().getPartition());
		} else {
			newMetadataRepresentation = new MetadataRepresentation(headersMap, null);
		}
		String newMetadataJson = MetadataUtils.toStringRepresentation(newMetadataRepresentation);
		populateFromGeneratedContent(newMetadataJson);
	}

	/**
	 * Expects the original message element to exist already; the content is written, a new
	 * comparer is forced, fed and saved again.
	 */
	private boolean populateFromGeneratedContent(String content) {
		DataAndMetadataContent oldMessageContent = messageContent;
		CompressedStringSupport.setString(dataAndMetadataAssertionConfig.getOriginalMessage(), content);
		recreateMessageContent = true;
		recreateMessageContent();
		messageContent.setCurrent(content);
		saveContent(content);
		// The forced rebuild always creates a new object, so this notification fires and true is
		// returned on each call.
		if (oldMessageContent != messageContent) {
			notifyPropertyChanged(DATA_AND_METADATA_CONTENT_PROPERTY, oldMessageContent, messageContent);
		}
		if (messageContent != oldMessageContent) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the baseline with live content. In metadata mode with no usable content, steps that
	 * allow manual filling fall back to default metadata.
	 */
	public boolean populateFromReceivedData() {
		String content = getAndValidateContent();
		if (content == null) {
			if (messageContent.getAssertionMode() == AssertionMode.RECEIVED_METADATA && canPopulateManually()) {
				return populateFromDefaultMetadata();
			}
			return false;
		}
		// Compared against the old baseline: if both are XML-like or both JSON-like, the comparer
		// and its elements are kept; otherwise, e.g. old "{...}" and new "<a/>", a fresh comparer
		// with no elements replaces it.
		boolean updateMessageContent = needUpdateMessageContent(content,
				CompressedStringSupport.getString(messageContent.getConfig().getOriginalMessage()));
		// Saved before the rebuild, because createDataAndMetadataContent picks JSON or XML from
		// the stored baseline.
		saveContent(content);
		if (updateMessageContent) {
			DataAndMetadataContent oldMessageContent = messageContent;
			recreateMessageContent = updateMessageContent;
			recreateMessageContent();
			messageContent.removeAllElements();
			notifyPropertyChanged(DATA_AND_METADATA_CONTENT_PROPERTY, oldMessageContent, messageContent);
		}
		if (messageContent != null) {
			// Elements whose paths no longer exist in the new content are pruned, then the
			// comparison is refreshed.
			messageContent.removeMissing(content);
		}
		messageContent.recompare();
		return true;
	}

	/**
	 * True only when the two texts fall into different kinds, or into neither kind.
	 */
	private boolean needUpdateMessageContent(String newContent, String oldContent) {
		if (XmlUtils.seemsToBeXml(newContent) && XmlUtils.seemsToBeXml(oldContent)) {
			return false;
		}
		if (JsonUtil.seemsToBeJson(newContent) && JsonUtil.seemsToBeJson(oldContent)) {
			return false;
		}
		return true;
	}

	@Nullable
	private String getAndValidateContent() {
		String content = getAssertableContent();
		if (StringUtils.isNullOrEmpty(content) && !canLoadFromSchema()) {
			UISupport.showErrorMessage("Missing message content to select from");
			return null;
		} else {
			if (!isSupportedContentType(content) && !canPopulateManually()) {
				UISupport.showErrorMessage(DATA_AND_METADATA_ASSERTION_FAILED
						+ "The response is not XML, a JSON object, or a JSON array.");
				return null;
			}
		}
		return content;
	}

	/**
	 * Creates the original message element when it is absent, so the write always has a target.
	 */
	private void saveContent(String content) {
		if (dataAndMetadataAssertionConfig.getOriginalMessage() == null) {
			dataAndMetadataAssertionConfig.addNewOriginalMessage();
		}
		CompressedStringSupport.setString(dataAndMetadataAssertionConfig.getOriginalMessage(), content);
	}

	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<>();
		// Collects the expansions found in each element's expectedValue; finding any marks the
		// comparer for rebuild before its next use.
		for (DataAndMetadataElementConfig element : dataAndMetadataAssertionConfig.getElementsList()) {
			result.addAll(
					PropertyExpansionUtils.extractPropertyExpansions(getAssertable().getModelItem(), element, "expectedValue"));
		}
		if (result.size() > 0) {
			recreateMessageContent = true;
		}
		return result.toArray(new PropertyExpansion[result.size()]);
	}

	/**
	 * A stored baseline that is empty or missing falls back to live content; JSON objects or
	 * arrays get the JSON comparer, while everything else, including null, gets the XML comparer.
	 */
	private DataAndMetadataContent createDataAndMetadataContent() {
		String content = dataAndMetadataAssertionConfig.getOriginalMessage() == null ? null
				: CompressedStringSupport.getString(dataAndMetadataAssertionConfig.getOriginalMessage());
		if (!StringUtils.hasContent(content)) {
			content = getAssertableContent();
		}
		if (JsonUtil.isObjectOrArray((content))) {
			return new DataAndMetadataJsonContent(dataAndMetadataAssertionConfig, getAssertable(), isConfigured, this);
		} else {
			return new DataAndMetadataXmlContent(dataAndMetadataAssertionConfig, getAssertable(), isConfigured, this);
		}
	}

	/**
	 * True means the caller should fetch the XML form, because the text is not a JSON object or
	 * array.
	 */
	private boolean needPrepareContent(String content) {
		return !JsonUtil.isObjectOrArray(content);
	}

	@Override
	public AddSmartAssertionEvent buildSpecificAddAssertionEvent() {
		SmartAssertionType type;
		switch (messageContent.getAssertionMode()) {
			case RECEIVED_METADATA:
				type = SmartAssertionType.METADATA;
				break;
			default:
				type = SmartAssertionType.DATA;
				break;
		}
		return new AddSmartAssertionEvent(type, populatedManually ? SmartAssertionLoadSource.MANUAL : SmartAssertionLoadSource.TRANSACTION, messageContent.getMessageList().size());
	}

	/**
	 * Only for metadata mode with a non-empty stored baseline: each key under "Headers" is renamed
	 * to lower case, so "Content-Type" becomes "content-type".
	 */
	private void convertHeaderNamesToLowerCaseForOriginalMessage() {
		AssertionMode assertionMode = AssertionMode.get(dataAndMetadataAssertionConfig.getMode(),
				AssertionMode.RECEIVED_DATA);
		if (assertionMode != AssertionMode.RECEIVED_METADATA) {return;}

		CompressedStringConfig originalMessageConfig = dataAndMetadataAssertionConfig.getOriginalMessage();
		if (originalMessageConfig == null) {return;}

		String content = CompressedStringSupport.getString(originalMessageConfig);
		if (StringUtils.isNullOrEmpty(content)) {return;}

		try {
			ObjectNode jsonContent = (ObjectNode) JsonUtil.getJson(content);
			ObjectNode headers = (ObjectNode) jsonContent.get("Headers");
			if (headers == null || headers.isMissingNode()) {return;}

			// Field names are copied first because the loop below adds and removes keys on the
			// same node; when both "Accept" and "accept" exist, the mixed-case value ends up under
			// "accept".
			List<String> fields = new ArrayList<>();
			headers.fieldNames().forEachRemaining(fields::add);
			fields.forEach(fieldName -> {
				String lowerCasedName = fieldName.toLowerCase();
				if (!fieldName.equals(lowerCasedName)) {
					headers.set(lowerCasedName, headers.get(fieldName));
					headers.remove(fieldName);
				}
			});

			// The rewritten JSON is stored back into the same compressed element; on a parse
			// failure the baseline stays as it was.
			ObjectMapper mapper = new ObjectMapper();
			String processedContent = mapper.writer().writeValueAsString(jsonContent);
			CompressedStringSupport.setString(originalMessageConfig, processedContent);
		} catch (IOException ioException) {
			log.trace("Failed to convert header names to lowercase for original message content.", ioException);
		}
	}

	/**
	 * Registers the assertion under ID and LABEL in the "Property Content" category.
	 */
	public static class Factory extends AbstractTestAssertionFactory {
		public Factory() {
			super(ID, LABEL, DataAndMetadataAssertion.class);
		}

		@Override
		public String getCategory() {
			return "Property Content";
		}

		@Override
		public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
			return DataAndMetadataAssertion.class;
		}

		@Override
		public AssertionListEntry getAssertionListEntry() {
			return new AssertionListEntry(ID, LABEL, DESCRIPTION, -1, AssertionListEntry.MarkerType.NONE, true);
		}

		@Override
		public boolean canAssert(TestPropertyHolder modelItem, String property) {
			if (!modelItem.getProperty(property).getSchemaType().isPrimitiveType()) {return true;}
			return isSupportedContentType(modelItem.getPropertyValue(property));
		}
	}
}
