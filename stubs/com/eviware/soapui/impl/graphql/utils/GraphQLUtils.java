package com.eviware.soapui.impl.graphql.utils;

import com.eviware.soapui.impl.graphql.AbstractGraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.model.ModelItem;
import graphql.language.FieldDefinition;
import graphql.language.ListType;
import graphql.language.NonNullType;
import graphql.language.ObjectTypeDefinition;
import graphql.language.Type;
import graphql.language.TypeDefinition;
import graphql.language.TypeName;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;

import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Query/mutation tests of GraphQL model items and lookups in a parsed schema (graphql-java).
 */
public class GraphQLUtils {
    private GraphQLUtils() {
    }

    public static boolean isQuery(GraphQLOperationGroup group) {
        return group != null && GraphQLOperationGroup.QUERY.equals(group.getType());
    }

    public static boolean isMutation(GraphQLOperationGroup group) {
        return group != null && GraphQLOperationGroup.MUTATION.equals(group.getType());
    }

    public static boolean isQuery(GraphQLOperation operation) {
        return operation != null && GraphQLOperationGroup.QUERY.equals(operation.getType());
    }

    public static boolean isMutation(GraphQLOperation operation) {
        return operation != null && GraphQLOperationGroup.MUTATION.equals(operation.getType());
    }

    public static boolean isQuery(AbstractGraphQLRequest<?> request) {
        return request != null && GraphQLOperationGroup.QUERY.equals(request.getType());
    }

    public static boolean isMutation(AbstractGraphQLRequest<?> request) {
        return request != null && GraphQLOperationGroup.MUTATION.equals(request.getType());
    }

    /**
     * The parsed schema of the GraphQL service the item belongs to, read from its definition url,
     * or null when it has none.
     */
    public static TypeDefinitionRegistry getTypeDefinitionRegistry(ModelItem modelItem) {
        ModelItem item = modelItem;
        while (item != null && !(item instanceof GraphQLService)) {
            item = item.getParent();
        }
        if (item == null) {
            return null;
        }
        String definition = ((GraphQLService) item).getDefinition();
        if (definition == null || definition.isEmpty()) {
            return null;
        }
        try (java.io.InputStream in = new java.net.URL(definition).openStream()) {
            return new SchemaParser().parse(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        } catch (RuntimeException | java.io.IOException e) {
            return null;
        }
    }

    /**
     * The Query or Mutation type of the schema, by operation type ("query" or "mutation").
     */
    public static TypeDefinition getOperationsDefinition(TypeDefinitionRegistry registry, String operationType) {
        if (registry == null || operationType == null) {
            return null;
        }
        String typeName = GraphQLOperationGroup.MUTATION.equals(operationType) ? "Mutation" : "Query";
        if (registry.schemaDefinition().isPresent()) {
            for (var op : registry.schemaDefinition().get().getOperationTypeDefinitions()) {
                if (op.getName().equalsIgnoreCase(operationType)) {
                    typeName = op.getTypeName().getName();
                }
            }
        }
        return registry.getType(typeName).orElse(null);
    }

    public static FieldDefinition getOperationDefinition(TypeDefinition operationsDefinition, String name) {
        if (!(operationsDefinition instanceof ObjectTypeDefinition)) {
            return null;
        }
        for (FieldDefinition field : ((ObjectTypeDefinition) operationsDefinition).getFieldDefinitions()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public static String getTypeName(Type<?> type) {
        if (type instanceof NonNullType) {
            return getTypeName(((NonNullType) type).getType());
        }
        if (type instanceof ListType) {
            return getTypeName(((ListType) type).getType());
        }
        return type instanceof TypeName ? ((TypeName) type).getName() : null;
    }

    @SuppressWarnings("rawtypes")
    public static Optional<TypeDefinition> getTypeDefinition(TypeDefinitionRegistry registry, Type<?> type) {
        String name = getTypeName(type);
        return registry == null || name == null ? Optional.empty() : registry.getType(name);
    }

    public static boolean isObjectType(TypeDefinitionRegistry registry, String typeName) {
        return registry != null && typeName != null
                && registry.getType(typeName).filter(ObjectTypeDefinition.class::isInstance).isPresent();
    }
}
