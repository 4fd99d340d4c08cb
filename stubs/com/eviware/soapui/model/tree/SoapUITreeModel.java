/*
 * Answers Swing's tree queries by casting each node object to SoapUITreeNode and delegating to it,
 * while createTreeNode picks the node class from the model item's type. getTreeNode reaches a deep
 * item by collecting its parents up to the root model item, then walking down from the root node.
 * At each step it takes the item's node from the map, or else finds it by identity among the
 * current node's children, or among the children of each child group that is not itself in the
 * chain; it returns null at the first item it cannot find. Listeners sit in a copy-on-write list,
 * so one may be added or removed while events go out. release releases a snapshot of the mapped
 * nodes, then clears the map and drops the root, so the next getRoot builds a fresh tree.
 */
package com.eviware.soapui.model.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.tree.nodes.InterfacesTreeNode;
import com.eviware.soapui.model.tree.nodes.ProjectTreeNodeFactoryRegistry;
import com.eviware.soapui.model.tree.nodes.TestCaseTreeNode;
import com.eviware.soapui.model.tree.nodes.WorkspaceTreeNode;
import com.eviware.soapui.model.tree.nodes.support.InterfacesModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.NavigatorModelItemFilter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The model of the
 * navigator tree: a node per model item, made when first reached and kept by item. Nodes report
 * the changes of their items through it, on the event thread.
 */
public class SoapUITreeModel implements TreeModel {
    private final ModelItem rootModelItem;
    private final NavigatorModelItemFilter filter;
    private final Map<ModelItem, SoapUITreeNode> nodes = new HashMap<>();
    private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();
    private SoapUITreeNode rootNode;
    private boolean showProperties = true;

    public SoapUITreeModel(ModelItem rootModelItem, NavigatorModelItemFilter filter) {
        this.rootModelItem = rootModelItem;
        this.filter = filter;
    }

    public SoapUITreeModel(ModelItem rootModelItem) {
        this(rootModelItem, null);
    }

    public boolean accepts(ModelItem modelItem) {
        return filter == null || filter.accepts(modelItem);
    }

    /** Builds the node for a model item; project nodes come from the registered factory. */
    public SoapUITreeNode createTreeNode(ModelItem modelItem, SoapUITreeNode parent) {
        if (modelItem instanceof Workspace) {
            return new WorkspaceTreeNode((Workspace) modelItem, this);
        }
        if (modelItem instanceof Project) {
            return parent instanceof WorkspaceTreeNode
                    ? ProjectTreeNodeFactoryRegistry.getFactory().createProjectTreeNode((Project) modelItem,
                            (WorkspaceTreeNode) parent)
                    : ProjectTreeNodeFactoryRegistry.getFactory().createProjectTreeNode((Project) modelItem, this);
        }
        if (modelItem instanceof InterfacesModelItem) {
            return new InterfacesTreeNode((InterfacesModelItem) modelItem, parent, this);
        }
        if (modelItem instanceof TestCase) {
            return new TestCaseTreeNode((TestCase) modelItem, parent, this);
        }
        return new AbstractModelItemTreeNode<>(modelItem, parent, this);
    }

    void mapModelItem(SoapUITreeNode node) {
        nodes.put(node.getModelItem(), node);
    }

    void unmapModelItem(ModelItem modelItem) {
        nodes.remove(modelItem);
    }

    SoapUITreeNode getMappedNode(ModelItem modelItem) {
        return nodes.get(modelItem);
    }

    public ModelItem getRootModelItem() {
        return rootModelItem;
    }

    /** The node of a model item, building the nodes on the way from the root if needed. */
    public SoapUITreeNode getTreeNode(ModelItem modelItem) {
        if (modelItem == null) {
            return null;
        }
        SoapUITreeNode node = nodes.get(modelItem);
        if (node != null) {
            return node;
        }
        List<ModelItem> chain = new ArrayList<>();
        for (ModelItem item = modelItem; item != null && item != rootModelItem; item = item.getParent()) {
            chain.add(0, item);
        }
        SoapUITreeNode current = (SoapUITreeNode) getRoot();
        for (ModelItem item : chain) {
            SoapUITreeNode next = nodes.get(item);
            if (next == null) {
                next = findChild(current, item);
            }
            if (next == null) {
                // Below a project the items sit in groups (APIs, functional tests ...).
                for (int i = 0; i < current.getChildCount() && next == null; i++) {
                    SoapUITreeNode group = current.getChildNode(i);
                    if (!chain.contains(group.getModelItem())) {
                        next = findChild(group, item);
                    }
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current;
    }

    private static SoapUITreeNode findChild(SoapUITreeNode parent, ModelItem item) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            SoapUITreeNode child = parent.getChildNode(i);
            if (child.getModelItem() == item) {
                return child;
            }
        }
        return null;
    }

    public TreePath getPath(SoapUITreeNode node) {
        List<Object> path = new ArrayList<>();
        for (SoapUITreeNode n = node; n != null; n = n.getParentTreeNode()) {
            path.add(0, n);
        }
        return new TreePath(path.toArray());
    }

    public void setShowProperties(boolean showProperties) {
        this.showProperties = showProperties;
        notifyStructureChanged(new TreeModelEvent(this, new Object[] {getRoot()}));
    }

    public boolean isShowProperties() {
        return showProperties;
    }

    @Override
    public Object getRoot() {
        if (rootNode == null) {
            rootNode = rootModelItem == null ? null : createTreeNode(rootModelItem, null);
        }
        return rootNode;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((SoapUITreeNode) parent).getChildNode(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((SoapUITreeNode) parent).getChildCount();
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((SoapUITreeNode) node).isLeaf();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return parent == null ? -1 : ((SoapUITreeNode) parent).getIndexOfChild(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }

    public void notifyStructureChanged(TreeModelEvent event) {
        for (TreeModelListener listener : listeners) {
            listener.treeStructureChanged(event);
        }
    }

    /** Refreshes the node now when on the event thread, else as soon as the event thread can. */
    public void refreshLater(AbstractModelItemTreeNode<?> node) {
        if (SwingUtilities.isEventDispatchThread()) {
            node.refresh();
        } else {
            SwingUtilities.invokeLater(node::refresh);
        }
    }

    void notifyNodeChanged(SoapUITreeNode node) {
        Runnable notify = () -> {
            SoapUITreeNode parent = node.getParentTreeNode();
            if (parent == null) {
                notifyNodesChanged(new TreeModelEvent(this, getPath(node)));
            } else {
                int index = parent.getIndexOfChild(node);
                if (index >= 0) {
                    notifyNodesChanged(new TreeModelEvent(this, getPath(parent), new int[] {index},
                            new Object[] {node}));
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            notify.run();
        } else {
            SwingUtilities.invokeLater(notify);
        }
    }

    void notifyStructureChanged(SoapUITreeNode node) {
        notifyStructureChanged(new TreeModelEvent(this, getPath(node)));
    }

    void notifyNodesRemoved(SoapUITreeNode parent, int[] indices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, getPath(parent), indices, children);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesRemoved(event);
        }
    }

    void notifyNodesInserted(SoapUITreeNode parent, int[] indices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, getPath(parent), indices, children);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesInserted(event);
        }
    }

    public void notifyNodesChanged(TreeModelEvent event) {
        for (TreeModelListener listener : listeners) {
            listener.treeNodesChanged(event);
        }
    }

    public void release() {
        for (SoapUITreeNode node : new ArrayList<>(nodes.values())) {
            node.release();
        }
        nodes.clear();
        rootNode = null;
    }
}
