/*
 * Restricts a shared API tree panel to gRPC content by overriding its hooks. It accepts nodes that
 * sit under a gRPC service or are package items, titles the panel "Choose Operations", and
 * preselects the opened item only when it is a gRPC operation or method.
 */
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.model.ModelItem;

import org.jetbrains.annotations.Nullable;

public class GrpcApisTreePanel extends ApisTreePanel {

    private static final String LEFT_PANEL_TITLE = "Choose Operations";

    public GrpcApisTreePanel(ModelItem modelItem) {
        super(modelItem);
    }

    @Override
    protected String getTitle() {
        return GrpcApisTreePanel.LEFT_PANEL_TITLE;
    }

    @Override
    protected void trackCreateRequestAnalytics() {
    }

    @Override
    protected boolean acceptsNode(ModelItem node) {
        return TreePanelSupport.isPartOfGrpcService(node) || TreePanelSupport.isPartOfPackage(node);
    }

    @Nullable
    @Override
    protected ModelItem getModelItemToSelect() {
        // Any other opened item, such as a REST method, yields null, so nothing is preselected.
        if (calledModelItem instanceof GrpcOperation || calledModelItem instanceof GrpcMethod) {
            return calledModelItem;
        }
        return null;
    }

    @Override
    protected boolean searchByParent(ModelItem node) {
        return false;
    }
}
