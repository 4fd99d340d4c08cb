package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class NavigatorTreeChangeMessage {
    public enum ChangeType {
        NODE_CHANGED, TREE_CHANGED
    }

    private final ModelItem modelItem;
    private final ChangeType changeType;

    public NavigatorTreeChangeMessage(ModelItem modelItem, ChangeType changeType) {
        this.modelItem = modelItem;
        this.changeType = changeType;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public ChangeType getChangeType() {
        return changeType;
    }
}
