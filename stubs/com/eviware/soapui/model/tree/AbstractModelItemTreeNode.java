package com.eviware.soapui.model.tree;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A node whose
 * children are the nodes of its model item's children that the tree model accepts.
 */
public class AbstractModelItemTreeNode<T extends ModelItem> implements SoapUITreeNode {
    private final T modelItem;
    private final SoapUITreeNode parentNode;
    private final SoapUITreeModel treeModel;

    public AbstractModelItemTreeNode(T modelItem, SoapUITreeNode parentNode, SoapUITreeModel treeModel) {
        this.modelItem = modelItem;
        this.parentNode = parentNode;
        this.treeModel = treeModel;
        if (treeModel != null) {
            treeModel.mapModelItem(this);
        }
    }

    public T getModelItem() {
        return modelItem;
    }

    public SoapUITreeNode getParentTreeNode() {
        return parentNode;
    }

    public SoapUITreeModel getTreeModel() {
        return treeModel;
    }

    /** The model items shown below this node. */
    protected List<? extends ModelItem> getChildModelItems() {
        List<ModelItem> result = new ArrayList<>();
        for (ModelItem child : modelItem.getChildren()) {
            if (treeModel == null || treeModel.accepts(child)) {
                result.add(child);
            }
        }
        return result;
    }

    public int getChildCount() {
        return getChildModelItems().size();
    }

    public SoapUITreeNode getChildNode(int index) {
        List<? extends ModelItem> children = getChildModelItems();
        if (index < 0 || index >= children.size()) {
            return null;
        }
        ModelItem child = children.get(index);
        SoapUITreeNode node = treeModel == null ? null : treeModel.getMappedNode(child);
        return node != null ? node : treeModel == null ? new AbstractModelItemTreeNode<>(child, this, null)
                : treeModel.createTreeNode(child, this);
    }

    public int getIndexOfChild(Object child) {
        if (!(child instanceof SoapUITreeNode)) {
            return -1;
        }
        return getChildModelItems().indexOf(((SoapUITreeNode) child).getModelItem());
    }

    public String getNodeName() {
        return modelItem.getName();
    }

    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    public void release() {
        if (treeModel != null) {
            treeModel.unmapModelItem(modelItem);
        }
    }

    @Override
    public String toString() {
        return getNodeName();
    }
}
