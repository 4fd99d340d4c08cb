/*
 * Creates merge tree nodes for whole files. createInternal wraps the left, right and base file
 * records, together with the comparison state, in an InternalFileTreeNode. createUI wraps such a
 * node in a FileUITreeNode for display. One lazily created instance is shared through instance().
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.FileUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.FileVersionRecord;

public class FileTreeNodeFactory implements TreeNodeFactory<InternalFileTreeNode, FileVersionRecord> {

	private static FileTreeNodeFactory instance;

	public static FileTreeNodeFactory instance() {
		if (instance == null) {
			instance = new FileTreeNodeFactory();
		}
		return instance;
	}

	@Override
	public InternalFileTreeNode createInternal(FileVersionRecord left, FileVersionRecord right, FileVersionRecord base,
											   FileVersionRecord parentResult, State state) {
		InternalFileTreeNode treeNode = new InternalFileTreeNode(left, right, base, state);
		// File nodes are leaves, so each one is set not to allow children.
		treeNode.setAllowsChildren(false);
		return treeNode;
	}

	@Override
	public BaseUIMergeTreeNode createUI(BaseInternalTreeNode internalNode) {
		// The cast needs the internal node to come from createInternal.
		return new FileUITreeNode((InternalFileTreeNode) internalNode);
	}
}
