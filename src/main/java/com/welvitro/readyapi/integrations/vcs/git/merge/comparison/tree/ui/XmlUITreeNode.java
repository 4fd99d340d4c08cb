/*
 * Turns one XML merge node into the text shown in the panel that its mode selects. Container nodes
 * show only their name, while leaf nodes show "name: 'value'", with the value shortened and masked
 * when it looks like a password. getName, getValue and getParentNode each choose the ours, theirs
 * or result side by mode, and a null mode or a missing side gives null.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.eviware.soapui.model.support.TestPropertyUtils;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.ConfigTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;

public class XmlUITreeNode extends BaseUIMergeTreeNode<InternalXmlTreeNode> implements MergeTreeNode {
	/**
	 * Together with ELLIPSIS_CHAR_LENGTH this limits the value to 70 - 1 = 69 characters via
	 * truncate.
	 */
	private final int MAX_STRING_LENGTH = 70;
	private final int ELLIPSIS_CHAR_LENGTH = 1;

	public XmlUITreeNode(InternalXmlTreeNode node) {
		super(node);
	}

	@Override
	public String toString() {
		String name = StringUtils.emptyIfNull(getName());
		if (isContainerNode()) {
			return name;
		}

		boolean shouldHide = shouldHideValue();

		String value = StringUtils.emptyIfNull(getDisplayedValue(shouldHide));
		value = StringUtils.truncate(value, MAX_STRING_LENGTH - ELLIPSIS_CHAR_LENGTH);

		// Gives null when both parts are empty. For example, name "timeout" and value "30" give
		// "timeout: '30'".
		return name.isEmpty() && value.isEmpty() ? null : String.format("%s: '%s'", name, value);
	}

	public String getDisplayedValue(boolean shouldHide) {
		// Any hidden value is replaced by the same fixed run of asterisks, whatever its real
		// length.
		return shouldHide ? "**************" : getValue();
	}

	public boolean shouldHideValue() {
		// The name is lower-cased before the password check, and so is the parent name below. The
		// "Property" match uses the parent's Java property name and is case-sensitive.
		String name = StringUtils.emptyIfNull(getName()).toLowerCase();
		String value = getValue();

		return shouldHideValue(name, value);
	}

	private boolean shouldHideValue(String name, String value) {
		// A null or empty value is never masked, since there is nothing to hide.
		if (StringUtils.isNullOrEmpty(value)) {
			return false;
		}

		ConfigTreeNode parentNode = getParentNode();
		String parentName = (parentNode == null ? "" : StringUtils.emptyIfNull(parentNode.toString()).toLowerCase());
		// Masks when the node's own name is a password property, or when a "value" node sits under
		// a "Property" parent whose text names a password property.
		if (TestPropertyUtils.isPasswordProperty(name) ||
				("value".equals(name) && parentNode != null && "Property".equals(parentNode.getJavaPropertyName()) && TestPropertyUtils.isPasswordProperty(parentName))) {
			return true;
		}
		return false;
	}

	/**
	 * The name is the toString of the side node that the mode selects.
	 */
	public String getName() {
		Mode mode = getMode();

		if (mode == null) {
			return null;
		}

		switch (mode) {
			case OURS:
				return node.getOurs() == null ? null : node.getOurs().toString();
			case THEIRS:
				return node.getTheirs() == null ? null : node.getTheirs().toString();
			case RESULT:
				return node.getResult() == null ? null : node.getResult().toString();
		}

		return null;
	}

	public String getValue() {
		Mode mode = getMode();

		if (mode == null) {
			return null;
		}

		switch (mode) {
			case OURS:
				return node.getOursValue();
			case THEIRS:
				return node.getTheirsValue();
			case RESULT:
				return node.getResultValue();
		}

		return null;
	}

	/**
	 * This parent is read from the selected side's config node, not from the Swing tree parent.
	 */
	private ConfigTreeNode getParentNode() {
		Mode mode = getMode();

		if (mode == null) {
			return null;
		}

		switch (mode) {
			case OURS:
				return node.getOurs() == null ? null : node.getOurs().getParent();
			case THEIRS:
				return node.getTheirs() == null ? null : node.getTheirs().getParent();
			case RESULT:
				return node.getResult() == null ? null : node.getResult().getParent();
		}

		return null;
	}

}
