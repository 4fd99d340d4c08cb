/*
 * Limits the shared API tree panel to REST content. It accepts nodes below a REST service but not
 * at or beneath a RestRequest, and preselects the opened item when it is a RestMethod. Unlike the
 * other panels here, it reports searchByParent as true for RestMethod nodes.
 */
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import javax.annotation.Nullable;

public class RestMethodAPITreePanel extends ApisTreePanel {
    private static final String TITLE = "Choose Methods";
    private static final String SINGLE_ELEMENT_TITLE = "Method";

    public RestMethodAPITreePanel(ModelItem modelItem) {
        super(modelItem);
    }

    @Override
    protected String getTitle() {
        return RestMethodAPITreePanel.TITLE;
    }

    @Override
    protected String getTitleSingleElement() {
        return RestMethodAPITreePanel.SINGLE_ELEMENT_TITLE;
    }

    @Override
    protected boolean acceptsNode(ModelItem node) {
        return TreePanelSupport.isPartOfRestService(node);
    }

    @Override
    @Nullable
    protected ModelItem getModelItemToSelect() {
        if (calledModelItem instanceof RestMethod){
            return calledModelItem;
        }
        return null;
    }

    @Override
    protected boolean searchByParent(ModelItem node) {
        // False for any node that is not a RestMethod.
        return ModelSupport.isOneOf(node, RestMethod.class);
    }

    @Override
    protected void trackCreateRequestAnalytics() {
    }
}
