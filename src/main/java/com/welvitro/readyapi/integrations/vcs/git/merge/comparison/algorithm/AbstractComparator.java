/*
 * Base for three-way merge comparators that turn left, right and base element lists into a tree of
 * internal nodes. compareMaps groups children by key, and compareLists diffs each group with
 * ListDiff. detectMovedElements then pairs additions with matching removals on the other side, and
 * each resulting entry becomes a node appended under the parent. Subclasses set the key order,
 * adjust each state and handle each new node. fillNewRoot later copies the finished internal tree
 * into UI tree nodes.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.BaseInternalTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.TreeNodeFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

import javax.annotation.Nullable;

public abstract class AbstractComparator<InternalTreeNodeType extends BaseInternalTreeNode, ComparableElementType> {
	
	private final TreeNodeFactory<InternalTreeNodeType, ComparableElementType> treeNodeFactory;
	/**
	 * Sticky flag. Once any compared element ends up CONFLICT it stays true for the life of this
	 * comparator.
	 */
	private boolean hasConflicts = false;
	
	/**
	 * Constructs a AbstractComparator with given TreeNodeFactory
	 */
	protected AbstractComparator(TreeNodeFactory<InternalTreeNodeType, ComparableElementType> treeNodeFactory) {
		this.treeNodeFactory = treeNodeFactory;
	}

	protected abstract Comparator<String> getElementKeyComparator();

	/**
	 * Called after the node is already attached to its parent, so subclasses can descend into it.
	 */
	protected abstract void processNewElement(InternalTreeNodeType newElement);
	/**
	 * Turns the raw diff state into the final one, with the parent node as context.
	 */
	protected abstract State determineRealState(State initialState, BaseInternalTreeNode parent);

	/**
	 * Starts comparison
	 */
	public abstract void compare();

	/**
	 * Auto merge without conflicts.
	 */
	public abstract void autoMerge();

	/**
	 * Entries are processed in diff order and appended after any children the parent already has.
	 * Calls for several keys therefore accumulate under the same parent.
	 */
	protected void compareLists(List<ComparableElementType> left, List<ComparableElementType> right, List<ComparableElementType> base,
			ComparableElementType parentResult, BaseInternalTreeNode parent, boolean noConflictsMerge) {
		ListDiff<ComparableElementType> diff = new ListDiff<>(left, right, base, noConflictsMerge);
		DiffElement[] equalElementsMap = diff.getEqualElementsMap();
		equalElementsMap = detectMovedElements(equalElementsMap, left, right);
		for (DiffElement diffElement : equalElementsMap) {
			ComparableElementType leftNode = getTreeNodeFromList(left, diffElement.left);
			ComparableElementType rightNode = getTreeNodeFromList(right, diffElement.right);
			ComparableElementType baseNode = getTreeNodeFromList(base, diffElement.base);
			State state = determineRealState(diffElement.state, parent);

			hasConflicts = hasConflicts || state == State.CONFLICT;
			InternalTreeNodeType internalTreeNode = treeNodeFactory.createInternal(leftNode, rightNode, baseNode, parentResult, state);

			// Inserting at the current child count appends, which keeps nodes in diff order.
			parent.insert(internalTreeNode, parent.getChildren().size());
			processNewElement(internalTreeNode);
		}
	}

	/**
	 * Entries are walked in order. An ADDED_OURS entry whose left element equals the right element
	 * of an unpaired REMOVED_OURS or ADDED_THEIRS entry becomes one SAVED entry; ADDED_THEIRS is
	 * matched the same way. For example, ADDED_OURS with left index 2 holding X, paired with
	 * REMOVED_OURS at base 0 and right 1 also holding X, gives SAVED(base 0, left 2, right 1).
	 * Paired indices are recorded so the partner is skipped if it comes later.
	 */
	private DiffElement[] detectMovedElements(DiffElement[] equalElementsMap, List<ComparableElementType> left, List<ComparableElementType> right) {
		Set<Integer> movedIndexLeft = new HashSet<>();
		Set<Integer> movedIndexRight = new HashSet<>();
		List<DiffElement> result = new ArrayList<>();
		for (DiffElement diffElement : equalElementsMap) {
			// Skips a removal whose index was already consumed as the partner of an earlier
			// addition.
			if ((diffElement.state == State.REMOVED_OURS && movedIndexRight.contains(diffElement.right))
					|| (diffElement.state == State.REMOVED_THEIRS && movedIndexLeft.contains(diffElement.left))) {
				continue;
			}
			if (diffElement.state == State.ADDED_OURS) {
				if (movedIndexLeft.contains(diffElement.left)) {
					continue;
				}
				ComparableElementType itemLeft = getTreeNodeFromList(left, diffElement.left);
				for (DiffElement element : equalElementsMap) {
					if (movedIndexRight.contains(element.right)) {
						continue;
					}
					if (element.state == State.REMOVED_OURS || element.state == State.ADDED_THEIRS) {
						ComparableElementType itemRight = getTreeNodeFromList(right, element.right);
						if (itemLeft.equals(itemRight)) {
							diffElement = new DiffElement(element.base, diffElement.left, element.right, State.SAVED);
							movedIndexRight.add(element.right);
							movedIndexLeft.add(diffElement.left);
							// Drops the partner if it was already added to the result earlier in
							// the loop.
							result.remove(element);
							break;
						}
					}
				}
			} else if (diffElement.state == State.ADDED_THEIRS) {
				if (movedIndexRight.contains(diffElement.right)) {
					continue;
				}
				ComparableElementType itemRight = getTreeNodeFromList(right, diffElement.right);
				for (DiffElement element : equalElementsMap) {
					if (movedIndexLeft.contains(element.left)) {
						continue;
					}
					if (element.state == State.REMOVED_THEIRS || element.state == State.ADDED_OURS) {
						ComparableElementType itemLeft = getTreeNodeFromList(left, element.left);
						if (itemLeft.equals(itemRight)) {
							diffElement = new DiffElement(element.base, element.left, diffElement.right, State.SAVED);
							movedIndexLeft.add(element.left);
							movedIndexRight.add(diffElement.right);
							result.remove(element);
							break;
						}
					}
				}
			}

			result.add(diffElement);
		}
		// Removals left unpaired become additions on the side that still holds the element, with
		// the base index cleared to -1.
		for (int i = 0; i < result.size(); i++) {
			DiffElement element = result.get(i);
			if (element.state == State.REMOVED_OURS) {
				result.set(i, new DiffElement(-1, -1, element.right, State.ADDED_THEIRS));
			} else if (element.state == State.REMOVED_THEIRS) {
				result.set(i, new DiffElement(-1, element.left, -1, State.ADDED_OURS));
			}
		}
		return result.toArray(new DiffElement[0]);
	}

	protected void compareMaps(BaseInternalTreeNode parent, SortedMap<String, List<ComparableElementType>> leftChildren, SortedMap<String, List<ComparableElementType>> rightChildren,
			SortedMap<String, List<ComparableElementType>> baseChildren, ComparableElementType parentResult, boolean noConflictsMerge) {
		// The TreeSet merges keys from all three maps without duplicates and orders them with the
		// subclass comparator. A key missing on one side yields an empty list for that side.
		Set<String> allNodeNames = new TreeSet<>(getElementKeyComparator());
		allNodeNames.addAll(baseChildren.keySet());
		allNodeNames.addAll(leftChildren.keySet());
		allNodeNames.addAll(rightChildren.keySet());
		for (String key : allNodeNames) {
			List<ComparableElementType> leftChildrenList = leftChildren.getOrDefault(key, Collections.emptyList());
			List<ComparableElementType> rightChildrenList = rightChildren.getOrDefault(key, Collections.emptyList());
			List<ComparableElementType> baseChildrenList = baseChildren.getOrDefault(key, Collections.emptyList());
			compareLists(leftChildrenList, rightChildrenList, baseChildrenList, parentResult, parent, noConflictsMerge);
		}
	}

	@Nullable
	protected ComparableElementType getTreeNodeFromList(List<ComparableElementType> list, int index) {
		// A negative index marks an element absent on that side, as with the -1 entries from
		// detectMovedElements.
		if (index < 0) {
			return null;
		}
		return list.get(index);
	}
	
	/**
	 * Recursive, depth-first copy that keeps each child at the same index it had in the internal
	 * tree.
	 */
	protected void fillNewRoot(UITreeNode newRoot, BaseInternalTreeNode tempRoot) {
		for (int i = 0; i < tempRoot.getChildCount(); i++) {
			BaseInternalTreeNode childAt = (BaseInternalTreeNode)tempRoot.getChildAt(i);
			UITreeNode uiMergeTreeNode = treeNodeFactory.createUI(childAt);
			newRoot.insert(uiMergeTreeNode, i);
			fillNewRoot(uiMergeTreeNode, childAt);
		}
	}

	public boolean hasConflicts() {
		return hasConflicts;
	}
}
