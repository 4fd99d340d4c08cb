/*
 * Three-way list diff over ConfigTreeNode lists, used by Comparator to align same-named children
 * of ours, theirs and base; a list's length is its size, and two elements match when
 * ConfigTreeNode.equals says so.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.ConfigTreeNode;

import java.util.List;

public class ConfigTreeNodeDiff extends AbstractListDiff<ConfigTreeNode> {

    public ConfigTreeNodeDiff(List<ConfigTreeNode> left, List<ConfigTreeNode> right, List<ConfigTreeNode> base) {
        super(left, right, base);
    }

    @Override
    protected int getLength(List<ConfigTreeNode> list) {
        return list.size();
    }

    @Override
    protected boolean equals(List<ConfigTreeNode> l, List<ConfigTreeNode> r, int leftIndex, int rightIndex) {
        return l.get(leftIndex).equals(r.get(rightIndex));
    }
}
