package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a missing part of the refactoring wizard, written from the tree's callers:
 * one side (old or new definition) of the operation pairing, as a tree in a panel.
 */
public class RestOperationTreePanel<T> extends RestNodePairPanel<Object, RestRefactoringData> {
    private Map<Object, TreeNode> nodes = new HashMap<>();

    public RestOperationTreePanel(RestPairAdapter<Object, RestRefactoringData> adapter, boolean isSource) {
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        setTree(model, new RestNodePairTree<>(model, isSource, adapter));
    }

    public void setOther(RestOperationTreePanel<T> other) {
        tree.theOtherTree = other.getTree();
    }

    public void setOperations(DefaultTreeModel treeModel, HashMap<Object, TreeNode> nodes) {
        this.nodes = nodes;
        setTreeModel(treeModel);
    }

    public void expandAll() {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    public void select(Object model) {
        TreeNode node = model == null ? null : nodes.get(model);
        selectPath(node instanceof DefaultMutableTreeNode ? new TreePath(((DefaultMutableTreeNode) node).getPath()) : null);
    }
}
