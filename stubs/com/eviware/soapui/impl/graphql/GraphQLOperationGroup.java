package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLOperationGroupConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The queries or the mutations of a GraphQL service.
 */
public class GraphQLOperationGroup extends AbstractWsdlModelItem<GraphQLOperationGroupConfig> implements com.eviware.soapui.model.iface.Operation {
    /** The kinds of group, as the config's GraphQLOperationGroupEnum names them: the GraphQL keywords. */
    public static final String QUERY = "query";
    public static final String MUTATION = "mutation";

    private final List<GraphQLOperation> operations = new ArrayList<>();
    private final String type;

    public GraphQLOperationGroup(GraphQLService service, String type, GraphQLOperationGroupConfig config) {
        super(config, service, "/graphql_" + type.toLowerCase() + ".svg");
        this.type = type;
        setName(QUERY.equals(type) ? "Queries" : "Mutations");
        for (com.eviware.soapui.config.GraphQLOperationConfig operationConfig : config.getOperationList()) {
            operations.add(new GraphQLOperation(operationConfig, this));
        }
    }

    /** Icon path of a group, by its kind (query or mutation). */
    public static String getIconName(Object groupType) {
        return "/gql-" + (groupType == null ? QUERY : groupType.toString().toLowerCase()) + "-default.svg";
    }

    public String getType() {
        return type;
    }

    public boolean isQuery() {
        return QUERY.equals(type);
    }

    public GraphQLService getService() {
        return (GraphQLService) getParent();
    }

    public WsdlProject getProject() {
        return getService() == null ? null : getService().getProject();
    }

    public List<GraphQLOperation> getOperationList() {
        return new ArrayList<>(operations);
    }

    public int getOperationCount() {
        return operations.size();
    }

    public GraphQLOperation getOperationAt(int index) {
        return operations.get(index);
    }

    public GraphQLOperation getOperationByName(String name) {
        for (GraphQLOperation operation : operations) {
            if (name != null && name.equals(operation.getName())) {
                return operation;
            }
        }
        return null;
    }

    public GraphQLOperation addNewOperation(String name) {
        GraphQLOperation operation = new GraphQLOperation(getConfig().addNewOperation(), this);
        operation.setName(name);
        operations.add(operation);
        if (getService() != null) {
            getService().fireOperationAdded(operation);
        }
        return operation;
    }

    public void removeOperation(GraphQLOperation operation) {
        if (operations.remove(operation)) {
            if (getService() != null) {
                getService().fireOperationRemoved(operation);
            }
            getConfig().removeOperation(getConfig().getOperationList().indexOf(operation.getConfig()));
        }
    }

    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    public GraphQLService getInterface() {
        return getService();
    }

    public int getRequestCount() {
        return 0;
    }

    public com.eviware.soapui.model.iface.Request getRequestAt(int index) {
        return null;
    }

    public com.eviware.soapui.model.iface.Request getRequestByName(String requestName) {
        return null;
    }

    public List<? extends com.eviware.soapui.model.iface.Request> getRequestList() {
        return new ArrayList<>();
    }

    public boolean isUnidirectional() {
        return false;
    }

    public boolean isBidirectional() {
        return true;
    }
}
