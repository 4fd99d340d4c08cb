package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: keeps a tree's
 * nodes from being collapsed.
 */
public class UncollapsibleTreeWillExpandListener implements TreeWillExpandListener {
    @Override
    public void treeWillExpand(TreeExpansionEvent event) {
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        throw new ExpandVetoException(event);
    }
}
