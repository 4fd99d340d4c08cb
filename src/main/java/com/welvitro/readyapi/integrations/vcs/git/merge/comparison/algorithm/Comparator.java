/*
 * Builds a three-way merge view of four XML documents: ours (left), theirs (right), their common
 * base and a result document. compare() turns left, right and base into ConfigTreeNode trees and
 * walks them together from an InternalRoot. mergeNode creates one InternalXmlTreeNode per aligned
 * position, and mergeChildMaps pairs up each kind of child by name and by a three-way list diff
 * before recursing into mergeNode. Each conflict outside a removed parent sets the shared
 * conflicts flag. autoMerge() and the three tree-model getters read the root that compare() built,
 * so compare() must run first.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.ConfigTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalRoot;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNodeFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.RootUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.XmlUITreeNode;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.xmlbeans.XmlObject;

/**
 * Holds the state of one comparison; root and conflicts are filled in by compare().
 */
public class Comparator {

    /**
     * The four inputs as given; left is shown as OURS and right as THEIRS, and resultXml is only
     * parsed inside mergeTrees.
     */
    private final XmlObject leftXml;
    private final XmlObject rightXml;
    private final XmlObject baseXml;
    private final XmlObject resultXml;

    /**
     * Top of the merged internal tree; it is null until compare() has run.
     */
    private InternalRoot root;
    /**
     * Set by mergeChildMaps on the first conflict that is not absorbed by a removed parent, and
     * never cleared.
     */
    private boolean conflicts = false;

    public Comparator(XmlObject leftXml, XmlObject rightXml, XmlObject baseXml, XmlObject resultXml) {
        this.leftXml = leftXml;
        this.rightXml = rightXml;
        this.baseXml = baseXml;
        this.resultXml = resultXml;
    }

    /**
     * All three inputs are converted with the same arguments, so their trees line up from the top;
     * the result document is converted separately in mergeTrees.
     */
    public void compare() {
        ConfigTreeNode leftObject = ConfigTreeNode.convertXmlObjectToTree(leftXml, 1, "", null);
        ConfigTreeNode rightObject = ConfigTreeNode.convertXmlObjectToTree(rightXml, 1, "", null);
        ConfigTreeNode baseObject = ConfigTreeNode.convertXmlObjectToTree(baseXml, 1, "", null);
        mergeTrees(leftObject, rightObject, baseObject);
    }

    /**
     * Delegates to the root with true and needs compare() to have built root.
     */
    public void autoMerge() {
        root.fillResult(true);
    }

    /**
     * Each getter wraps the same shared internal tree in a new RootUITreeNode of its own mode, so
     * all three models show one set of merge data.
     */
    public DefaultTreeModel getLeftTreeModel() {
        return buildTreeModel(new RootUITreeNode(root, UITreeNode.Mode.OURS));
    }

    public DefaultTreeModel getRightTreeModel() {
        return buildTreeModel(new RootUITreeNode(root, UITreeNode.Mode.THEIRS));
    }

    public DefaultTreeModel getResultTreeModel() {
        return buildTreeModel(new RootUITreeNode(root, UITreeNode.Mode.RESULT));
    }

    /**
     * Meaningful only after compare().
     */
    public boolean hasConflicts() {
        return conflicts;
    }

    /**
     * Builds a new node under parent that copies only the listed properties of node, passing null
     * as the second constructor argument, so each merged position gets its own result node.
     */
    private ConfigTreeNode cloneWithParent(ConfigTreeNode parent, @Nonnull ConfigTreeNode node) {
        if (node == null) throw new IllegalArgumentException();
        ConfigTreeNode result = new ConfigTreeNode(parent,
                null,
                node.getJavaPropertyName(),
                node.determineSchemaMaxOccurs(),
                node.isValueNode(),
                node.isSimpleContentNode(),
                node.getJavaClass(),
                node.getModelItemInfo());
        return result;

    }

    /**
     * A negative index from the diff means the element has no counterpart in that version, e.g.
     * right = -1 for an element that only ours and base hold, which yields null.
     */
    @Nullable
    private ConfigTreeNode getNodeAt(List<ConfigTreeNode> haystack, int index) {
        if (index < 0) {
            return null;
        } else {
            return haystack.get(index);
        }
    }

    /**
     * Merges one kind of children for parent: names from all three maps are visited in sorted
     * order, each name's three lists are aligned by ConfigTreeNodeDiff, and each aligned triple
     * goes to mergeNode.
     */
    private void mergeChildMaps(InternalXmlTreeNode parent,
                                SortedMap<String, List<ConfigTreeNode>> ourMap,
                                SortedMap<String, List<ConfigTreeNode>> theirMap,
                                SortedMap<String, List<ConfigTreeNode>> baseMap) {

        // Union of keys, e.g. base {a, b}, ours {b, c} and theirs {} gives a, b, c; a name missing
        // from a map yields an empty list below.
        Set<String> names = new TreeSet<>(baseMap.keySet());
        names.addAll(ourMap.keySet());
        names.addAll(theirMap.keySet());
        // The parent's result node becomes the parent of every cloned child result.
        ConfigTreeNode result = parent.getResult();
        for (String name : names) {
            List<ConfigTreeNode> ourList = ourMap.getOrDefault(name, Collections.emptyList());
            List<ConfigTreeNode> theirList = theirMap.getOrDefault(name, Collections.emptyList());
            List<ConfigTreeNode> baseList = baseMap.getOrDefault(name, Collections.emptyList());

            ConfigTreeNodeDiff diff = new ConfigTreeNodeDiff(ourList, theirList, baseList);

            DiffElement[] diffElements = diff.getEqualElementsMap();

            for (DiffElement element : diffElements) {
                ConfigTreeNode ourNode = getNodeAt(ourList, element.left);
                ConfigTreeNode theirNode = getNodeAt(theirList, element.right);
                ConfigTreeNode baseNode = getNodeAt(baseList, element.base);
                // Base wins when present, then ours, then theirs: a node only theirs added (base
                // and ours null) takes its properties from theirNode.
                ConfigTreeNode resultNode = baseNode == null ? ourNode == null ? theirNode : ourNode : baseNode;
                State state = element.state;
                if (state == State.CONFLICT) {
                    // a conflict below a removed parent inherits the parent's removal state
                    if (parent.getState() == State.REMOVED_OURS || parent.getState() == State.REMOVED_THEIRS) {
                        state = parent.getState();
                    } else {
                        conflicts = true;
                    }
                }
                // The chosen node is only read; mergeNode receives a new clone attached to the
                // parent's result.
                mergeNode(parent, ourNode, theirNode, baseNode, cloneWithParent(result, resultNode), state);
            }


        }
    }

    /**
     * Creates the internal node for one aligned position under parentUI, then recurses into its
     * simple, single and multi children in that order, which fixes the child order in the built
     * tree. ourNode or theirNode must be non-null, because the value-node flag is read from
     * theirNode, or else from ourNode.
     */
    private void mergeNode(DefaultMutableTreeNode parentUI,
                           ConfigTreeNode ourNode,
                           ConfigTreeNode theirNode,
                           ConfigTreeNode baseNode,
                           @Nonnull ConfigTreeNode resultNode,
                           State descendantState) {
        if (resultNode == null) throw new IllegalArgumentException();
        // descendantState is null at the top; below that it is the diff state or a removal state
        // inherited in mergeChildMaps.
        InternalXmlTreeNode uiNode =
                InternalXmlTreeNodeFactory.instance().create(parentUI, ourNode, theirNode, baseNode, resultNode,
                        theirNode == null ? ourNode.isValueNode() : theirNode.isValueNode(),
                        descendantState);

        // A missing version contributes an empty map, so that side has no children to align.
        mergeChildMaps(uiNode,
                ourNode == null ? Collections.emptySortedMap() : ourNode.getSimpleChildren(),
                theirNode == null ? Collections.emptySortedMap() : theirNode.getSimpleChildren(),
                baseNode == null ? Collections.emptySortedMap() : baseNode.getSimpleChildren());

        mergeChildMaps(uiNode,
                ourNode == null ? Collections.emptySortedMap() : ourNode.getSingleChildren(),
                theirNode == null ? Collections.emptySortedMap() : theirNode.getSingleChildren(),
                baseNode == null ? Collections.emptySortedMap() : baseNode.getSingleChildren());

        mergeChildMaps(uiNode,
                ourNode == null ? Collections.emptySortedMap() : ourNode.getMultiChildren(),
                theirNode == null ? Collections.emptySortedMap() : theirNode.getMultiChildren(),
                baseNode == null ? Collections.emptySortedMap() : baseNode.getMultiChildren());
    }

    /**
     * Mirrors the internal tree into UI wrappers depth first, keeping each child at its original
     * index; every child of sourceUiNode must be an InternalXmlTreeNode or the cast fails.
     */
    private static void copyUiChildren(MutableTreeNode destinationUiNode, TreeNode sourceUiNode) {
        for (int l = 0; l < sourceUiNode.getChildCount(); l++) {
            InternalXmlTreeNode child = (InternalXmlTreeNode) sourceUiNode.getChildAt(l);
            MutableTreeNode childUI = new XmlUITreeNode(child);
            destinationUiNode.insert(childUI, l);
            copyUiChildren(childUI, child);
        }
    }

    /**
     * Starts a fresh InternalRoot, replacing any tree from an earlier compare().
     */
    private void mergeTrees(ConfigTreeNode leftObject, ConfigTreeNode rightObject, ConfigTreeNode baseObject) {
        root = new InternalRoot();
        ConfigTreeNode resultObject = ConfigTreeNode.convertXmlObjectToTree(resultXml, 1, "", null);
        // The top call has no descendant state, and the whole parsed result tree is used uncloned
        // as the root result.
        mergeNode(root, leftObject, rightObject, baseObject, resultObject, null);
    }

    /**
     * Copies from root on each call, so every model gets its own wrapper nodes.
     */
    private DefaultTreeModel buildTreeModel(RootUITreeNode rootUITreeNode) {
        copyUiChildren(rootUITreeNode, root);
        return new DefaultTreeModel(rootUITreeNode);
    }

}
