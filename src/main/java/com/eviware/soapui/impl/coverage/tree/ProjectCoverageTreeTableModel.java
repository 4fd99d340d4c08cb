package com.eviware.soapui.impl.coverage.tree;

import org.jdesktop.swingx.treetable.TreeTableModel;

import javax.swing.tree.TreePath;

/**
 * The tree table model of a project's coverage.
 */
public interface ProjectCoverageTreeTableModel extends TreeTableModel {
    /**
     * The tree path leading to the given assertion node.
     */
    TreePath getPathOfAssertion(AssertionNode node);

    /**
     * Frees what the model holds once the view no longer needs it.
     */
    void release();
}
