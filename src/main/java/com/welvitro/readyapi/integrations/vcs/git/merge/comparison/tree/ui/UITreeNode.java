package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Container that is used for UI visualization of internal tree node.
 */
public abstract class UITreeNode extends DefaultMutableTreeNode {
	public enum Mode {
		OURS, THEIRS, RESULT
	}

	protected Mode mode = null;

	/**
	 * A node without its own mode takes its parent's and caches it; a modeless node lacking a
	 * UITreeNode parent fails.
	 */
	public Mode getMode() {
		if (mode == null) {
			mode = ((UITreeNode) getParent()).getMode();
		}

		return mode;
	}

	public abstract String getValue();
}
