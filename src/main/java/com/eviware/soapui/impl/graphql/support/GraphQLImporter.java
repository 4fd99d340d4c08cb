/*
 * Turns a schema file at a URL into a GraphQL service. The text is read as UTF-8 and parsed into a
 * type registry. operationTypeName finds the names of the query and mutation types, and fields
 * collects their fields, including those from type extensions. After the checks for having any
 * operation and for a duplicate name, the service is added. Then, for every field, addRequest
 * writes a query text from the field's arguments and from selection, which walks the returned type
 * through the registry, plus a variables object built by emptyValue.
 */
package com.eviware.soapui.impl.graphql.support;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import graphql.language.AstPrinter;
import graphql.language.FieldDefinition;
import graphql.language.ImplementingTypeDefinition;
import graphql.language.InputValueDefinition;
import graphql.language.ListType;
import graphql.language.NonNullType;
import graphql.language.ObjectTypeDefinition;
import graphql.language.ObjectTypeExtensionDefinition;
import graphql.language.OperationTypeDefinition;
import graphql.language.SchemaDefinition;
import graphql.language.Type;
import graphql.language.TypeDefinition;
import graphql.language.UnionTypeDefinition;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GraphQL schema (SDL) with graphql-java into a GraphQL service of the project: the fields
 * of the schema's query type become its queries and those of its mutation type its mutations, each
 * with a request for its field (sent to the given endpoint).
 * The service is named after the schema file; a service of that name in the project is a
 * duplicate, and nothing is imported then.
 */
public class GraphQLImporter {
    /**
     * These serve both as the keywords written at the start of each request and as the operation
     * names looked up in a schema block.
     */
    private static final String QUERY = "query";
    private static final String MUTATION = "mutation";

    private final WsdlProject project;

    public GraphQLImporter(WsdlProject project) {
        this.project = project;
    }

    public GraphQLService importGraphQL(String url) throws InvalidDefinitionException, DuplicatedApiException {
        // An empty endpoint means that neither the service nor its requests get one.
        return importGraphQL(url, "");
    }

    public GraphQLService importGraphQL(String url, String endpoint) throws InvalidDefinitionException, DuplicatedApiException {
        TypeDefinitionRegistry registry;
        try (InputStream in = new URL(url).openStream()) {
            // Any failure while reading or parsing, including a schema syntax error, becomes an
            // InvalidDefinitionException for this URL.
            registry = new SchemaParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        List<FieldDefinition> queries = fields(registry, operationTypeName(registry, QUERY, "Query"));
        List<FieldDefinition> mutations = fields(registry, operationTypeName(registry, MUTATION, "Mutation"));
        // This check comes before the duplicate test, so a schema without operations is reported
        // as invalid even when its name is already taken.
        if (queries.isEmpty() && mutations.isEmpty()) {
            throw new InvalidDefinitionException(url, new Exception("The schema defines no queries and no mutations"));
        }

        String name = serviceName(url);
        // The check runs before addNewInterface, so a duplicate adds nothing to the project.
        if (project.getInterfaceByName(name) != null) {
            throw new DuplicatedApiException("API [" + name + "] already exists in project [" + project.getName() + "]");
        }
        GraphQLService service = (GraphQLService) project.addNewInterface(name, "graphql");
        service.setDefinition(url);
        if (StringUtils.hasContent(endpoint)) {
            service.addEndpoint(endpoint);
        }
        // Each field gets an operation of the same name in its group, and that operation gets one
        // request named "Request 1".
        for (FieldDefinition field : queries) {
            addRequest(registry, service.getQueriesGroup().addNewOperation(field.getName()), QUERY, field, endpoint);
        }
        for (FieldDefinition field : mutations) {
            addRequest(registry, service.getMutationsGroup().addNewOperation(field.getName()), MUTATION, field, endpoint);
        }
        return service;
    }

    /**
     * Gives the operation a request for its field: the field's arguments become variables (with an
     * empty value of their type), and the selection takes the fields without arguments of the
     * returned type, two object levels deep.
     */
    private static void addRequest(TypeDefinitionRegistry registry, GraphQLOperation operation, String kind,
                                   FieldDefinition field, String endpoint) {
        // For user(id: ID!, tags: [String]) the loop builds "($id: ID!, $tags: [String])", "(id:
        // $id, tags: $tags)" and the variables {"id": "", "tags": []}. A field without arguments
        // gets neither parentheses nor variables.
        StringBuilder declarations = new StringBuilder();
        StringBuilder arguments = new StringBuilder();
        ObjectNode variables = JsonNodeFactory.instance.objectNode();
        for (InputValueDefinition argument : field.getInputValueDefinitions()) {
            declarations.append(declarations.length() == 0 ? "(" : ", ").append('$').append(argument.getName())
                    .append(": ").append(AstPrinter.printAst(argument.getType()));
            arguments.append(arguments.length() == 0 ? "(" : ", ").append(argument.getName()).append(": $")
                    .append(argument.getName());
            variables.set(argument.getName(), emptyValue(argument.getType()));
        }
        // The closing parentheses are added only when at least one argument opened them.
        if (declarations.length() > 0) {
            declarations.append(')');
            arguments.append(')');
        }
        GraphQLRequest request = operation.addNewRequest("Request 1");
        // This yields text such as "query user($id: ID!) {\n  user(id: $id) {...}\n}", with the
        // selection starting at an indent of two spaces and a depth of 2.
        request.setQuery(kind + " " + field.getName() + declarations + " {\n  " + field.getName() + arguments
                + selection(registry, field.getType(), "  ", 2) + "\n}");
        // Variables are stored as pretty-printed JSON, and only when the field has arguments.
        if (!variables.isEmpty()) {
            request.setVariables(variables.toPrettyString());
        }
        if (StringUtils.hasContent(endpoint)) {
            request.setEndpoint(endpoint);
        }
    }

    /**
     * Returns a type's selection set as text that starts with a space, or "" for a scalar, an enum
     * or an unknown type, so the caller can append it directly after a field name. Object and
     * interface types list their fields, while a union, which has no fields of its own, asks for
     * __typename.
     */
    private static String selection(TypeDefinitionRegistry registry, Type<?> type, String indent, int depth) {
        TypeDefinition<?> definition = registry.getType(GraphQLUtils.getTypeName(type)).orElse(null);
        if (!(definition instanceof ImplementingTypeDefinition)) {
            return definition instanceof UnionTypeDefinition ? " { __typename }" : "";
        }
        StringBuilder fields = new StringBuilder();
        for (FieldDefinition field : ((ImplementingTypeDefinition<?>) definition).getFieldDefinitions()) {
            // depth counts the expansions still allowed. From 2, the returned type, its object
            // fields' types and their object fields' types are expanded, and at depth 0 only the
            // leaf fields are listed.
            String inner = depth > 0 ? selection(registry, field.getType(), indent + "  ", depth - 1) : "";
            TypeDefinition<?> fieldType = registry.getType(GraphQLUtils.getTypeName(field.getType())).orElse(null);
            boolean leaf = !(fieldType instanceof ImplementingTypeDefinition || fieldType instanceof UnionTypeDefinition);
            // Fields with arguments are left out because the selection has no values for them. An
            // object or union field is kept only when its own selection is non-empty, which never
            // happens at depth 0.
            if (field.getInputValueDefinitions().isEmpty() && (leaf || !inner.isEmpty())) {
                fields.append('\n').append(indent).append("  ").append(field.getName()).append(inner);
            }
        }
        // When every field was left out, __typename is selected, so the braces are never empty.
        return " {" + (fields.length() == 0 ? "\n" + indent + "  __typename" : fields) + "\n" + indent + "}";
    }

    /**
     * Non-null wrappers are looked through, so ID! is treated as ID, and any list, including
     * [Int]!, becomes an empty array. Built-in scalars get 0, false or "", while enums, input
     * objects and custom scalars get JSON null.
     */
    private static JsonNode emptyValue(Type<?> type) {
        if (type instanceof NonNullType) {
            return emptyValue(((NonNullType) type).getType());
        }
        if (type instanceof ListType) {
            return JsonNodeFactory.instance.arrayNode();
        }
        switch (GraphQLUtils.getTypeName(type)) {
            case "Int":
            case "Float":
                return JsonNodeFactory.instance.numberNode(0);
            case "Boolean":
                return JsonNodeFactory.instance.booleanNode(false);
            case "String":
            case "ID":
                return JsonNodeFactory.instance.textNode("");
            default:
                return JsonNodeFactory.instance.nullNode();
        }
    }

    /**
     * With an explicit schema block, only the type it names for the operation counts, and a
     * missing entry (for example no mutation) gives null, which fields turns into an empty list.
     * Without a schema block the names Query and Mutation are used.
     */
    private static String operationTypeName(TypeDefinitionRegistry registry, String operation, String defaultName) {
        if (registry.schemaDefinition().isPresent()) {
            SchemaDefinition schema = registry.schemaDefinition().get();
            for (OperationTypeDefinition definition : schema.getOperationTypeDefinitions()) {
                if (operation.equals(definition.getName())) {
                    return definition.getTypeName().getName();
                }
            }
            return null;
        }
        return defaultName;
    }

    private static List<FieldDefinition> fields(TypeDefinitionRegistry registry, String typeName) {
        List<FieldDefinition> result = new ArrayList<>();
        if (typeName == null) {
            return result;
        }
        // Fields of the base type come first, followed by those of each extend type block with the
        // same name.
        registry.getType(typeName, ObjectTypeDefinition.class).ifPresent(type -> result.addAll(type.getFieldDefinitions()));
        for (ObjectTypeExtensionDefinition extension : registry.objectTypeExtensions().getOrDefault(typeName, List.of())) {
            result.addAll(extension.getFieldDefinitions());
        }
        return result;
    }

    /**
     * Takes the last path segment, with backslashes treated as slashes, and drops everything from
     * its last dot: "file:/C:\api\shop.v2.graphqls" gives "shop.v2". A name whose only dot is its
     * first character, such as ".graphql", is kept whole.
     */
    private static String serviceName(String url) {
        String path = url.replace('\\', '/');
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
