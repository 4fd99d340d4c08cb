package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: makes the merge
 * tree's node for one matched triple and hangs it under its parent.
 */
public final class InternalXmlTreeNodeFactory {
    private static final InternalXmlTreeNodeFactory INSTANCE = new InternalXmlTreeNodeFactory();

    private InternalXmlTreeNodeFactory() {
    }

    public static InternalXmlTreeNodeFactory instance() {
        return INSTANCE;
    }

    public InternalXmlTreeNode create(DefaultMutableTreeNode parent, ConfigTreeNode ours, ConfigTreeNode theirs,
                                      ConfigTreeNode base, ConfigTreeNode result, boolean valueNode, State state) {
        InternalXmlTreeNode node = new InternalXmlTreeNode(ours, theirs, base, result);
        node.setAllowsChildren(!valueNode);
        node.setState(state);
        if (parent != null) {
            parent.add(node);
        }
        return node;
    }
}
