package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.model.ModelItem;

import javax.annotation.Nullable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the tree of the
 * GraphQL services of a project, limited to their mutation operations and requests.
 */
public class GraphQLMutationApisTreePanel extends ApisTreePanel {

    public GraphQLMutationApisTreePanel(ModelItem modelItem) {
        super(modelItem);
    }

    @Override
    protected String getTitle() {
        return "Choose Mutations";
    }

    @Override
    protected String getTitleSingleElement() {
        return "Mutation";
    }

    @Override
    protected boolean acceptsNode(ModelItem node) {
        boolean inService = false;
        for (ModelItem item = node; item != null; item = item.getParent()) {
            if (item instanceof GraphQLOperation operation && !"mutation".equalsIgnoreCase(operation.getType())) {
                return false;
            }
            if (item instanceof GraphQLService) {
                inService = true;
                break;
            }
        }
        return inService;
    }

    @Override
    @Nullable
    protected ModelItem getModelItemToSelect() {
        if ((calledModelItem instanceof GraphQLOperation || calledModelItem instanceof GraphQLRequest) && acceptsNode(calledModelItem)) {
            return calledModelItem;
        }
        return null;
    }

    @Override
    protected boolean searchByParent(ModelItem node) {
        return node instanceof GraphQLRequest;
    }

    @Override
    protected void trackCreateRequestAnalytics() {
    }
}
