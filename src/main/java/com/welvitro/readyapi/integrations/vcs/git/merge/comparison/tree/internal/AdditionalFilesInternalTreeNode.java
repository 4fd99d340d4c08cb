/*
 * Container node labelled Additional Files with no icon. Unlike the base class, it lists only
 * children that are shown themselves, so a leaf beside a conflicting sibling stays hidden. Any
 * child that is not a BaseInternalTreeNode makes the cast throw ClassCastException.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class AdditionalFilesInternalTreeNode extends BaseInternalTreeNode implements MergeTreeNode {
    @Override
    public String toString() {
        return "Additional Files";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    protected List<BaseInternalTreeNode> getFilteredChildren() {
        return getChildren().stream()
                .map(BaseInternalTreeNode.class::cast)
                .filter(BaseInternalTreeNode::isNodeShownToUser)
                .collect(Collectors.toUnmodifiableList());
    }
}
