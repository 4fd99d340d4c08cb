package com.eviware.soapui.impl.rest.json;

import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.JsonLineNumberMapper;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.JsonType;
import com.networknt.schema.SpecVersion;
import io.swagger.models.Model;
import io.swagger.models.parameters.BodyParameter;
import io.swagger.models.parameters.Parameter;
import io.swagger.models.properties.Property;
import io.swagger.util.Json;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * JSON helpers of REST requests: parsing, JSON schemas from Swagger parameters (networknt
 * validator), and json paths of validation messages. Requests keep no Swagger model here.
 */
public class JsonServiceUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonSchemaFactory SCHEMA_FACTORY = JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V4);

    private JsonServiceUtils() {
    }

    /** Whether the service was imported from a Swagger definition; services keep no such mark here. */
    public static boolean isSwagger(Interface iface) {
        return false;
    }

    public static boolean isRequestXmlBased(HttpRequestInterface<?> request) {
        String mediaType = request == null ? null : request.getMediaType();
        return mediaType != null && mediaType.toLowerCase().contains("xml");
    }

    /** The Swagger parameters of the request's operation: none are kept here. */
    public static List<Parameter> getSwaggerParameters(HttpRequestInterface<?> request) {
        return Collections.emptyList();
    }

    public static Property getSwaggerResponsePropertySchema(HttpRequestInterface<?> request) {
        return null;
    }

    public static BodyParameter getBodyParameter(List<Parameter> parameters) {
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                if (parameter instanceof BodyParameter) {
                    return (BodyParameter) parameter;
                }
            }
        }
        return null;
    }

    public static Parameter getSimpleParameter(List<Parameter> parameters, RestParameter restParameter) {
        if (parameters != null && restParameter != null) {
            for (Parameter parameter : parameters) {
                if (!(parameter instanceof BodyParameter) && parameter.getName().equals(restParameter.getName())) {
                    return parameter;
                }
            }
        }
        return null;
    }

    public static JsonSchemaFactory getJsonSchemaFactory() {
        return SCHEMA_FACTORY;
    }

    public static JsonSchema createJsonSchema(Parameter parameter) {
        return schemaOf(parameter == null ? null : Json.mapper().valueToTree(parameter));
    }

    public static JsonSchema createJsonSchema(Property property) {
        return schemaOf(property == null ? null : Json.mapper().valueToTree(property));
    }

    public static JsonSchema getJsonSchemaFromBodyParameter(BodyParameter bodyParameter) {
        Model model = bodyParameter == null ? null : bodyParameter.getSchema();
        return schemaOf(model == null ? null : Json.mapper().valueToTree(model));
    }

    private static JsonSchema schemaOf(JsonNode node) {
        return SCHEMA_FACTORY.getSchema(node == null ? MAPPER.createObjectNode() : node);
    }

    /** The parsed JSON, or the text itself as a JSON string when it does not parse. */
    public static JsonNode createJsonNode(String content) {
        if (content == null) {
            return TextNode.valueOf("");
        }
        try {
            return MAPPER.readTree(content);
        } catch (Exception e) {
            return TextNode.valueOf(content);
        }
    }

    public static JsonLineNumberMapper getDefaultLineNumberMapper() {
        return new JsonLineNumberMapper();
    }

    /** Turns a validator path like "$.a.b[0]" into the JSON pointer "/a/b/0". */
    public static JsonPointer getJsonPathFromErrorMessage(String path) {
        if (path == null || path.isEmpty() || "$".equals(path)) {
            return JsonPointer.empty();
        }
        String p = path.startsWith("$") ? path.substring(1) : path;
        StringBuilder pointer = new StringBuilder();
        for (String part : p.replace("[", ".").replace("]", "").split("\\.")) {
            if (!part.isEmpty()) {
                pointer.append('/').append(part.replace("~", "~0").replace("/", "~1"));
            }
        }
        return JsonPointer.compile(pointer.toString());
    }

    public static String getJsonValueInQuotes(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The raw text as JSON of the given simple type: strings are quoted, other types left as typed. */
    public static String formatJsonSimpleType(JsonType jsonType, String value) {
        if (jsonType == JsonType.STRING) {
            return getJsonValueInQuotes(value);
        }
        return value;
    }
}
