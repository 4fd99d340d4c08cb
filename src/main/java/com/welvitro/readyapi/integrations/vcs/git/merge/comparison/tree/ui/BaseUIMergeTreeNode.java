/*
 * Swing tree node that wraps one internal merge node and forwards merge actions and state queries
 * to it. Its mode comes from UITreeNode, which falls back to the parent's mode when none is set,
 * so resolve behaves differently in each panel. Both getValue and toString return the wrapped
 * node's text.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.MergeState;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;

import javax.swing.Icon;

public abstract class BaseUIMergeTreeNode<InternalNodeType extends MergeTreeNode> extends UITreeNode implements MergeTreeNode {
	/**
	 * All UI calls act on this internal node, so changes made here are visible to every holder of
	 * the internal node.
	 */
	protected final InternalNodeType node;

	protected BaseUIMergeTreeNode(InternalNodeType node) {
		this.node = node;
	}

	public void fillResult(boolean mergeIfPossible) {
		node.fillResult(mergeIfPossible);
	}

	public void applyOurs() {
		node.applyOurs();
	}

	public void applyTheirs() {
		node.applyTheirs();
	}

	public void applyBase() {
		node.applyBase();
	}

	/**
	 * OURS mode applies ours and THEIRS applies theirs. RESULT mode does nothing.
	 */
	public void resolve() {
		UITreeNode.Mode mode = getMode();
		if (mode == UITreeNode.Mode.OURS) {
			applyOurs();
		} else if (mode == UITreeNode.Mode.THEIRS) {
			applyTheirs();
		}
	}

	public Icon getIcon() {
		return node.getIcon();
	}

	public State getState() {
		return node.getState();
	}

	public MergeState getMergeState() {
		return node.getMergeState();
	}

	public boolean isNodeShownToUser() {
		return node.isNodeShownToUser();
	}

	public boolean isContainerNode() {
		return node.isContainerNode();
	}

	public String getValue() {
		return node.toString();
	}

	@Override
	public String toString() {
		return node.toString();
	}
}
