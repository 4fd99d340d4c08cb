package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalFileTreeNode;

public class FileUITreeNode extends BaseUIMergeTreeNode<InternalFileTreeNode> {
	public FileUITreeNode(InternalFileTreeNode node) {
		super(node);
	}

	/**
	 * Determines which value should be shown for particular panel. If file does not exist there, it is skipped in this
	 * result.
	 * @return value for current merge tree mode
	 */
	public String toString() {
		UITreeNode.Mode mode = getMode();

		// Mode is null only when no ancestor in the tree sets one.
		if (mode == null) {
			return null;
		}

		String text = node.toString();
		switch (mode) {
			case OURS:
				return node.getOurs() == null ? null : text;
			case THEIRS:
				return node.getTheirs() == null ? null : text;
			case RESULT:
				return node.getResult() == null ? null : text;
			default:
				return text;
		}
	}
}
