/*
 * Label that ConfigTreeNode.toString shows for raw-content child nodes.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

public interface ConfigTreeNodeMessages {
	String RAW_CONTENT_NODE_NAME = "Raw content";
}
