package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.support.JsonUtil;
import com.fasterxml.jackson.databind.JsonNode;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Tree table model over a Jackson document; columns are the key (the tree), the value and the type.
 */
public class JsonTreeModel extends AbstractTreeTableModel {
    public static final Class<?> HIERARCHICAL_COLUMN_CLASS = hierarchicalColumnClass;
    private static final String[] COLUMN_NAMES = {"Node", "Value", "Type"};

    private JsonNode json;
    private JsonTreeNode rootNode;

    public JsonTreeModel(JsonNode json) {
        setJson(json);
    }

    public void setJson(JsonNode json) {
        this.json = json;
        rootNode = new SimpleJsonTreeNode("", json, null);
        root = rootNode;
        fireTreeStructureChanged(null);
    }

    public JsonNode getJson() {
        return json;
    }

    public String getJsonAsString() {
        if (json == null) {
            return null;
        }
        try {
            return JsonUtil.getMapper().writerWithDefaultPrettyPrinter().writeValueAsString(json);
        } catch (Exception e) {
            return json.toString();
        }
    }

    public JsonTreeNode getRootNode() {
        return rootNode;
    }

    @Override
    public Object getRoot() {
        return rootNode;
    }

    public void fireTreeStructureChanged(JsonTreeNode node) {
        Object[] path = node == null ? new Object[]{rootNode} : node instanceof SimpleJsonTreeNode s
                ? s.getTreePath().getPath() : new Object[]{node};
        TreeModelEvent event = new TreeModelEvent(this, path);
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeStructureChanged(event);
        }
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return column < COLUMN_NAMES.length ? COLUMN_NAMES[column] : super.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? HIERARCHICAL_COLUMN_CLASS : column == 1 ? JsonTreeNode.class : String.class;
    }

    public Object getValueAt(Object node, int column) {
        if (!(node instanceof JsonTreeNode treeNode)) {
            return null;
        }
        return switch (column) {
            case 0 -> treeNode;
            case 1 -> treeNode;
            case 2 -> treeNode.getValue(1) instanceof JsonNode value ? value.getNodeType().toString() : "";
            default -> null;
        };
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return column == 0 || (node instanceof JsonTreeNode treeNode && treeNode.isEditable(column));
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
        if (node instanceof JsonTreeNode treeNode && treeNode.setValue(column, value)) {
            fireTreeStructureChanged(treeNode.getParent());
        }
    }

    public Object getChild(Object parent, int index) {
        return ((JsonTreeNode) parent).getChild(index);
    }

    public int getChildCount(Object parent) {
        return parent instanceof JsonTreeNode node ? node.getChildCount() : 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return parent instanceof JsonTreeNode node && child instanceof JsonTreeNode c ? node.getIndexOfChild(c) : -1;
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public void release() {
        json = null;
        rootNode = null;
        root = null;
    }
}
