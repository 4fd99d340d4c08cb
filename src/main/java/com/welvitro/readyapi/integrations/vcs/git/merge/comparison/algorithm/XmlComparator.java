/*
 * Compares three versions of a project configuration (ours, theirs and their common base) as
 * trees, and keeps the merge outcome under one internal root. compare must run first: it builds
 * that root and seeds the comparison with the three project trees plus a tree converted from the
 * result document. processNewElement descends into a node by comparing its simple, single and
 * multi children in that order, writing into the node's result. autoMerge and the three tree-model
 * getters all read the same root, and autoMerge throws NullPointerException if compare has not
 * run.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.BaseInternalTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.ConfigTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalRoot;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.XmlTreeNodeFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.RootUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;

import javax.swing.tree.DefaultTreeModel;

public class XmlComparator extends AbstractComparator<InternalXmlTreeNode, ConfigTreeNode> {

    private final ProjectConfig leftConfig;
    private final ProjectConfig rightConfig;
    private final ProjectConfig baseConfig;
    private final SoapuiProjectDocumentConfig resultMergeConfig;

    /**
     * Replaced by each compare call and null until the first one.
     */
    private InternalRoot root;

    public XmlComparator(ProjectConfig leftConfig, ProjectConfig rightConfig, ProjectConfig baseConfig, SoapuiProjectDocumentConfig result) {
        super(XmlTreeNodeFactory.instance());
        this.leftConfig = leftConfig;
        this.rightConfig = rightConfig;
        this.baseConfig = baseConfig;
        this.resultMergeConfig = result;
    }

    @Override
    public void compare() {
        root = new InternalRoot();

        ConfigTreeNode left = createProjectConfigTreeNode(leftConfig);
        ConfigTreeNode right = createProjectConfigTreeNode(rightConfig);
        ConfigTreeNode base = createProjectConfigTreeNode(baseConfig);
        // Each version is wrapped as a one-element list so the project root goes through the same
        // list comparison as nested nodes. The result tree is converted with an empty name, where
        // the three inputs use SoapuiProject.
        compareLists(
                Collections.singletonList(left),
                Collections.singletonList(right),
                Collections.singletonList(base),
                ConfigTreeNode.convertXmlObjectToTree(resultMergeConfig, 1, "", null),
                root,
                false);
    }

    @Override
    public void autoMerge() {
        // With true, a node whose change is on one side takes that side, while CONFLICT falls back
        // to base, as BaseInternalTreeNode.fillResult shows.
        root.fillResult(true);
    }

    /**
     * Each getter wraps the same root in a new UI root with a different mode, so the three views
     * show one comparison from different sides.
     */
    public DefaultTreeModel getLeftTreeModel() {
        return createTree(new RootUITreeNode(root, UITreeNode.Mode.OURS));
    }

    public DefaultTreeModel getRightTreeModel() {
        return createTree(new RootUITreeNode(root, UITreeNode.Mode.THEIRS));
    }

    public DefaultTreeModel getResultTreeModel() {
        return createTree(new RootUITreeNode(root, UITreeNode.Mode.RESULT));
    }

    /**
     * Example: a child found in CONFLICT under a parent in REMOVED_THEIRS is reported as
     * REMOVED_THEIRS. When state is CONFLICT, parent must be non-null or getState throws.
     */
    @Override
    protected State determineRealState(State state, BaseInternalTreeNode parent) {
        // a conflict below a removed parent takes over the parent's removal state
        if (state == State.CONFLICT && (parent.getState() == State.REMOVED_OURS || parent.getState() == State.REMOVED_THEIRS)) {
            state = parent.getState();
        }
        return state;
    }

    /**
     * The UI root is filled from the internal root before Swing wraps it, and every call builds a
     * fresh model.
     */
    private DefaultTreeModel createTree(RootUITreeNode rootTempTreeNode) {
        fillNewRoot(rootTempTreeNode, root);
        return new DefaultTreeModel(rootTempTreeNode);
    }

    /**
     * Natural String order is case-sensitive, so "Z" sorts before "a"; a null key on either side
     * throws NullPointerException.
     */
    @Override
    protected Comparator<String> getElementKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        };
    }

    /**
     * A side missing at this node contributes an empty map, so all its children count as absent on
     * that side. The three groups are compared separately into the same result node, and only the
     * multi children pass true as the last flag.
     */
    @Override
    protected void processNewElement(InternalXmlTreeNode internalTreeNode) {
        ConfigTreeNode left = internalTreeNode.getOurs();
        ConfigTreeNode right = internalTreeNode.getTheirs();
        ConfigTreeNode base = internalTreeNode.getBase();

        SortedMap<String, List<ConfigTreeNode>> leftChildren;
        SortedMap<String, List<ConfigTreeNode>> rightChildren;
        SortedMap<String, List<ConfigTreeNode>> baseChildren;

        leftChildren = left == null ? Collections.emptySortedMap() : left.getSimpleChildren();
        rightChildren = right == null ? Collections.emptySortedMap() : right.getSimpleChildren();
        baseChildren = base == null ? Collections.emptySortedMap() : base.getSimpleChildren();
        compareMaps(internalTreeNode, leftChildren, rightChildren, baseChildren, internalTreeNode.getResult(), false);

        leftChildren = left == null ? Collections.emptySortedMap() : left.getSingleChildren();
        rightChildren = right == null ? Collections.emptySortedMap() : right.getSingleChildren();
        baseChildren = base == null ? Collections.emptySortedMap() : base.getSingleChildren();
        compareMaps(internalTreeNode, leftChildren, rightChildren, baseChildren, internalTreeNode.getResult(), false);

        leftChildren = left == null ? Collections.emptySortedMap() : left.getMultiChildren();
        rightChildren = right == null ? Collections.emptySortedMap() : right.getMultiChildren();
        baseChildren = base == null ? Collections.emptySortedMap() : base.getMultiChildren();
        compareMaps(internalTreeNode, leftChildren, rightChildren, baseChildren, internalTreeNode.getResult(), true);
    }

    /**
     * The 1 and null arguments match the result tree's conversion in compare; only the name
     * differs.
     */
    private ConfigTreeNode createProjectConfigTreeNode(ProjectConfig projectConfig) {
        return ConfigTreeNode.convertXmlObjectToTree(projectConfig, 1, "SoapuiProject", null);
    }
}
