/*
 * Adds click handling to the checkbox header. A header click over the column whose model index
 * equals treeColumnIndex toggles the checkbox and pushes its new state down the tree through
 * subclass hooks. Subclasses supply the root node and say how nodes are marked, with a
 * click-driven path (setChildrenSelected) and an initial path (initChildrenSelected). The renderer
 * keeps no per-node state; the checkbox alone holds the header's checked value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/*
 * A class for rendering the header of the table columns Case-Sensitive and Active.
 */

abstract class ApplyToAllHeaderRenderer extends ApplyToAllEmptyStateHeaderRenderer {
    private final AbstractOutlineTreeTable contentTree;
    private final JTableHeader header;
    private final TableColumnModel tableColumnModel;
    private final int treeColumnIndex;
    private final boolean ignoreNonExistentNodes;

    ApplyToAllHeaderRenderer(AbstractOutlineTreeTable contentTree, int treeColumnIndex, boolean ignoreNonExistentNodes) {
        this.contentTree = contentTree;
        this.header = contentTree.getTableHeader();
        this.tableColumnModel = contentTree.getColumnModel();
        this.treeColumnIndex = treeColumnIndex;
        this.ignoreNonExistentNodes = ignoreNonExistentNodes;
        // The listener sits on the whole header, so every header click reaches it and MouseHandler
        // filters by column.
        header.addMouseListener(new MouseHandler());
    }

    protected void onSelectionChange(boolean isSelected) {
        //the default implementation does nothing
    }

    public int getTreeColumnIndex() {
        return treeColumnIndex;
    }

    /**
     * Toggles first so that setChildrenSelected reads the new checkbox state, repaints header and
     * tree to show it, and only then notifies subclasses through onSelectionChange.
     */
    private void doClick() {
        checkBox.doClick();
        setChildrenSelected(getRootNode());
        header.repaint();
        contentTree.repaint();
        onSelectionChange(checkBox.isSelected());
    }

    /**
     * Forces the checked state and runs the initial path; unlike doClick it does not call
     * onSelectionChange or repaint the tree.
     */
    public void setInitialSelection() {
        checkBox.setSelected(true);
        initChildrenSelected(getRootNode());
        header.repaint();
    }

    protected boolean isIgnoreNonExistentNodes() {
        return ignoreNonExistentNodes;
    }

    protected abstract void initTreeNodeSelected(OutlineTreeNode treeNode);

    protected abstract void setChildrenSelected(OutlineTreeNode parentTreeNode);

    protected abstract void initChildrenSelected(OutlineTreeNode parentTreeNode);

    protected abstract OutlineTreeNode getRootNode();

    private class MouseHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            int viewColumn = header.columnAtPoint(e.getPoint());
            // Maps the clicked view column to its model index, so the match against
            // treeColumnIndex holds even if columns are moved.
            int modelColumn = tableColumnModel.getColumn(viewColumn).getModelIndex();
            if (modelColumn == treeColumnIndex) {
                doClick();
            }
        }
    }
}
