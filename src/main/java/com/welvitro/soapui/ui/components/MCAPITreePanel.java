/*
 * Configures the shared API tree panel for mixed-protocol selection by combining the acceptance
 * and preselection rules of the REST, message-driven and gRPC panels. A node passes if it lies
 * under any of the three service kinds or is itself a package item. The opened item is preselected
 * when it is one of four method or operation types. The panel is titled "Choose API", or "API"
 * when a single element is meant.
 */
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.model.ModelItem;

import javax.annotation.Nullable;

public class MCAPITreePanel extends ApisTreePanel {

    private static final String LEFT_PANEL_TITLE = "Choose API";
    private static final String SINGLE_ELEMENT_TITLE = "API";

    public MCAPITreePanel(ModelItem modelItem) {
        super(modelItem);
    }

    @Override
    protected String getTitle() {
        return MCAPITreePanel.LEFT_PANEL_TITLE;
    }

    @Override
    protected String getTitleSingleElement() {
        return MCAPITreePanel.SINGLE_ELEMENT_TITLE;
    }

    @Override
    protected boolean acceptsNode(ModelItem node) {
        // Each check walks the parent chain on its own, and all four run even when the first
        // already matches.
        boolean isInKafkaService = TreePanelSupport.isPartOfKafkaService(node);
        boolean isInRestService = TreePanelSupport.isPartOfRestService(node);
        boolean isInGrpcService = TreePanelSupport.isPartOfGrpcService(node);
        boolean isInPackage = TreePanelSupport.isPartOfPackage(node);
        return isInKafkaService || isInRestService || isInGrpcService || isInPackage;
    }

    @Override
    @Nullable
    protected ModelItem getModelItemToSelect() {
        if (calledModelItem instanceof RestMethod
                || calledModelItem instanceof BaseMessageDrivenOperation
                || calledModelItem instanceof GrpcOperation
                || calledModelItem instanceof GrpcMethod) {
            return calledModelItem;
        }
        return null;
    }

    @Override
    protected boolean searchByParent(ModelItem node) {
        return false;
    }

    @Override
    protected void trackCreateRequestAnalytics() {
    }
}
