package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import org.jdesktop.swingx.treetable.TreeTableModel;

import javax.swing.tree.TreePath;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Tree table of the outline view (XML or JSON): set content as text, read it back, find the
 * selected node. The click that opens its popup menu selects the row under the mouse first.
 */
public abstract class AbstractOutlineTreeTable<T extends OutlineTreeNode, U extends TreeTableModel> extends ReadyAPIJXTreeTable {
    private final boolean showLeafText;
    protected boolean isExpansionLimitExceeded;

    protected AbstractOutlineTreeTable(U treeTableModel, boolean isShowLeafText) {
        super(treeTableModel);
        this.showLeafText = isShowLeafText;
    }

    @Override
    public Point getPopupLocation(MouseEvent event) {
        int row = event == null ? -1 : rowAtPoint(event.getPoint());
        if (row >= 0) {
            getSelectionModel().setSelectionInterval(row, row);
        }
        return super.getPopupLocation(event);
    }

    public boolean isShowLeafText() {
        return showLeafText;
    }

    public boolean setContent(String text) {
        return setContent(text, null);
    }

    /** Parses the text into the model; false (and an error tree) when it can't be parsed. */
    public abstract boolean setContent(String text, XmlDocument xmlDocument);

    public abstract String getXml();

    public abstract XmlLocation getEditorLocation();

    public abstract void setCurrentOffset(int line, int column);

    public abstract U getOutlineTreeModel();

    public abstract void setTypeColumnVisible(boolean visible);

    public boolean canBeExpanded() {
        return !isExpansionLimitExceeded;
    }

    @SuppressWarnings("unchecked")
    public T getSelectedTreeNode() {
        TreePath path = getTreeSelectionModel().getSelectionPath();
        Object node = path == null ? null : path.getLastPathComponent();
        return node instanceof OutlineTreeNode ? (T) node : null;
    }

    /** Selects the node whose path expression is the given one; false when there is none. */
    public boolean selectPath(String path) {
        List<Object> trail = new ArrayList<>();
        if (getTreeTableModel().getRoot() instanceof OutlineTreeNode root && findPath(root, path, trail)) {
            TreePath treePath = new TreePath(trail.toArray());
            expandPath(treePath.getParentPath() == null ? treePath : treePath.getParentPath());
            getTreeSelectionModel().setSelectionPath(treePath);
            scrollPathToVisible(treePath);
            return true;
        }
        return false;
    }

    private static boolean findPath(OutlineTreeNode node, String path, List<Object> trail) {
        trail.add(node);
        if (path != null && path.equals(node.getPathExpression())) {
            return true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (findPath(node.getChild(i), path, trail)) {
                return true;
            }
        }
        trail.remove(trail.size() - 1);
        return false;
    }

    public void addCustomButtons(JXToolBar toolbar) {
    }

    public void removeCustomButtons(JXToolBar toolbar) {
    }

    public void release() {
    }
}
