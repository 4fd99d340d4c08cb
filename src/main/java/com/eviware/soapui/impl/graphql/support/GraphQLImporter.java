package com.eviware.soapui.impl.graphql.support;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;

import graphql.language.FieldDefinition;
import graphql.language.ObjectTypeDefinition;
import graphql.language.ObjectTypeExtensionDefinition;
import graphql.language.OperationTypeDefinition;
import graphql.language.SchemaDefinition;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GraphQL schema (SDL) with graphql-java into a GraphQL service of the project: the fields
 * of the schema's query type become its queries and those of its mutation type its mutations.
 * The service is named after the schema file; a service of that name in the project is a
 * duplicate, and nothing is imported then.
 */
public class GraphQLImporter {
    private static final String QUERY = "query";
    private static final String MUTATION = "mutation";

    private final WsdlProject project;

    public GraphQLImporter(WsdlProject project) {
        this.project = project;
    }

    public GraphQLService importGraphQL(String url) throws InvalidDefinitionException, DuplicatedApiException {
        return importGraphQL(url, "");
    }

    public GraphQLService importGraphQL(String url, String endpoint) throws InvalidDefinitionException, DuplicatedApiException {
        TypeDefinitionRegistry registry;
        try (InputStream in = new URL(url).openStream()) {
            registry = new SchemaParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        List<FieldDefinition> queries = fields(registry, operationTypeName(registry, QUERY, "Query"));
        List<FieldDefinition> mutations = fields(registry, operationTypeName(registry, MUTATION, "Mutation"));
        if (queries.isEmpty() && mutations.isEmpty()) {
            throw new InvalidDefinitionException(url, new Exception("The schema defines no queries and no mutations"));
        }

        String name = serviceName(url);
        if (project.getInterfaceByName(name) != null) {
            throw new DuplicatedApiException("API [" + name + "] already exists in project [" + project.getName() + "]");
        }
        GraphQLService service = (GraphQLService) project.addNewInterface(name, "graphql");
        service.setDefinition(url);
        if (StringUtils.hasContent(endpoint)) {
            service.addEndpoint(endpoint);
        }
        for (FieldDefinition field : queries) {
            service.getQueriesGroup().addNewOperation(field.getName());
        }
        for (FieldDefinition field : mutations) {
            service.getMutationsGroup().addNewOperation(field.getName());
        }
        return service;
    }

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
        registry.getType(typeName, ObjectTypeDefinition.class).ifPresent(type -> result.addAll(type.getFieldDefinitions()));
        for (ObjectTypeExtensionDefinition extension : registry.objectTypeExtensions().getOrDefault(typeName, List.of())) {
            result.addAll(extension.getFieldDefinitions());
        }
        return result;
    }

    private static String serviceName(String url) {
        String path = url.replace('\\', '/');
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
