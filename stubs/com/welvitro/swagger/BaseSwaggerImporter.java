package com.welvitro.swagger;

import com.eviware.soapui.config.DefinitionCacheConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.InterfaceFactoryRegistry;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.ModelItemNamer;

import io.swagger.parser.OpenAPIParser;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.responses.ApiResponse;
import io.swagger.v3.oas.models.servers.Server;
import io.swagger.v3.parser.OpenAPIV3Parser;
import io.swagger.v3.parser.core.models.AuthorizationValue;
import io.swagger.v3.parser.core.models.ParseOptions;
import io.swagger.v3.parser.core.models.SwaggerParseResult;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the base of the
 * Swagger and OpenAPI importers. The definition is read with the swagger-parser package (Swagger
 * 1.x/2.0 come converted to OpenAPI 3); it becomes one REST service named after the API's title
 * (a number is added when the project has one of that name), with a resource per path and a
 * method per operation of the path. Path parameters become the resource's template parameters;
 * query and header parameters the method's; the media types of the request body and of the
 * responses become the method's representations. The first server gives the endpoint and the
 * base path.
 */
public abstract class BaseSwaggerImporter implements SwaggerImporter {
    public static final String DEFAULT_MEDIA_TYPE = "application/json";
    public static final String SWAGGER2_DEFINITION_TYPE = "https://swagger.io/swagger2/specification";
    public static final String OPENAPI3_DEFINITION_TYPE = "https://swagger.io/openapiv3/specification";

    private final WsdlProject project;
    private final String defaultMediaType;

    protected BaseSwaggerImporter(WsdlProject project) {
        this(project, DEFAULT_MEDIA_TYPE);
    }

    protected BaseSwaggerImporter(WsdlProject project, String defaultMediaType) {
        this.project = project;
        this.defaultMediaType = defaultMediaType == null ? DEFAULT_MEDIA_TYPE : defaultMediaType;
    }

    public WsdlProject getProject() {
        return project;
    }

    public String getDefaultMediaType() {
        return defaultMediaType;
    }

    /** The definition type the service keeps (its config's wadlVersion). */
    protected abstract String getDefinitionType();

    @Override
    public AbstractRestService[] importSwagger(String url) {
        return importSwagger(url, null);
    }

    @Override
    public AbstractRestService[] importSwagger(String url, String apiKey) {
        return importSwagger(url, apiKey, false);
    }

    @Override
    public AbstractRestService[] importSwagger(String url, String apiKey, boolean disableLogger) {
        OpenAPI openAPI = read(url, apiKey);

        RestServiceConfig config = (RestServiceConfig) project.getConfig().addNewInterface().changeType(RestServiceConfig.type);
        config.setWadlVersion(getDefinitionType());
        DefinitionCacheConfig cache = config.addNewDefinitionCache();
        cache.addNewPart().setType(getDefinitionType());
        RestServiceEx service = (RestServiceEx) InterfaceFactoryRegistry.build(project, config);
        service.setName(ModelItemNamer.createName(title(openAPI), project.getInterfaceList(),
                ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND));
        if (openAPI.getInfo() != null && openAPI.getInfo().getDescription() != null) {
            service.setDescription(openAPI.getInfo().getDescription());
        }
        service.setDefinition(url);
        String serverUrl = serverUrl(openAPI);
        if (serverUrl != null) {
            URI server = URI.create(serverUrl);
            if (server.getScheme() != null && server.getAuthority() != null) {
                service.addEndpoint(server.getScheme() + "://" + server.getAuthority());
            }
            if (server.getPath() != null && !server.getPath().isEmpty() && !"/".equals(server.getPath())) {
                service.setBasePath(server.getPath());
            }
        }
        if (openAPI.getPaths() != null) {
            for (Map.Entry<String, PathItem> path : openAPI.getPaths().entrySet()) {
                RestResource resource = service.addNewResource(path.getKey(), path.getKey());
                addParameters(resource.getParams(), resource.getParams(), path.getValue().getParameters());
                for (Map.Entry<PathItem.HttpMethod, Operation> operation : path.getValue().readOperationsMap().entrySet()) {
                    RestMethod method = resource.addNewMethod(methodName(operation.getKey(), operation.getValue()));
                    method.setMethod(RestRequestInterface.HttpMethod.valueOf(operation.getKey().name()));
                    if (operation.getValue().getDescription() != null) {
                        method.setDescription(operation.getValue().getDescription());
                    }
                    addParameters(resource.getParams(), method.getParams(), operation.getValue().getParameters());
                    for (Map.Entry<RestRepresentation.Type, Map<String, String>> types : mediaTypes(operation.getValue()).entrySet()) {
                        for (Map.Entry<String, String> mediaType : types.getValue().entrySet()) {
                            RestRepresentation representation = method.addNewRepresentation(types.getKey());
                            representation.setMediaType(mediaType.getKey());
                            if (mediaType.getValue() != null) {
                                representation.setStatus(new ArrayList<>(List.of(mediaType.getValue())));
                            }
                        }
                    }
                }
            }
        }
        project.addInterface(service);
        return new AbstractRestService[] { service };
    }

    @Override
    public RestRefactoringService loadRestRefactorServer(AbstractRestService service, String url, String apiKey) {
        OpenAPI openAPI = read(url, apiKey);
        RestRefactoringService result = new RestRefactoringService(service.getName());
        result.setMediaType(defaultMediaType);
        String serverUrl = serverUrl(openAPI);
        if (serverUrl != null) {
            URI server = URI.create(serverUrl);
            if (server.getScheme() != null && server.getAuthority() != null) {
                result.getEndpoints().add(server.getScheme() + "://" + server.getAuthority());
            }
            String path = server.getPath();
            result.setBasePath(path == null || "/".equals(path) ? "" : path);
        } else {
            result.setBasePath(service.getBasePath());
        }
        if (openAPI.getPaths() != null) {
            for (Map.Entry<String, PathItem> path : openAPI.getPaths().entrySet()) {
                RestRefactoringResource resource = new RestRefactoringResource(path.getKey());
                resource.setPath(path.getKey());
                resource.setInterface(result);
                result.add(resource);
                addRefactoringParameters(resource, null, path.getValue().getParameters());
                for (Map.Entry<PathItem.HttpMethod, Operation> operation : path.getValue().readOperationsMap().entrySet()) {
                    RestRefactoringMethod method = new RestRefactoringMethod(methodName(operation.getKey(), operation.getValue()));
                    method.setMethod(RestRequestInterface.HttpMethod.valueOf(operation.getKey().name()));
                    method.setDescription(operation.getValue().getDescription());
                    resource.add(method);
                    addRefactoringParameters(resource, method, operation.getValue().getParameters());
                    for (Map.Entry<RestRepresentation.Type, Map<String, String>> types : mediaTypes(operation.getValue()).entrySet()) {
                        for (Map.Entry<String, String> mediaType : types.getValue().entrySet()) {
                            RestRefactoringRepresentationElement representation = new RestRefactoringRepresentationElement();
                            representation.setType(types.getKey());
                            representation.setMediaType(mediaType.getKey());
                            representation.setStatusCode(mediaType.getValue());
                            method.addRepresentationElement(representation);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** The parameter style of an OpenAPI parameter's location; null for cookies, which have none. */
    private static RestParamsPropertyHolder.ParameterStyle style(Parameter parameter) {
        switch (String.valueOf(parameter.getIn())) {
            case "path":
                return RestParamsPropertyHolder.ParameterStyle.TEMPLATE;
            case "query":
                return RestParamsPropertyHolder.ParameterStyle.QUERY;
            case "header":
                return RestParamsPropertyHolder.ParameterStyle.HEADER;
            default:
                return null;
        }
    }

    private static String defaultValue(Parameter parameter) {
        Object value = parameter.getSchema() == null ? null : parameter.getSchema().getDefault();
        return value == null ? null : String.valueOf(value);
    }

    /** Path parameters go to the resource, whose path holds them; the others to the method (or the resource, for a path's own). */
    private static void addParameters(RestParamsPropertyHolder resourceParams, RestParamsPropertyHolder methodParams, List<Parameter> parameters) {
        for (Parameter parameter : parameters == null ? List.<Parameter>of() : parameters) {
            RestParamsPropertyHolder.ParameterStyle style = style(parameter);
            if (style == null || parameter.getName() == null) {
                continue;
            }
            RestParamProperty property = (style == RestParamsPropertyHolder.ParameterStyle.TEMPLATE ? resourceParams : methodParams)
                    .addProperty(parameter.getName());
            property.setStyle(style);
            property.setRequired(Boolean.TRUE.equals(parameter.getRequired()));
            property.setDescription(parameter.getDescription());
            property.setDefaultValue(defaultValue(parameter));
            property.setValue(defaultValue(parameter));
        }
    }

    private static void addRefactoringParameters(RestRefactoringResource resource, RestRefactoringMethod method, List<Parameter> parameters) {
        for (Parameter parameter : parameters == null ? List.<Parameter>of() : parameters) {
            RestParamsPropertyHolder.ParameterStyle style = style(parameter);
            if (style == null || parameter.getName() == null) {
                continue;
            }
            RestRefactoringParameter result = new RestRefactoringParameter(parameter.getName());
            result.setStyle(style.name());
            result.setRequired(Boolean.TRUE.equals(parameter.getRequired()));
            result.setDescription(parameter.getDescription());
            result.setDefaultValue(defaultValue(parameter));
            if (method == null || style == RestParamsPropertyHolder.ParameterStyle.TEMPLATE) {
                if (resource.getParameterList().stream().noneMatch(p -> p.getName().equals(result.getName()))) {
                    resource.addParameter(result);
                }
            } else {
                method.addParameter(result);
            }
        }
    }

    /** The media types of the operation's request body, and of its responses with their status codes. */
    private static Map<RestRepresentation.Type, Map<String, String>> mediaTypes(Operation operation) {
        Map<RestRepresentation.Type, Map<String, String>> result = new LinkedHashMap<>();
        result.put(RestRepresentation.Type.REQUEST, new LinkedHashMap<>());
        result.put(RestRepresentation.Type.RESPONSE, new LinkedHashMap<>());
        if (operation.getRequestBody() != null && operation.getRequestBody().getContent() != null) {
            for (String mediaType : operation.getRequestBody().getContent().keySet()) {
                result.get(RestRepresentation.Type.REQUEST).put(mediaType, null);
            }
        }
        if (operation.getResponses() != null) {
            for (Map.Entry<String, ApiResponse> response : operation.getResponses().entrySet()) {
                if (response.getValue().getContent() != null) {
                    for (String mediaType : response.getValue().getContent().keySet()) {
                        result.get(RestRepresentation.Type.RESPONSE).putIfAbsent(mediaType, response.getKey());
                    }
                }
            }
        }
        return result;
    }

    private static OpenAPI read(String url, String apiKey) {
        ParseOptions options = new ParseOptions();
        options.setResolve(true);
        List<AuthorizationValue> auths = apiKey == null ? null
                : Collections.singletonList(new AuthorizationValue("Authorization", apiKey, "header"));
        SwaggerParseResult result = new OpenAPIParser().readLocation(url, auths, options);
        if (result == null || result.getOpenAPI() == null) {
            // the OpenAPI 3 parser tells what is wrong with the file
            result = new OpenAPIV3Parser().readLocation(url, auths, options);
        }
        if (result == null || result.getOpenAPI() == null) {
            List<String> messages = result == null ? null : result.getMessages();
            String message = messages == null || messages.isEmpty() ? "Not a Swagger/OpenAPI definition" : String.join("\n", messages);
            throw new InvalidDefinitionException(url, new Exception(message));
        }
        return result.getOpenAPI();
    }

    private static String title(OpenAPI openAPI) {
        String title = openAPI.getInfo() == null ? null : openAPI.getInfo().getTitle();
        return title == null || title.trim().isEmpty() ? "Service" : title.trim();
    }

    private static String serverUrl(OpenAPI openAPI) {
        List<Server> servers = openAPI.getServers();
        return servers == null || servers.isEmpty() || servers.get(0).getUrl() == null ? null : servers.get(0).getUrl();
    }

    private static String methodName(PathItem.HttpMethod httpMethod, Operation operation) {
        if (operation.getOperationId() != null && !operation.getOperationId().isEmpty()) {
            return operation.getOperationId();
        }
        if (operation.getSummary() != null && !operation.getSummary().isEmpty()) {
            return operation.getSummary();
        }
        return httpMethod.name();
    }
}
