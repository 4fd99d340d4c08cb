package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A query or mutation of a GraphQL service, with its requests (kept in its config).
 */
public class GraphQLOperation extends AbstractWsdlModelItem<GraphQLOperationConfig> implements Operation {
    private final List<GraphQLRequest> requests = new ArrayList<>();
    private String bindingOperationName;

    public GraphQLOperation(GraphQLOperationConfig config, GraphQLOperationGroup group) {
        super(config, group, "/graphql_operation.svg");
        for (GraphQLRequestConfig requestConfig : config.getRequestList()) {
            requests.add(new GraphQLRequest(this, requestConfig, false));
        }
    }

    public GraphQLOperationGroup getOperationGroup() {
        return (GraphQLOperationGroup) getParent();
    }

    /** "query" or "mutation", from the group. */
    public String getType() {
        return getOperationGroup() == null ? null : getOperationGroup().getType();
    }

    public GraphQLService getInterface() {
        return getOperationGroup() == null ? null : getOperationGroup().getService();
    }

    public WsdlProject getProject() {
        return getInterface() == null ? null : getInterface().getProject();
    }

    public String getBindingOperationName() {
        return bindingOperationName != null ? bindingOperationName : getName();
    }

    public void setBindingOperationName(String bindingOperationName) {
        this.bindingOperationName = bindingOperationName;
    }

    public List<GraphQLRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    public int getRequestCount() {
        return requests.size();
    }

    public GraphQLRequest getRequestAt(int index) {
        return requests.get(index);
    }

    public GraphQLRequest getRequestById(String id) {
        for (GraphQLRequest request : requests) {
            if (id != null && id.equals(request.getId())) {
                return request;
            }
        }
        return null;
    }

    public GraphQLRequest getRequestByName(String name) {
        for (GraphQLRequest request : requests) {
            if (name != null && name.equals(request.getName())) {
                return request;
            }
        }
        return null;
    }

    public GraphQLRequest addNewRequest(String name) {
        GraphQLRequest request = new GraphQLRequest(this, getConfig().addNewRequest(), false);
        request.setName(name);
        requests.add(request);
        if (getInterface() != null) {
            getInterface().fireRequestAdded(request);
        }
        return request;
    }

    public void removeRequest(GraphQLRequest request) {
        int index = requests.indexOf(request);
        if (index >= 0) {
            requests.remove(index);
            getConfig().removeRequest(index);
            if (getInterface() != null) {
                getInterface().fireRequestRemoved(request);
            }
        }
    }

    public String getAction() {
        return getType();
    }

    public boolean isBidirectional() {
        return true;
    }

    public boolean isUnidirectional() {
        return false;
    }

    public MessagePart[] getDefaultRequestParts() {
        return new MessagePart[0];
    }

    public MessagePart[] getDefaultResponseParts() {
        return new MessagePart[0];
    }

    public List<? extends ModelItem> getChildren() {
        return getRequestList();
    }
}
