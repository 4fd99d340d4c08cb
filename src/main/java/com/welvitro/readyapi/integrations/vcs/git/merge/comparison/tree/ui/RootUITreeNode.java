/*
 * Top UI node of a merge panel, and it alone sets the mode its descendants inherit.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalRoot;

public class RootUITreeNode extends BaseUIMergeTreeNode<InternalRoot> {
	public RootUITreeNode(InternalRoot node, UITreeNode.Mode mode) {
		super(node);
		this.mode = mode;
	}

	@Override
	public String getValue() {
		// The root never shows a value.
		return null;
	}
}
