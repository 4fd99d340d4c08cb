/*
 * Creates and reloads "API Connection" test steps whose stored config holds one of four sub-step
 * kinds: Kafka publish, Kafka subscribe, REST or gRPC. The active step name records which kind is
 * in use. createConfig turns a model operation into a new TestStepConfig and fills the sub-step
 * config from that operation: operation id, message and key types, environment and auth-profile
 * entries, channel path parameters, REST parameters or an example gRPC message. buildTestStep
 * later reads that config back and picks the step class that matches the active step name; for
 * Kafka and gRPC steps it also re-resolves a missing operation. Environment entries for every kind
 * are written by one helper that dispatches on the concrete environment-spec type.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.BaseEnvironmentSpecConfig;
import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcOperationConfig;
import com.eviware.soapui.config.GrpcStepConfig;
import com.eviware.soapui.config.GrpcStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaMessageParameterConfig;
import com.eviware.soapui.config.KafkaMessageParametersConfig;
import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaSubscribeStepConfig;
import com.eviware.soapui.config.MessageDrivenPublishOperationConfig;
import com.eviware.soapui.config.MessageDrivenSubscribeOperationConfig;
import com.eviware.soapui.config.MessageListConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.RequestEnvironmentSpecConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestParameterConfig;
import com.eviware.soapui.config.RestParametersConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.config.SchemaTypeConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.grpc.utils.ProtobufExampleBuilder;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSubscribeOperation;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.UnknownMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcTestStepConverter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaTestStepConverter;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;
import com.google.protobuf.Descriptors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Factory registered under REQUEST_TYPE. The constructor passes the fixed display name,
 * description and icon path to the base factory.
 */
public class MultiConfigurationTestStepFactory extends WsdlTestStepFactory {

    /**
     * Written into every TestStepConfig this factory creates and returned by getType, so stored
     * steps of this type are routed back to this factory.
     */
    public static final String REQUEST_TYPE = "multiConfigureTestStep";
    private static final String MULTI_CONFIGURE_TEST_STEP_NAME = "API Connection";
    private static final String MULTI_CONFIGURE_TEST_STEP_DESCRIPTION = "API Connection test step";
    private static final String MULTI_CONFIGURE_TEST_STEP_ICON_PATH = "/event_driven.svg";
    /**
     * A channel path segment wrapped in these braces, such as "{id}", is treated as a named path
     * parameter by figureOutParameters.
     */
    private static final String BRACE_START_SYMBOL = "{";
    private static final String BRACE_CLOSE_SYMBOL = "}";

    public MultiConfigurationTestStepFactory() {
        super(REQUEST_TYPE, MULTI_CONFIGURE_TEST_STEP_NAME, MULTI_CONFIGURE_TEST_STEP_DESCRIPTION,
                MULTI_CONFIGURE_TEST_STEP_ICON_PATH, true, 1);
    }

    private KafkaCommonStep validateKafkaOperation(KafkaCommonStep kafkaStep) {
        // resolve a missing operation and point the step at it; null if none can be resolved
        if (kafkaStep.getOperation() == null) {
            // Runs only when the stored operation id no longer yields an operation; the converter
            // tries to find a replacement operation for the step.
            BaseMessageDrivenOperation<?> newOperation = KafkaTestStepConverter.resolveOperation(kafkaStep);
            if (newOperation == null) {
                // With no replacement found, buildTestStep returns null for this step instead of a
                // step with no operation.
                return null;
            }
            // Storing the replacement's id makes the step refer to the resolved operation from now
            // on.
            kafkaStep.setOperationId(newOperation.getId());
        }
        return kafkaStep;
    }

    private GrpcStep validateGrpcOperation(GrpcStep grpcStep) {
        // resolve a missing method and point the step at it; null if none can be resolved
        if (grpcStep.getOperation() == null) {
            // Same recovery as for Kafka steps, but the gRPC converter resolves a GrpcMethod.
            GrpcMethod newMethod = GrpcTestStepConverter.resolveOperation(grpcStep);
            if (newMethod == null) {
                return null;
            }
            grpcStep.setOperationId(newMethod.getId());
        }
        return grpcStep;
    }

    /**
     * Assumes config.getConfig() is a MultiConfigurationStepConfig, as createConfig produces; any
     * other config type fails with a ClassCastException. A null active step name throws at the
     * first equals. The result can be null when a Kafka or gRPC operation cannot be resolved.
     */
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        MultiConfigurationStepConfig    eventDrivenTestStepConfig = (MultiConfigurationStepConfig) config.getConfig();
        String activeStepName = eventDrivenTestStepConfig.getActiveStep();
        ProMultiConfigurationTestStep step;

        if (activeStepName.equals(MultiConfigurationStepView.KAFKA_PUBLISH.getTestStepName())) {
            step = validateKafkaOperation(new KafkaPublisherStep(testCase, config, forLoadTest));
        } else if (activeStepName.equals(MultiConfigurationStepView.KAFKA_SUBSCRIBE.getTestStepName())) {
            step = validateKafkaOperation(new KafkaSubscriberStep(testCase, config, forLoadTest));
        } else if (activeStepName.equals(MultiConfigurationStepView.REST.getTestStepName())) {
            // REST steps are built without any operation check.
            step = new RestMultiConfigurationTestStep(testCase, config, forLoadTest);
        } else if (activeStepName.equals(MultiConfigurationStepView.GRPC.getTestStepName())) {
            step = validateGrpcOperation(new GrpcStep(testCase, config, forLoadTest));
        } else {
            // Names that match no known view still load as a placeholder step rather than failing.
            step = new UnknownMultiConfigurationTestStep(testCase, config, forLoadTest);
        }
        return step;
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
        testStepConfig.setType(REQUEST_TYPE);
        testStepConfig.setName(name);
        return testStepConfig;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    @Override
    public String getType() {
        return REQUEST_TYPE;
    }

    /**
     * Returns the unique non-empty placeholder names in the operation's channel path. For a
     * channel "orders/{region}/{id}" it returns {region, id}. A segment "{}" is skipped because
     * its name is empty. A null channel gives an empty set. The HashSet drops duplicates and does
     * not keep path order.
     */
    private static Set<String> figureOutParameters(BaseMessageDrivenOperation<?> operation) {
        Set<String> parameters;
        parameters = new HashSet<String>();
        MessageDrivenChannel messageDrivenChannel = operation.getChannel();
        if (messageDrivenChannel == null) {
            return parameters;
        }
        String fullPath = messageDrivenChannel.getName();
        // The path is normalized first and then split on slashes, so each placeholder is tested as
        // a whole segment.
        String normalizePath = PathUtils.normalizePathExtended(fullPath);
        String[] items = normalizePath.split(PathUtils.SLASH_STRING);
        for (String item : items) {
            if (item.startsWith(BRACE_START_SYMBOL) && item.endsWith(BRACE_CLOSE_SYMBOL)) {
                // Strips one opening and one closing brace, so "{region}" becomes "region".
                String parameterName = item.substring(BRACE_START_SYMBOL.length(), item.length() - BRACE_CLOSE_SYMBOL.length());
                if (StringUtils.hasContent(parameterName)) {
                    parameters.add(parameterName);
                }
            }
        }
        return parameters;
    }

    /**
     * Each parameter is stored with its name as both name and initial value, and with PATH type.
     * An empty set still replaces the step's parameters with an empty parameters element.
     */
    private static void setParameters(KafkaPublishStepConfig kafkaPublishStepConfig, Set<String> parameters) {
        KafkaMessageParametersConfig parametersConfig = KafkaMessageParametersConfig.Factory.newInstance();
        for (String name : parameters) {
            KafkaMessageParameterConfig parameterConfig = parametersConfig.addNewParameter();
            parameterConfig.setValue(name);
            parameterConfig.setName(name);
            parameterConfig.setType(KafkaParameterType.PATH.getName());
        }
        kafkaPublishStepConfig.setParameters(parametersConfig);
    }

    private static void setDefaultRestRequest(RestRequestStepConfig restRequestStepConfig) {
        // Overwrites whatever request body RestRequestStepFactory.createConfig set with the shared
        // initial message of multi-configuration steps.
        CompressedStringSupport.setString(restRequestStepConfig.getRestRequest().getRequest(), ProMultiConfigurationTestStep.getInitialRequestMessage());
    }

    /**
     * Casts the method's project to WsdlProjectPro, so a project of any other class fails with a
     * ClassCastException.
     */
    private static void setEnvironmentInformation(RestMethod restMethod, @Nonnull RestRequestStepConfig restRequestStepConfig) {
        RequestEnvironmentSpecConfig environmentSpecConfig = restRequestStepConfig.getRestRequest().addNewEnvironmentSpec();
        setEnvironmentInformationBase(environmentSpecConfig, (WsdlProjectPro) restMethod.getProject(), (Interface) restMethod.getInterface());
    }

    /**
     * gRPC variant: the environment spec hangs directly off the step config rather than off a
     * nested request.
     */
    private static void setEnvironmentInformation(GrpcMethod grpcMethod, @Nonnull GrpcStepConfig grpcStepConfig) {
        GrpcStepEnvironmentSpecConfig environmentSpecConfig = grpcStepConfig.addNewEnvironmentSpec();
        setEnvironmentInformationBase(environmentSpecConfig, (WsdlProjectPro) grpcMethod.getProject(), grpcMethod.getInterface());
    }

    /**
     * Adds one entry per project environment that has both a service for this interface and an
     * endpoint on that service. Environments missing either get no entry. Each entry carries the
     * environment id and the endpoint's auth profile.
     */
    private static void setEnvironmentInformationBase(BaseEnvironmentSpecConfig environmentSpecConfig, WsdlProjectPro wsdlProjectPro, Interface apiInterface) {
        List<Environment> environmentsList = wsdlProjectPro.getEnvironmentList();
        for (Environment environment : environmentsList) {
            Service service = EnvironmentUtils.getService(environment, apiInterface);
            if (service == null) {
                continue;
            }
            Endpoint endpoint = service.getEndpoint();
            if (endpoint == null) {
                continue;
            }
            EnvironmentEndpointConfig endpointConfig = endpoint.getConfig();
            String authProfile = endpointConfig.getAuthProfile();
            createEnvironmentSpecEntry(environmentSpecConfig, environment.getId(), authProfile);
        }
    }

    /**
     * The operation's runtime type selects the branch. Any type other than the four checked ones
     * reaches the final branch and must be a RestMethod, or the cast throws. Each branch fills one
     * sub-step config and sets the matching active step name, which is what buildTestStep
     * dispatches on.
     */
    public static TestStepConfig createConfig(AbstractWsdlModelItem operation, String stepName) {
        MultiConfigurationStepConfig multiConfigurationStepConfig = MultiConfigurationStepConfig.Factory.newInstance();
        if (operation instanceof MessageDrivenSubscribeOperation) {
            KafkaSubscribeStepConfig kafkaSubscribeStepConfig = KafkaSubscribeStepConfig.Factory.newInstance();
            kafkaSubscribeStepConfig.setOperationId(operation.getConfig().getId());
            // Message and key formats come from the operation's value and key schemas; see
            // getConfigMessageType for the mapping.
            kafkaSubscribeStepConfig.setMessageType(getConfigMessageType(((MessageDrivenSubscribeOperation) operation).getSchemaConfig()));
            kafkaSubscribeStepConfig.setKeyType(getConfigMessageType(((MessageDrivenSubscribeOperation) operation).getKeySchemaConfig()));
            // Environment entries are copied from the operation's own environment spec, not
            // derived from the project environments as in the REST and GrpcMethod branches.
            AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig = ((MessageDrivenSubscribeOperationConfig) ((MessageDrivenSubscribeOperation) operation).getConfig()).getEnvironmentSpec();
            copyEnvironmentSpecFromOperation(operationEnvironmentSpecConfig, kafkaSubscribeStepConfig);
            multiConfigurationStepConfig.setKafkaSubscribeStep(kafkaSubscribeStepConfig);
            multiConfigurationStepConfig.setActiveStep(MultiConfigurationStepView.KAFKA_SUBSCRIBE.getTestStepName());
        } else if (operation instanceof MessageDrivenPublishOperation) {
            KafkaPublishStepConfig kafkaPublishStepConfig = KafkaPublishStepConfig.Factory.newInstance();
            kafkaPublishStepConfig.setOperationId(operation.getConfig().getId());
            kafkaPublishStepConfig.setMessageType(getConfigMessageType(((MessageDrivenPublishOperation) operation).getSchemaConfig()));
            kafkaPublishStepConfig.setKeyType(getConfigMessageType(((MessageDrivenPublishOperation) operation).getKeySchemaConfig()));
            AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig = ((MessageDrivenPublishOperationConfig) ((MessageDrivenPublishOperation) operation).getConfig()).getEnvironmentSpec();
            copyEnvironmentSpecFromOperation(operationEnvironmentSpecConfig, kafkaPublishStepConfig);

            // Only publish steps get path parameters; subscribe steps carry none.
            Set<String> parameters = figureOutParameters((MessageDrivenPublishOperation) operation);
            setParameters(kafkaPublishStepConfig, parameters);
            multiConfigurationStepConfig.setActiveStep(MultiConfigurationStepView.KAFKA_PUBLISH.getTestStepName());
            multiConfigurationStepConfig.setKafkaPublishStep(kafkaPublishStepConfig);
        } else if (operation instanceof GrpcOperation) {
            // The step config is built from the operation's parent method, but the environment
            // entries come from the operation's own config.
            GrpcStepConfig grpcStepConfig = createGrpcStepConfig(((GrpcOperation) operation).getParent());
            AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig = ((GrpcOperationConfig) ((GrpcOperation) operation).getConfig()).getEnvironmentSpec();
            copyEnvironmentSpecFromOperation(operationEnvironmentSpecConfig, grpcStepConfig);
            multiConfigurationStepConfig.setGrpcStep(grpcStepConfig);
            multiConfigurationStepConfig.setActiveStep(MultiConfigurationStepView.GRPC.getTestStepName());
        } else if (operation instanceof GrpcMethod) {
            GrpcStepConfig grpcStepConfig = createGrpcStepConfig((GrpcMethod) operation);
            // For a bare method, environment entries are derived from the project environments
            // instead of being copied.
            setEnvironmentInformation((GrpcMethod) operation, grpcStepConfig);
            multiConfigurationStepConfig.setGrpcStep(grpcStepConfig);
            multiConfigurationStepConfig.setActiveStep(MultiConfigurationStepView.GRPC.getTestStepName());
        } else {
            RestMethod method = (RestMethod) operation;
            // Starts from the plain REST request step config and reuses its inner
            // RestRequestStepConfig, which is then extended and re-wrapped.
            TestStepConfig methodConfig = RestRequestStepFactory.createConfig(method, stepName);
            RestRequestStepConfig restRequestStepConfig = (RestRequestStepConfig) methodConfig.getConfig();
            // The method's own resource goes first, then its ancestors from the root down. For a
            // method on resource c under b under a, the list is [c, a, b].
            List<RestResource> resources = new ArrayList<>();
            resources.add(method.getResource());
            findAllParentResources(resources, method.getResource());
            List<RestParametersConfig> resourcesParameters = new ArrayList<>();
            for (RestResource resource : resources) {
                RestParametersConfig restParametersConfig = ((RestResourceConfig) resource.getConfig()).getParameters();
                resourcesParameters.add(restParametersConfig);
            }
            // Resource parameters are written before the method's own parameters, so the method's
            // entries come last in each map.
            defineRestParametersFromMethod(((RestMethodConfig) method.getConfig()).getParameters(),
                    resourcesParameters, restRequestStepConfig.getRestRequest());
            setDefaultRestRequest(restRequestStepConfig);
            setEnvironmentInformation((RestMethod) operation, restRequestStepConfig);
            multiConfigurationStepConfig.setRestRequestStep(restRequestStepConfig);
            multiConfigurationStepConfig.setActiveStep(MultiConfigurationStepView.REST.getTestStepName());
        }

        // The outer config carries REQUEST_TYPE, so the step is later rebuilt through this
        // factory's buildTestStep.
        TestStepConfig testStep = TestStepConfig.Factory.newInstance();
        testStep.setType(REQUEST_TYPE);
        testStep.setConfig(multiConfigurationStepConfig);
        testStep.setName(stepName);

        return testStep;
    }

    /**
     * Recurses to the topmost ancestor before adding, so ancestors are appended root first. A
     * resource with no parent adds nothing.
     */
    private static void findAllParentResources(List<RestResource> resources, RestResource resource) {
        RestResource parentResource = resource.getParentResource();
        if (parentResource != null) {
            findAllParentResources(resources, parentResource);
            resources.add(parentResource);
        }
    }

    /**
     * Always sets the operation id. One example input message is added only when a method
     * descriptor is found and the generated example has content; otherwise the config has no
     * messages element.
     */
    private static GrpcStepConfig createGrpcStepConfig(GrpcMethod grpcMethod) {
        GrpcStepConfig grpcStepConfig = GrpcStepConfig.Factory.newInstance();
        grpcStepConfig.setOperationId(((GrpcMethodConfig) grpcMethod.getConfig()).getId());
        Optional<Descriptors.MethodDescriptor> methodDescriptorOptional = getGrpcMethodDescriptor(grpcMethod);
        if (methodDescriptorOptional.isPresent()) {
            String example = ProtobufExampleBuilder.buildInputExample(methodDescriptorOptional.get());
            if (StringUtils.hasContent(example)) {
                MessageListConfig messageListConfig = grpcStepConfig.addNewMessages();
                CompressedStringConfig messageConfig = messageListConfig.addNewMessage();
                CompressedStringSupport.setString(messageConfig, example);
            }
        }
        return grpcStepConfig;
    }

    /**
     * Looks the method up by name in its service's protobuf descriptor. Any exception along the
     * way, such as a definition that is not a GrpcInterfaceDefinition, gives an empty result
     * instead of failing step creation.
     */
    private static Optional<Descriptors.MethodDescriptor> getGrpcMethodDescriptor(GrpcMethod grpcMethod) {
        Optional<Descriptors.MethodDescriptor> methodDescriptor = Optional.empty();
        GrpcService grpcService = grpcMethod.getService();
        try {
            GrpcInterfaceDefinition grpcInterfaceDefinition = (GrpcInterfaceDefinition) grpcService.getDefinitionContext().getInterfaceDefinition();
            ProtoServiceDescriptor serviceDescriptor = grpcInterfaceDefinition.getServiceDescriptor();
            methodDescriptor = Optional.ofNullable(serviceDescriptor.getMethodDescriptor(grpcMethod.getName()));
        } catch (Exception ignore) {
            // no descriptor available; the step is created without an example message
        }
        return methodDescriptor;
    }

    // collects the parameters of all resources first, then those of the method, into the request's parameter maps
    private static void defineRestParametersFromMethod(RestParametersConfig methodParametersConfig,
                                                       List<RestParametersConfig> resourceParametersConfigs,
                                                       RestRequestConfig restRequestConfig) {
        // Every parameter becomes a new appended entry. A name defined on both a resource and the
        // method therefore appears twice in each map, with the resource's entry first.
        List<RestParameterConfig> methodParamsAsList = methodParametersConfig.getParameterList();

        StringToStringMapConfig requestParamNamesValues = StringToStringMapConfig.Factory.newInstance();
        StringToStringMapConfig requestParamNamesTypes = StringToStringMapConfig.Factory.newInstance();
        StringToStringMapConfig requestParamNamesEncodingDisabled = StringToStringMapConfig.Factory.newInstance();

        for (RestParametersConfig resourceConfig : resourceParametersConfigs) {
            List<RestParameterConfig> resourceParamsAsList = resourceConfig.getParameterList();
            createParametersFromParameterList(resourceParamsAsList, requestParamNamesValues, requestParamNamesTypes, requestParamNamesEncodingDisabled);
        }
        createParametersFromParameterList(methodParamsAsList, requestParamNamesValues, requestParamNamesTypes, requestParamNamesEncodingDisabled);

        // The three maps are parallel, each keyed by parameter name: value, style, and whether URL
        // encoding is disabled.
        restRequestConfig.setParameters(requestParamNamesValues);
        restRequestConfig.setParametersType(requestParamNamesTypes);
        restRequestConfig.setParametersDisablesEncoding(requestParamNamesEncodingDisabled);
    }

    /**
     * Adds three entries per parameter. The style must be non-null, or toString throws. The
     * encoding flag is stored as the string "true" or "false".
     */
    private static void createParametersFromParameterList(List<RestParameterConfig> parameters,
                                                          StringToStringMapConfig requestNameValueParams,
                                                          StringToStringMapConfig requestNameTypeParams,
                                                          StringToStringMapConfig requestNamesEncodingDisabled) {
        for (RestParameterConfig param : parameters) {
            StringToStringMapConfig.Entry nameValueEntry = requestNameValueParams.addNewEntry();
            nameValueEntry.setKey(param.getName());
            nameValueEntry.setValue(param.getValue());

            StringToStringMapConfig.Entry nameTypeEntry = requestNameTypeParams.addNewEntry();
            nameTypeEntry.setKey(param.getName());
            nameTypeEntry.setValue(param.getStyle().toString());

            StringToStringMapConfig.Entry nameEncodingDisabledEntry = requestNamesEncodingDisabled.addNewEntry();
            String encodingDisabledString = param.getDisableUrlEncoding() ? "true" : "false";
            nameEncodingDisabledEntry.setKey(param.getName());
            nameEncodingDisabledEntry.setValue(encodingDisabledString);
        }
    }

    /**
     * A null operation spec leaves the step with no environment spec element. A non-null spec
     * always creates one on the step, even if it has no entries.
     */
    private static void copyEnvironmentSpecFromOperation(@Nullable AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig, KafkaStepConfig kafkaStepConfig) {
        if (operationEnvironmentSpecConfig == null) {
            return;
        }
        copyEnvironmentSpecFromOperationBase(operationEnvironmentSpecConfig, kafkaStepConfig.addNewEnvironmentSpec());
    }

    private static void copyEnvironmentSpecFromOperation(@Nullable AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig, GrpcStepConfig grpcStepConfig) {
        if (operationEnvironmentSpecConfig == null) {
            return;
        }
        copyEnvironmentSpecFromOperationBase(operationEnvironmentSpecConfig, grpcStepConfig.addNewEnvironmentSpec());
    }

    /**
     * Copies each entry's environment id and auth profile, keeping the source order.
     */
    private static void copyEnvironmentSpecFromOperationBase(@Nonnull AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig, BaseEnvironmentSpecConfig stepEnvironmentSpecConfig) {
        for (AuthProfileHolderEnvironmentSpecEntryConfig sourceEntryConfig : operationEnvironmentSpecConfig.getEntryList()) {
            createEnvironmentSpecEntry(stepEnvironmentSpecConfig, sourceEntryConfig.getEnvironmentId(), sourceEntryConfig.getAuthProfile());
        }
    }

    /**
     * Chooses the entry factory from the concrete spec type. Any other spec type gets no entry.
     * Each created entry is treated as an AuthProfileHolderEnvironmentSpecEntryConfig.
     */
    private static void createEnvironmentSpecEntry(BaseEnvironmentSpecConfig environmentSpecConfig, String environmentId, String authProfile) {
        Object o = null;
        if (environmentSpecConfig instanceof KafkaStepEnvironmentSpecConfig) {
            o = ((KafkaStepEnvironmentSpecConfig) environmentSpecConfig).addNewEntry();
        } else if (environmentSpecConfig instanceof GrpcStepEnvironmentSpecConfig) {
            o = ((GrpcStepEnvironmentSpecConfig) environmentSpecConfig).addNewEntry();
        } else if (environmentSpecConfig instanceof RequestEnvironmentSpecConfig) {
            o = ((RequestEnvironmentSpecConfig) environmentSpecConfig).addNewEntry();
        }
        if (o != null) {
            ((AuthProfileHolderEnvironmentSpecEntryConfig) o).setEnvironmentId(environmentId);
            // A null auth profile leaves the entry's profile unset instead of writing a null
            // value.
            if (authProfile != null) {
                ((AuthProfileHolderEnvironmentSpecEntryConfig) o).setAuthProfile(authProfile);
            }
        }
    }

    /**
     * PROTOBUF schemas map to JSON_VIA_PROTOBUF and AVRO schemas to JSON_VIA_AVRO. A null schema
     * or any other schema type falls back to plain JSON.
     */
    private static String getConfigMessageType(SchemaConfig schemaConfig) {
        if (schemaConfig != null) {
            SchemaTypeConfig.Enum schemaType = schemaConfig.getType();
            if (schemaType == SchemaTypeConfig.PROTOBUF) {
                return MessageType.JSON_VIA_PROTOBUF.getConfigType();
            }
            if (schemaType == SchemaTypeConfig.AVRO) {
                return MessageType.JSON_VIA_AVRO.getConfigType();
            }
        }
        return MessageType.JSON.getConfigType();
    }
}
