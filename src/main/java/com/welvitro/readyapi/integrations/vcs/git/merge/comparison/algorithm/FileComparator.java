/*
 * Runs the file-level part of a three-way merge: maps from path to file version records for ours,
 * theirs and base are passed to the inherited compareMaps under a single additional-files node,
 * with paths ordered by the supplied comparator. The same node is then used by autoMerge, which
 * asks it to fill its results, by fillNewRoot, which mirrors it into a UI tree, and by
 * getFileMergeResult, which reads each child's result. New elements get no extra processing, and
 * states are used as given.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.AdditionalFilesInternalTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.BaseInternalTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.FileTreeNodeFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalFileTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.AdditionalFilesUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.RootUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.FileVersionRecord;

import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.stream.Collectors;

public class FileComparator extends AbstractComparator<InternalFileTreeNode, FileVersionRecord> {
    /**
     * The single internal node that every method here reads or fills.
     */
    private final AdditionalFilesInternalTreeNode additionalFilesNode = new AdditionalFilesInternalTreeNode();

    private final SortedMap<String, List<FileVersionRecord>> ours;
    private final SortedMap<String, List<FileVersionRecord>> theirs;
    private final SortedMap<String, List<FileVersionRecord>> base;
    private final Comparator<String> pathComparator;

    public FileComparator(
            SortedMap<String, List<FileVersionRecord>> ours,
            SortedMap<String, List<FileVersionRecord>> theirs,
            SortedMap<String, List<FileVersionRecord>> base,
            Comparator<String> pathComparator) {
        super(FileTreeNodeFactory.instance());
        this.ours = ours;
        this.theirs = theirs;
        this.base = base;
        this.pathComparator = pathComparator;
    }

    @Override
    public void autoMerge() {
        additionalFilesNode.fillResult(true);
    }

    public void fillNewRoot(RootUITreeNode root) {
        AdditionalFilesUITreeNode additionalFilesUITreeNode = new AdditionalFilesUITreeNode(additionalFilesNode);
        root.add(additionalFilesUITreeNode);
        fillNewRoot(additionalFilesUITreeNode, additionalFilesNode);
    }

    /**
     * Each child of the node is cast to InternalFileTreeNode, so any other node type there raises
     * ClassCastException; the list follows the node's child order.
     */
    public List<FileVersionRecord> getFileMergeResult() {
        return additionalFilesNode.getChildren()
                .stream()
                .map(i -> (InternalFileTreeNode) i)
                .map(InternalFileTreeNode::getResult)
                .collect(Collectors.toList());
    }

    @Override
    protected void processNewElement(InternalFileTreeNode internalTreeNode) {
        // Do nothing
    }

    @Override
    protected State determineRealState(State state, BaseInternalTreeNode parent) {
        return state;
    }

    @Override
    public void compare() {
        compareMaps(additionalFilesNode, ours, theirs, base, null, false);

    }

    @Override
    protected Comparator<String> getElementKeyComparator() {
        return pathComparator;
    }
}
