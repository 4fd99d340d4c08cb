/*
 * Holds the ours, theirs, base and result versions of one XML config node in a three-way merge,
 * and writes a chosen version into the result node. Each apply method needs a result node, copies
 * the chosen side into it unless the state says that side removed the element, and syncs the
 * parent's model item name before passing control to the superclass. Icons and values are read
 * from the side nodes through accessors that tolerate a missing ours or theirs node.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.ModelItemInfo;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;

import javax.annotation.Nonnull;
import javax.swing.Icon;

public class InternalXmlTreeNode extends BaseInternalTreeNode implements MergeTreeNode {
	/**
	 * Only a result node with this node name renames its parent model item.
	 */
	private static final String NODE_NAME = "Name";

	private final ConfigTreeNode ours;
	private final ConfigTreeNode theirs;
	private final ConfigTreeNode base;
	private final ConfigTreeNode result;


	public InternalXmlTreeNode(ConfigTreeNode ours, ConfigTreeNode theirs, ConfigTreeNode base, @Nonnull ConfigTreeNode result) {
		this.ours = ours;
		this.theirs = theirs;
		this.base = base;
		this.result = result;
	}

	@Override
	public void applyOurs() {
		ConfigTreeNode result = getResult();
		if (result == null) {
			throw new IllegalStateException();
		}

		// With state REMOVED_OURS the result is left as it is, but the superclass applyOurs still
		// runs.
		if (getState() != State.REMOVED_OURS) {
			result.setValue(getOurs());
			updateParentNodeName(result);
		}

		super.applyOurs();
	}

	@Override
	public void applyTheirs() {
		ConfigTreeNode result = getResult();
		if (result == null) {
			throw new IllegalStateException();
		}

		// With state REMOVED_THEIRS the result is kept as it is, and the superclass applyTheirs
		// still runs.
		if (getState() != State.REMOVED_THEIRS) {
			result.setValue(getTheirs());
			updateParentNodeName(result);
		}

		super.applyTheirs();
	}

	@Override
	public void applyBase() {
		ConfigTreeNode result = getResult();
		if (result == null) {
			throw new IllegalStateException();
		}
		// Unlike the other two apply methods, this one has no removed-state check, so base is
		// always copied.
		result.setValue(getBase());
		updateParentNodeName(result);

		super.applyBase();
	}

	/**
	 * Example: a result node named "Name" with value "Login", under a parent whose compare type is
	 * not NAME, sets that parent's model item name to "Login". Parents compared by NAME keep their
	 * name.
	 */
	private void updateParentNodeName(ConfigTreeNode result) {
		if (result == null || !result.getNodeName().equals(NODE_NAME)) {
			return;
		}

		ConfigTreeNode parent = result.getParent();
		if (parent == null) {
			return;
		}

		if (parent.getModelItemInfo().getCompareType() != ModelItemInfo.CompareType.NAME) {
			parent.getModelItemInfo().setModelItemName(result.getValue());
		}

	}

	@Override
	public Icon getIcon() {
		// Theirs is preferred over ours, base and result are never consulted, and the result is
		// null when neither side exists.
		if (theirs != null) {
			return theirs.getIcon();
		}
		if (ours != null) {
			return ours.getIcon();
		}

		return null;
	}

	public ConfigTreeNode getResult() {
		return this.result;
	}

	public ConfigTreeNode getOurs() {
		return ours;

	}

	public ConfigTreeNode getTheirs() {
		return theirs;
	}

	public ConfigTreeNode getBase() {
		return base;
	}

	public String getResultValue() {
		return result == null ? null : result.getValue();
	}

	public String getOursValue() {
		return ours == null ? null : ours.getValue();

	}

	public String getTheirsValue() {
		return theirs == null ? null : theirs.getValue();
	}
}
