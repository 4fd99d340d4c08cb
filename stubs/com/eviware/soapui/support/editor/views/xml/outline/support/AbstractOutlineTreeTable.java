package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import org.jdesktop.swingx.treetable.TreeTableModel;

import javax.swing.tree.TreePath;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Tree table of the outline view (XML or JSON): set content as text, read it back, find the
 * selected node.
 */
public abstract class AbstractOutlineTreeTable<T extends OutlineTreeNode, U extends TreeTableModel> extends ReadyAPIJXTreeTable {
    private final boolean showLeafText;
    protected boolean isExpansionLimitExceeded;

    protected AbstractOutlineTreeTable(U treeTableModel, boolean isShowLeafText) {
        super(treeTableModel);
        this.showLeafText = isShowLeafText;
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

    public void addCustomButtons(JXToolBar toolbar) {
    }

    public void removeCustomButtons(JXToolBar toolbar) {
    }

    public void release() {
    }
}
