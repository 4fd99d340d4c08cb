package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLOperationGroupConfig;
import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A GraphQL API: a queries group and a mutations group of operations, kept in its config.
 */
public class GraphQLService extends AbstractInterface<GraphQLServiceConfig, GraphQLOperationGroup> {
    private final GraphQLOperationGroup queriesGroup;
    private final GraphQLOperationGroup mutationsGroup;

    public GraphQLService(GraphQLServiceConfig config, ModelItem parent) {
        super(config, parent, "/graphql_service.svg");
        queriesGroup = new GraphQLOperationGroup(this, GraphQLOperationGroup.QUERY, groupConfig(config, GraphQLOperationGroup.QUERY));
        mutationsGroup = new GraphQLOperationGroup(this, GraphQLOperationGroup.MUTATION, groupConfig(config, GraphQLOperationGroup.MUTATION));
    }

    private static GraphQLOperationGroupConfig groupConfig(GraphQLServiceConfig config, String type) {
        for (GraphQLOperationGroupConfig groupConfig : config.getOperationGroupList()) {
            if (type.equals(groupConfig.getType())) {
                return groupConfig;
            }
        }
        GraphQLOperationGroupConfig groupConfig = config.addNewOperationGroup();
        groupConfig.setType(type);
        return groupConfig;
    }

    public String getInterfaceType() {
        return "graphql";
    }

    public GraphQLOperationGroup getQueriesGroup() {
        return queriesGroup;
    }

    public GraphQLOperationGroup getMutationsGroup() {
        return mutationsGroup;
    }

    @Override
    public List<GraphQLOperationGroup> getOperationList() {
        List<GraphQLOperationGroup> result = new ArrayList<>();
        result.add(queriesGroup);
        result.add(mutationsGroup);
        return result;
    }

    /** The queries and the mutations of the service. */
    public List<GraphQLOperation> getAllGraphQLOperations() {
        List<GraphQLOperation> result = new ArrayList<>(queriesGroup.getOperationList());
        result.addAll(mutationsGroup.getOperationList());
        return result;
    }

}
