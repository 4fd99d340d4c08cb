/*
 * Validates GraphQL query text against a schema built from a type definition registry, and
 * validates JSON response bodies against a JSON Schema derived from the request's query.
 * validateQuery parses the query and runs the custom validator, turning a syntax failure into a
 * single InvalidSyntax error. validateResponse first rejects responses that carry an errors
 * container or lack an object data member, then parses the request query. It then builds a JSON
 * Schema that mirrors the fields selected by the first operation and attaches a source line to
 * each schema violation through a JSON pointer map. The validator, parser and object mapper are
 * static instances shared by every call.
 */
package com.eviware.soapui.impl.graphql.validation;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.support.JsonValidationError;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.NodeRange;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonType;
import com.networknt.schema.ValidationMessage;
import com.networknt.schema.ValidatorTypeCode;

import graphql.language.Document;
import graphql.language.Field;
import graphql.language.OperationDefinition;
import graphql.language.Selection;
import graphql.language.SelectionSet;
import graphql.parser.InvalidSyntaxException;
import graphql.parser.Parser;
import graphql.schema.GraphQLEnumType;
import graphql.schema.GraphQLEnumValueDefinition;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLImplementingType;
import graphql.schema.GraphQLInterfaceType;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLType;
import graphql.schema.GraphQLTypeUtil;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.UnExecutableSchemaGenerator;
import graphql.validation.ValidationError;
import graphql.validation.ValidationErrorType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class GraphQLValidationUtils {

    private static final MessageSupport messages = MessageSupport.getMessages(GraphQLValidationUtils.class);
    private static final Logger logger = LogManager.getLogger(GraphQLValidationUtils.class);

    /**
     * validateQuery stores each call's operation name on this shared instance before its rules
     * run.
     */
    private static final GraphQLValidator validator = new GraphQLValidator();
    private static final Parser parser = new Parser();

    private static final String DATA_NODE = "data";
    private static final String ERRORS_NODE = "errors";

    private static final ObjectMapper objectMapper = new ObjectMapper();

    private GraphQLValidationUtils() {
    }

    /**
     * The schema is rebuilt from the registry on each call and is not executable, so only the type
     * structure matters. The result is the validator's error list, or a one-element list whose
     * InvalidSyntax error carries the parser's message when the query text does not parse.
     */
    public static List<ValidationError> validateQuery(TypeDefinitionRegistry definitionRegistry, String query, String operationName) {

        GraphQLSchema graphQLSchema = UnExecutableSchemaGenerator.makeUnExecutableSchema(definitionRegistry);
        List<ValidationError> validationErrors;
        try {

            Document document = parser.parseDocument(query);

            validationErrors = validator.validateDocument(graphQLSchema, document, operationName);

        } catch (InvalidSyntaxException e) {

            validationErrors = new ArrayList<>();

            ValidationError validationError = ValidationError.newValidationError()
                    .validationErrorType(ValidationErrorType.InvalidSyntax)
                    .description(e.getMessage())
                    .build();
            validationErrors.add(validationError);
        }

        return validationErrors;
    }

    /**
     * Appends problems to errors and stops at the first structural failure. Each failure adds
     * exactly one error: an errors member that is an array or object, a missing or non-object data
     * member, or request query text that does not parse. The parser argument feeds the mapper that
     * builds the JSON-pointer-to-line map used to place errors.
     */
    public static void validateResponse(TypeDefinitionRegistry definitionRegistry,  GraphQLRequest request, String content, List<com.eviware.soapui.support.editor.xml.support.ValidationError> errors, JsonParser parser) {

        JsonNode contentNode = JsonServiceUtils.createJsonNode(content);

        JsonNode errorsJsonNode = contentNode.get(ERRORS_NODE);

        Map<JsonPointer, NodeRange> lineNumberMap = JsonServiceUtils.getDefaultLineNumberMapper().mapLineNumber(parser, false);

        // Any container counts, even an empty array. A JSON null or another scalar errors value
        // falls through to the data checks.
        if (errorsJsonNode != null && errorsJsonNode.isContainerNode()) {

            ValidationMessage message = new ValidationMessage.Builder()
                    .path(".errors")
                    .format(new MessageFormat("{1}"))
                    .arguments(messages.get("GraphQLValidationUtils.ErrorNode.Exists"))
                    .build();

            JsonPointer jsonPath = JsonPointer.compile("/" + ERRORS_NODE);
            // The line of the top-level errors member is looked up by the pointer /errors.
            int errorLine = lineNumberMap.get(jsonPath).startLine;

            errors.add(new JsonValidationError(message, errorLine));

            return;
        }

        JsonNode dataJsonNode = contentNode.get(DATA_NODE);
        if (dataJsonNode == null || !dataJsonNode.isObject()) {

            ValidationMessage message = new ValidationMessage.Builder()
                    .path("")
                    .format(new MessageFormat("{1}"))
                    .arguments(messages.get("GraphQLValidationUtils.DataNode.NotExists"))
                    .build();

            // The line is -1 because the problem concerns the whole document rather than one
            // member.
            errors.add(new JsonValidationError(message, -1));

            return;
        }

        Document document;
        try {
            // A parse failure yields one generic message rather than the parser's own text.
            document = new Parser().parseDocument(request.getQuery());
        } catch (InvalidSyntaxException e) {
            ValidationMessage message = new ValidationMessage.Builder()
                    .path("")
                    .format(new MessageFormat("{1}"))
                    .arguments(messages.get("GraphQLValidationUtils.Parser.Error"))
                    .build();

            errors.add(new JsonValidationError(message, -1));

            return;
        }

        // The schema is null when the request is neither a query nor a mutation, or when the
        // schema lacks that root type. Validation is then skipped and only a warning is logged.
        JsonSchema jsonSchema = createJsonSchema(definitionRegistry, request, document);

        if (jsonSchema != null) {
            validateJsonSchema(errors, contentNode, lineNumberMap, jsonSchema);
        } else {
            logger.warn("Json schema for response is null");
        }
    }

    /**
     * Picks the root type from the request kind; any other kind returns null. Only the first
     * operation's selection set shapes the schema.
     */
    private static JsonSchema createJsonSchema(TypeDefinitionRegistry definitionRegistry, GraphQLRequest request, Document document) {

        GraphQLSchema graphQLSchema = UnExecutableSchemaGenerator.makeUnExecutableSchema(definitionRegistry);

        GraphQLObjectType type = null;
        if (GraphQLUtils.isQuery(request)) {
            type = graphQLSchema.getQueryType();
        } else if (GraphQLUtils.isMutation(request)) {
            type = graphQLSchema.getMutationType();
        }

        if (type == null) {
            return null;
        }

        SelectionSet operationSelectionSet = getOperationSelectionSet(document);

        ObjectNode jsonSchema = createJsonSchema(type, operationSelectionSet);

        return JsonServiceUtils.getJsonSchemaFactory().getSchema(jsonSchema);
    }

    /**
     * Builds the outer shape {type: object, properties: {data: {...}}}. data is not marked
     * required, but validateResponse has already rejected a missing data member before this runs.
     */
    private static ObjectNode createJsonSchema(GraphQLType type, SelectionSet selectionSet) {

        ObjectNode jsonSchema = objectMapper.createObjectNode();
        jsonSchema.set(ValidatorTypeCode.TYPE.getValue(), new TextNode(JsonType.OBJECT.toString()));

        ObjectNode propertiesNode = objectMapper.createObjectNode();
        jsonSchema.set(ValidatorTypeCode.PROPERTIES.getValue(), propertiesNode);

        ObjectNode jsonDataNode = objectMapper.createObjectNode();
        propertiesNode.set(DATA_NODE, jsonDataNode);

        fillObjectNode(type, selectionSet, jsonDataNode);

        return jsonSchema;
    }

    private static void validateJsonSchema(List<com.eviware.soapui.support.editor.xml.support.ValidationError> errors, JsonNode contentNode, Map<JsonPointer, NodeRange> lineNumberMap, JsonSchema jsonSchema) {
        Set<ValidationMessage> validationErrors = jsonSchema.validate(contentNode);
        for (ValidationMessage error : validationErrors){

            JsonPointer jsonPath = JsonServiceUtils.getJsonPathFromErrorMessage(error.getPath());

            int errorLine = -1;
            if (lineNumberMap.isEmpty()) {
                errorLine = 0;
            } else {
                try {
                    errorLine = lineNumberMap.get(jsonPath).startLine;
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }

            }
            errors.add(new JsonValidationError(error, errorLine));
        }
    }

    /**
     * Returns null when the document has no operation. With several operations, the first is used
     * whatever operation name was requested.
     */
    private static SelectionSet getOperationSelectionSet(Document document) {

        // assume that one query have only one operation
        List<OperationDefinition> definitions = document.getDefinitionsOfType(OperationDefinition.class);
        if (definitions.isEmpty()) {
            return null;
        } else {
            OperationDefinition operation = definitions.get(0);
            return operation.getSelectionSet();
        }
    }

    /**
     * Dispatches on the GraphQL output type. Scalars get a JSON type, object and interface types
     * get object schemas, and lists get array schemas. Non-null wrappers are unwrapped to the
     * inner type's schema, and enums get a value list. Any other type adds nothing, so the node
     * stays empty and accepts any value.
     */
    private static void fillObjectNode(GraphQLType type, SelectionSet selectionSet, ObjectNode jsonSchema) {

        if (type instanceof GraphQLScalarType) {

            jsonSchema.set(ValidatorTypeCode.TYPE.getValue(), new TextNode(getJsonType(type)));

        } else if (type instanceof GraphQLObjectType || type instanceof GraphQLInterfaceType) {

            // The cast selects the overload that builds properties from the selection set.
            fillObjectNode((GraphQLImplementingType) type, selectionSet, jsonSchema);

        } else if (type instanceof GraphQLList listType) {

            fillObjectNode(listType, selectionSet, jsonSchema);

        } else if (type instanceof GraphQLNonNull nonNullType) {

            GraphQLType wrappedType = nonNullType.getWrappedType();
            fillObjectNode(wrappedType, selectionSet, jsonSchema);

        } else if (type instanceof GraphQLEnumType graphQLEnumType) {

            fillObjectNode(graphQLEnumType, jsonSchema);

        }
    }

    /**
     * Selected fields become required properties, and no other properties are allowed unless the
     * selection set also uses fragments.
     */
    private static void fillObjectNode(GraphQLImplementingType type, SelectionSet selectionSet, ObjectNode jsonSchema) {

        jsonSchema.set(ValidatorTypeCode.TYPE.getValue(), new TextNode(JsonType.OBJECT.toString()));

        // Without a sub-selection the schema only requires the value to be an object.
        if (selectionSet == null) {
            return;
        }

        ObjectNode properties = objectMapper.createObjectNode();

        jsonSchema.set(ValidatorTypeCode.PROPERTIES.getValue(), properties);

        ArrayNode required = objectMapper.createArrayNode();
        boolean onlyFields = true;
        for (Selection selection : selectionSet.getSelections()) {
            if (selection instanceof Field selectionField) {

                GraphQLFieldDefinition objectField = type.getFieldDefinition(selectionField.getName());
                // A selected field unknown to the type stops the fill. Properties added so far
                // remain, but neither required nor additionalProperties is written, so the object
                // stays open.
                if (objectField == null) {
                    return;
                }

                // The response uses the alias as its key when one is given. For example, { me:
                // user { id } } is keyed as me rather than user.
                String responseKey = selectionField.getAlias() != null ? selectionField.getAlias() : selectionField.getName();
                ObjectNode innerNode = objectMapper.createObjectNode();
                properties.set(responseKey, innerNode);

                // Recurses with the field's own sub-selection, so nested objects get their own
                // required and closed property sets.
                fillObjectNode(objectField.getType(), selectionField.getSelectionSet(), innerNode);

                required.add(new TextNode(responseKey));
            } else {
                // Fragment spreads and inline fragments can contribute fields not listed here, so
                // their presence keeps additionalProperties open.
                onlyFields = false;
            }
        }

        if (onlyFields) {
            jsonSchema.set(ValidatorTypeCode.ADDITIONAL_PROPERTIES.getValue(), BooleanNode.FALSE);
        }

        // has(0) is true only when at least one field was added, so an empty required array is
        // never written.
        if (required.has(0)) {
            jsonSchema.set(ValidatorTypeCode.REQUIRED.getValue(), required);
        }
    }

    /**
     * The same selection set applies to every element, and nested lists recurse. For example,
     * [[Int]] becomes an array of arrays of integers.
     */
    private static void fillObjectNode(GraphQLList graphQLList, SelectionSet selectionSet, ObjectNode jsonSchema) {

        jsonSchema.set(ValidatorTypeCode.TYPE.getValue(), new TextNode(JsonType.ARRAY.toString()));

        ObjectNode items = objectMapper.createObjectNode();
        jsonSchema.set(ValidatorTypeCode.ITEMS.getValue(), items);

        GraphQLType wrappedType = graphQLList.getWrappedType();
        fillObjectNode(wrappedType, selectionSet, items);
    }

    /**
     * Limits the value to the enum's declared values, each rendered through getValue().toString().
     * No type keyword is added.
     */
    private static void fillObjectNode(GraphQLEnumType graphQLEnumType, ObjectNode jsonSchema) {

        ArrayNode enumNode = objectMapper.createArrayNode();
        jsonSchema.set(ValidatorTypeCode.ENUM.getValue(), enumNode);

        for (GraphQLEnumValueDefinition valueDefinition : graphQLEnumType.getValues()) {
            enumNode.add(new TextNode(valueDefinition.getValue().toString()));
        }
    }

    /**
     * Maps the scalar's printed name to a JSON type: Int, Long, Short and BigInteger give integer,
     * and Float and BigDecimal give number. Boolean gives boolean, while ID, String and any custom
     * scalar fall through to string.
     */
    private static String getJsonType(GraphQLType outputType) {

        String typeName = GraphQLTypeUtil.simplePrint(outputType);

        return switch (typeName) {
            case "Long", "Short", "BigInteger", "Int" -> JsonType.INTEGER.toString();
            case "BigDecimal", "Float" -> JsonType.NUMBER.toString();
            case "Boolean" -> JsonType.BOOLEAN.toString();
            default -> JsonType.STRING.toString();
        };
    }

}
