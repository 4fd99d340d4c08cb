package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.ui.Navigator;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import java.awt.Rectangle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class NavigatorDragAndDropable implements SoapUIDragAndDropable<ModelItem> {
    private final JTree tree;
    private final SoapUITreeModel treeModel;

    public NavigatorDragAndDropable(Navigator navigator) {
        this(navigator.getMainTree(), navigator.getTreeModel());
    }

    public NavigatorDragAndDropable(JTree tree, SoapUITreeModel treeModel) {
        this.tree = tree;
        this.treeModel = treeModel;
    }

    @Override
    public ModelItem getModelItemForLocation(int x, int y) {
        TreePath path = tree.getPathForLocation(x, y);
        if (path == null || !(path.getLastPathComponent() instanceof SoapUITreeNode)) {
            return null;
        }
        return ((SoapUITreeNode) path.getLastPathComponent()).getModelItem();
    }

    @Override
    public JComponent getComponent() {
        return tree;
    }

    private TreePath getPath(ModelItem modelItem) {
        SoapUITreeNode node = modelItem == null ? null : treeModel.getTreeNode(modelItem);
        return node == null ? null : treeModel.getPath(node);
    }

    @Override
    public Rectangle getModelItemBounds(ModelItem modelItem) {
        TreePath path = getPath(modelItem);
        return path == null ? null : tree.getPathBounds(path);
    }

    @Override
    public void setDragInfo(String dragInfo) {
        tree.setToolTipText(dragInfo);
    }

    @Override
    public void selectModelItem(ModelItem modelItem) {
        TreePath path = getPath(modelItem);
        if (path != null) {
            tree.setSelectionPath(path);
        }
    }

    @Override
    public void toggleExpansion(ModelItem modelItem) {
        TreePath path = getPath(modelItem);
        if (path != null) {
            if (tree.isExpanded(path)) {
                tree.collapsePath(path);
            } else {
                tree.expandPath(path);
            }
        }
    }
}
