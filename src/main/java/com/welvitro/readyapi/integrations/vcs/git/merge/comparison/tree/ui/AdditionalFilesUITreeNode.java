/*
 * Puts an additional-files internal node into the Swing merge tree, with every behaviour taken
 * from the base UI node.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.AdditionalFilesInternalTreeNode;

public class AdditionalFilesUITreeNode extends BaseUIMergeTreeNode<AdditionalFilesInternalTreeNode> {
	public AdditionalFilesUITreeNode(AdditionalFilesInternalTreeNode node) {
		super(node);
	}
}
