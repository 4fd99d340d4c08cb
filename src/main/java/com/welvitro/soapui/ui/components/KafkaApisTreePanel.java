/*
 * Narrows the shared API tree panel to message-driven services. A node is accepted only when it or
 * one of its ancestors is a MessageDrivenService, and the opened item is preselected only if it is
 * a BaseMessageDrivenOperation.
 */
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.model.ModelItem;

import javax.annotation.Nullable;

public class KafkaApisTreePanel extends ApisTreePanel{

    private static final String LEFT_PANEL_TITLE = "Choose Messages";

    public KafkaApisTreePanel(ModelItem modelItem) {
        super(modelItem);
    }

    @Override
    protected String getTitle() {
        return KafkaApisTreePanel.LEFT_PANEL_TITLE;
    }

    @Override
    protected void trackCreateRequestAnalytics() {
    }

    @Override
    protected boolean acceptsNode(ModelItem node) {
        return TreePanelSupport.isPartOfKafkaService(node);
    }

    @Override
    @Nullable
    protected ModelItem getModelItemToSelect() {
        // Anything else, including null, fails the instanceof check and returns null.
        if (calledModelItem instanceof BaseMessageDrivenOperation) {
            return calledModelItem;
        }
        return null;
    }

    @Override
    protected boolean searchByParent(ModelItem node) {
        return false;
    }
}
