package com.welvitro.swagger;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SchemaValidatorsConfig;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;
import io.swagger.parser.OpenAPIParser;
import io.swagger.v3.core.util.Json;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.media.MediaType;
import io.swagger.v3.oas.models.responses.ApiResponse;
import io.swagger.v3.parser.core.models.ParseOptions;
import org.apache.xmlbeans.XmlObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the assertion that
 * checks a response against a Swagger/OpenAPI definition (read with swagger-parser). The response's
 * path and method must be an operation of the definition; its status must be one of the
 * operation's responses (with strict mode; else an undefined status passes); its content type one
 * the response defines, and a JSON body must match that media type's schema (checked with the
 * networknt JSON Schema validator). It keeps the definition URL and the strict mode in its config.
 */
public class SwaggerComplianceAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    public static final String ID = "SwaggerComplianceAssertion";
    public static final String LABEL = "Swagger Compliance Assertion";
    private static final String SWAGGER_URL = "swaggerUrl";
    private static final String STRICT_MODE = "strictMode";

    private String swaggerUrl;
    private boolean strictMode;
    private String readUrl;
    private OpenAPI openAPI;

    public SwaggerComplianceAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, false, true);
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(getConfiguration());
        swaggerUrl = reader.readString(SWAGGER_URL, null);
        strictMode = reader.readBoolean(STRICT_MODE, true);
    }

    public String getSwaggerUrl() {
        return swaggerUrl;
    }

    public void setSwaggerUrl(String swaggerUrl, boolean updateConfig) {
        this.swaggerUrl = swaggerUrl;
        if (updateConfig) {
            setConfiguration(createConfiguration());
        }
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public void setStrictMode(boolean strictMode, boolean updateConfig) {
        this.strictMode = strictMode;
        if (updateConfig) {
            setConfiguration(createConfiguration());
        }
    }

    @Override
    protected XmlObject createConfiguration() {
        return new XmlObjectConfigurationBuilder().add(SWAGGER_URL, swaggerUrl).add(STRICT_MODE, strictMode).finish();
    }

    @Override
    public boolean configure() {
        String value = UISupport.prompt("Swagger / OAS URL", LABEL, swaggerUrl);
        if (value != null) {
            setSwaggerUrl(value, true);
        }
        return value != null;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        if (!(messageExchange.getResponse() instanceof HttpResponse response) || response.getURL() == null) {
            throw fail("Missing HTTP response");
        }
        OpenAPI api = read(context == null ? swaggerUrl : context.expand(swaggerUrl));
        String path = response.getURL().getPath();
        String call = response.getMethod() + " " + path;

        String template = null;
        PathItem pathItem = null;
        for (Map.Entry<String, PathItem> entry : api.getPaths() == null ? Map.<String, PathItem>of().entrySet() : api.getPaths().entrySet()) {
            // a path of the definition matches the end of the request's path (after the server's base path)
            String regex = ".*" + Pattern.quote(entry.getKey()).replaceAll("\\{[^}/]*}", "\\\\E[^/]+\\\\Q");
            if (path.matches(regex) && (template == null || template.split("\\{").length > entry.getKey().split("\\{").length)) {
                template = entry.getKey();
                pathItem = entry.getValue();
            }
        }
        Operation operation = pathItem == null ? null
                : pathItem.readOperationsMap().get(PathItem.HttpMethod.valueOf(response.getMethod().toUpperCase()));
        if (operation == null) {
            throw fail("No operation of the definition matches [" + call + "]");
        }
        call = response.getMethod() + " " + template;
        String status = String.valueOf(response.getStatusCode());
        ApiResponse apiResponse = operation.getResponses() == null ? null : operation.getResponses().get(status);
        if (apiResponse == null && operation.getResponses() != null) {
            apiResponse = operation.getResponses().getOrDefault(status.charAt(0) + "XX", operation.getResponses().getDefault());
        }
        if (apiResponse == null) {
            if (strictMode) {
                throw fail("Status " + status + " is not a response of [" + call + "] in the definition");
            }
            return "Status " + status + " is not defined for [" + call + "]";
        }
        if (apiResponse.getContent() == null || apiResponse.getContent().isEmpty()) {
            return "Response complies with [" + call + "]";
        }
        String contentType = response.getContentType() == null ? "" : response.getContentType().split(";")[0].trim();
        MediaType mediaType = null;
        for (Map.Entry<String, MediaType> entry : apiResponse.getContent().entrySet()) {
            String defined = entry.getKey();
            if (defined.equalsIgnoreCase(contentType) || defined.equals("*/*")
                    || defined.endsWith("/*") && contentType.startsWith(defined.substring(0, defined.length() - 1))) {
                mediaType = mediaType == null ? entry.getValue() : mediaType;
            }
        }
        if (mediaType == null) {
            throw fail("Content type [" + contentType + "] is not one of " + apiResponse.getContent().keySet()
                    + " of [" + call + " " + status + "]");
        }
        if (mediaType.getSchema() != null && contentType.contains("json")) {
            JsonNode body;
            try {
                body = new ObjectMapper().readTree(messageExchange.getResponseContent());
            } catch (Exception e) {
                throw fail("Response body is not JSON: " + e.getMessage());
            }
            SchemaValidatorsConfig config = new SchemaValidatorsConfig();
            config.setHandleNullableField(true);
            List<AssertionError> errors = new ArrayList<>();
            for (ValidationMessage message : JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V4)
                    .getSchema(Json.mapper().valueToTree(mediaType.getSchema()), config).validate(body)) {
                errors.add(new AssertionError(message.getMessage() + " (" + call + " " + status + ")"));
            }
            if (!errors.isEmpty()) {
                throw new AssertionException(errors.toArray(new AssertionError[0]));
            }
        }
        return "Response complies with [" + call + " " + status + "]";
    }

    private synchronized OpenAPI read(String url) throws AssertionException {
        if (openAPI == null || !url.equals(readUrl)) {
            ParseOptions options = new ParseOptions();
            options.setResolve(true);
            options.setResolveFully(true);
            OpenAPI read = url == null || url.isBlank() ? null : new OpenAPIParser().readLocation(url, null, options).getOpenAPI();
            if (read == null) {
                throw fail("Could not read a Swagger/OpenAPI definition at [" + url + "]");
            }
            openAPI = read;
            readUrl = url;
        }
        return openAPI;
    }

    private static AssertionException fail(String message) {
        return new AssertionException(new AssertionError(message));
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, SwaggerComplianceAssertion.class);
        }
    }
}
