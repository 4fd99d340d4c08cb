package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.XmlUITreeNode;

import javax.annotation.Nonnull;

/**
 * Creates merge tree nodes for xml comparison.
 */
public class XmlTreeNodeFactory implements TreeNodeFactory<InternalXmlTreeNode, ConfigTreeNode> {

	/**
	 * Lazily created and unsynchronized, so concurrent first calls may build two instances.
	 */
	private static XmlTreeNodeFactory instance = null;

	public static XmlTreeNodeFactory instance() {
		if (instance == null) {
			instance = new XmlTreeNodeFactory();
		}

		return instance;
	}
	/**
	 * Creates internal tree node for merge tree in Git flow.
	 *
	 * @param left "our" node
	 * @param right "their" node
	 * @param base common ancestor node
	 * @param parentResult parent node for result node
	 * @param state internal conflict state
	 * @return new tree node
	 */
	@Override
	public InternalXmlTreeNode createInternal(ConfigTreeNode left, ConfigTreeNode right, ConfigTreeNode base,
			ConfigTreeNode parentResult, State state) {
		// Template for the result node: base first, then ours, then theirs; at least one must be
		// non-null or createByOther throws.
		ConfigTreeNode exampleNode = base == null ? left == null ? right : left : base;

		// The result starts with a null value and copies only the template's structural metadata.
		InternalXmlTreeNode treeNode = new InternalXmlTreeNode(left, right, base, createByOther(parentResult, exampleNode));

		// container node is a node that has children
		treeNode.setAllowsChildren(  right == null ? left == null ? !base.isValueNode() : !left.isValueNode() : !right.isValueNode());

		treeNode.setState(state);
		return treeNode;
	}

	/**
	 * Creates merge tree node container.
	 * @param internalNode node to wrap
	 * @return new node container
	 */
	@Override
	public BaseUIMergeTreeNode<InternalXmlTreeNode> createUI(BaseInternalTreeNode internalNode) {
		// Accepts only InternalXmlTreeNode; any other node type fails with a ClassCastException.
		return new XmlUITreeNode((InternalXmlTreeNode) internalNode);
	}

	private ConfigTreeNode createByOther(ConfigTreeNode parent, @Nonnull ConfigTreeNode original) {
		if (original == null) {
			throw new IllegalArgumentException();
		}

		// The value argument is null, so the result stays empty until an apply method fills it.
		return new ConfigTreeNode(parent, null, original.getJavaPropertyName(), original.determineSchemaMaxOccurs(), original.isValueNode(),  original.isSimpleContentNode(), original.getJavaClass(), original.getModelItemInfo());
	}

}
