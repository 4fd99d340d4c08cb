package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;

/**
 * Creates tree nodes.
 *
 * @param <InternalTreeNodeType> internal tree node type
 * @param <ComparableElementType> type of component for comparison
 */
public interface TreeNodeFactory<InternalTreeNodeType extends MergeTreeNode, ComparableElementType> {

	/**
	 * Creates internal node from 3 files.
	 *
	 * @param ours component that was located in "our" file
	 * @param theirs component that was located in "their" file
	 * @param base component that was located in file ancestor
	 * @param parentResult parent component to create result node
	 * @param state internal node state
	 * @return new internal node
	 */
	InternalTreeNodeType createInternal(ComparableElementType ours, ComparableElementType theirs, ComparableElementType base,
			ComparableElementType parentResult, State state);

	/**
	 * Wraps internal merge tree node to UI visible container.
	 * @param internalNode node to wrap
	 * @return new UI container
	 */
	BaseUIMergeTreeNode<InternalTreeNodeType> createUI(BaseInternalTreeNode internalNode);
}
