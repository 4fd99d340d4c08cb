/*
 * Top node of the internal merge tree; it shows no icon.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import javax.swing.Icon;

public class InternalRoot extends BaseInternalTreeNode {

	@Override
	public Icon getIcon() {
		return null;
	}
}
