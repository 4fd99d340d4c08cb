/*
 * Builds a three-way alignment of two edited sequences against their common base and classifies
 * each aligned row, using the length and element-equality hooks that subclasses supply for their
 * sequence type. Each side is first aligned with base through an insert/delete edit-distance map,
 * and base elements kept on both sides become anchors. By default the gaps between anchors are
 * filled by zipping leftover elements row by row; when noConflictMerge is set, a second
 * left-to-right alignment inside each gap is used instead, and it avoids elements already tied to
 * base. Every row goes through writeLine, which advances the shared last*Index cursors that each
 * later step starts from, records the row with its State and raises hasConflicts. The rows are
 * computed once, lazily, on the first call to getEqualElementsMap or hasConflicts, after which the
 * working state is released.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDiff<SequenceType> {
    /**
     * Tells which side an ExclusionData index belongs to.
     */
    private enum IndexType {
        LEFT,
        RIGHT
    }

    private final SequenceType left;
    private final SequenceType right;
    private final SequenceType base;
    /**
     * Chooses the gap-filling strategy in determineEqualElementsMap; the three-argument
     * constructor passes false.
     */
    private final boolean noConflictMerge;
    /**
     * Cached output, null until the first call of getEqualElementsMap.
     */
    private DiffElement[] equalElementsMap;
    private boolean hasConflicts = false;
    /**
     * Base-to-side index maps shared with findEqualElementsInLeftAndRight; only the no-conflict
     * path fills these fields, and generateResult clears them.
     */
    private int[] commonPartsBaseToLeft;
    private int[] commonPartsBaseToRight;
    /**
     * Index of the last left, right and base element written to result, so -1 means none yet;
     * every gap starts at last + 1.
     */
    private int lastLeftIndex = -1;
    private int lastRightIndex = -1;
    private int lastBaseIndex = -1;
    /**
     * Rows are appended in output order; set to null once the array is produced, so the build must
     * not run twice on one instance.
     */
    private List<DiffElement> result = new ArrayList<>();

    public AbstractDiff(SequenceType left, SequenceType right, SequenceType base) {
        this(left, right, base, false);
    }

    public AbstractDiff(SequenceType left, SequenceType right, SequenceType base, boolean noConflictMerge) {
        this.left = left;
        this.right = right;
        this.base = base;
        this.noConflictMerge = noConflictMerge;
    }

    /**
     * Number of elements in the sequence; called for the full left, right and base sequences.
     */
    protected abstract int getLength(SequenceType sequence);

    /**
     * Compares element leftIndex of leftSequence with element rightIndex of rightSequence; called
     * with the pairs (left, right), (base, left) and (base, right).
     */
    protected abstract boolean equals(SequenceType leftSequence, SequenceType rightSequence, int leftIndex,
            int rightIndex);

    /**
     * Later calls return the same cached array instance.
     */
    public DiffElement[] getEqualElementsMap() {
        if (equalElementsMap == null) {
            equalElementsMap = determineEqualElementsMap();
        }
        return equalElementsMap;
    }

    public boolean hasConflicts() {
        // force building of result
        getEqualElementsMap();
        // The flag is raised inside writeLine during the build, so it only becomes meaningful once
        // the call above has run.
        return hasConflicts;
    }

    private DiffElement[] determineEqualElementsMap() {
        if (noConflictMerge) {
            return determineNoConflictEqualElementsMap();
        }
        return determineConflictEqualElementsMap();
    }

    /**
     * For each anchor base index i, the left and right stretches since the previous anchor and the
     * base stretch before i are handed to findEqualElementsInLeftAndRight, then the anchor row is
     * written. Example: with all cursors at -1 and a first anchor at base 3 mapped to left 5 and
     * right 2, the gap is left 0..4, right 0..1, base 0..2.
     */
    private DiffElement[] determineNoConflictEqualElementsMap() {
        DiffLevenshtein diffLevenshtein = new DiffLevenshtein(base, left);
        commonPartsBaseToLeft = diffLevenshtein.getCommonPartsLeftToRightMap();
        diffLevenshtein = new DiffLevenshtein(base, right);
        commonPartsBaseToRight = diffLevenshtein.getCommonPartsLeftToRightMap();

        for (int i = 0; i < commonPartsBaseToLeft.length; i++) {
            if (commonPartsBaseToLeft[i] != AbstractLevenshtein.ABSENT
                    && commonPartsBaseToRight[i] != AbstractLevenshtein.ABSENT) {
                int startLeft = lastLeftIndex + 1;
                int startRight = lastRightIndex + 1;
                int startBase = lastBaseIndex + 1;
                int lengthLeft = commonPartsBaseToLeft[i] - startLeft;
                int lengthRight = commonPartsBaseToRight[i] - startRight;
                int lengthBase = i - startBase;
                findEqualElementsInLeftAndRight(startLeft, lengthLeft, startRight, lengthRight, startBase, lengthBase);
                writeLine(commonPartsBaseToLeft[i], commonPartsBaseToRight[i], i);
            }
        }

        // Covers the tail after the last anchor up to the end of each sequence; with no anchors at
        // all it covers all three sequences whole.
        findEqualElementsInLeftAndRight(
                lastLeftIndex + 1,
                getLength(left) - lastLeftIndex - 1,
                lastRightIndex + 1,
                getLength(right) - lastRightIndex - 1,
                lastBaseIndex + 1,
                getLength(base) - lastBaseIndex - 1);

        return generateResult();
    }

    /**
     * Fills one gap between anchors. Base elements in the gap that survive on just one side stay
     * tied to that side, and the remaining left and right elements are aligned with each other so
     * equal insertions from both sides land on one row. Rows are interleaved so that both cursors
     * only move forward.
     */
    private void findEqualElementsInLeftAndRight(int startLeft, int lengthLeft,
            int startRight, int lengthRight,
            int startBase, int lengthBase) {
        // Collects, in base order, the window-relative offsets of side elements already claimed by
        // a base element, so the left-to-right alignment cannot pair them; a base element found on
        // the left is recorded for the left only.
        List<ExclusionData> exclusionData = new ArrayList<>();
        for (int i = startBase; i < lengthBase + startBase; i++) {
            if (commonPartsBaseToLeft[i] != AbstractLevenshtein.ABSENT) {
                exclusionData.add(new ExclusionData(commonPartsBaseToLeft[i] - startLeft, IndexType.LEFT));
            } else if (commonPartsBaseToRight[i] != AbstractLevenshtein.ABSENT) {
                exclusionData.add(new ExclusionData(commonPartsBaseToRight[i] - startRight, IndexType.RIGHT));
            }
        }

        // Indexes in the maps it returns are relative to startLeft and startRight, hence the
        // additions and subtractions below.
        DiffWithExclusionsRangeLevenshtein diffRangeLevenshtein = new DiffWithExclusionsRangeLevenshtein(
                left, right, startLeft, startRight, lengthLeft, lengthRight,
                exclusionData.toArray(new ExclusionData[exclusionData.size()]));
        int[] commonPartsLeftToRightMap = diffRangeLevenshtein.getCommonPartsLeftToRightMap();
        int[] commonPartsRightToLeftMap = diffRangeLevenshtein.getCommonPartsRightToLeftMap();
        // For each base element tied to one side, the elements of that side before it are flushed
        // first; a left element paired with a right one is preceded by the right-only rows that
        // the pairing skips, then written as a paired row with no base.
        for (int i = startBase; i < lengthBase + startBase; i++) {
            if (commonPartsBaseToLeft[i] != AbstractLevenshtein.ABSENT) {
                for (int iLeft = lastLeftIndex + 1; iLeft < commonPartsBaseToLeft[i]; iLeft++) {
                    if (commonPartsLeftToRightMap[iLeft - startLeft] != AbstractLevenshtein.ABSENT) {
                        for (int iRight = lastRightIndex + 1; iRight < commonPartsLeftToRightMap[iLeft - startLeft]
                                + startRight; iRight++) {
                            writeLine(AbstractLevenshtein.ABSENT, iRight, AbstractLevenshtein.ABSENT);
                        }
                        writeLine(iLeft, commonPartsLeftToRightMap[iLeft - startLeft] + startRight,
                                AbstractLevenshtein.ABSENT);
                    } else {
                        writeLine(iLeft, AbstractLevenshtein.ABSENT, AbstractLevenshtein.ABSENT);
                    }
                }
                // The base element itself, present on the left only.
                writeLine(commonPartsBaseToLeft[i], AbstractLevenshtein.ABSENT, i);
            } else if (commonPartsBaseToRight[i] != AbstractLevenshtein.ABSENT) {
                for (int iRight = lastRightIndex + 1; iRight < commonPartsBaseToRight[i]; iRight++) {
                    if (commonPartsRightToLeftMap[iRight - startRight] != AbstractLevenshtein.ABSENT) {
                        for (int iLeft = lastLeftIndex + 1; iLeft < commonPartsRightToLeftMap[iRight - startRight]
                                + startLeft; iLeft++) {
                            writeLine(iLeft, AbstractLevenshtein.ABSENT, AbstractLevenshtein.ABSENT);
                        }
                        writeLine(commonPartsRightToLeftMap[iRight - startRight] + startLeft, iRight,
                                AbstractLevenshtein.ABSENT);
                    } else {
                        writeLine(AbstractLevenshtein.ABSENT, iRight, AbstractLevenshtein.ABSENT);
                    }
                }
                // Mirror case for a base element present on the right only.
                writeLine(AbstractLevenshtein.ABSENT, commonPartsBaseToRight[i], i);
            }
        }

        // Pairs lying after the last base-tied element of the gap are emitted here, each preceded
        // by the unpaired left and right elements before it.
        for (int j = lastLeftIndex + 1; j < commonPartsLeftToRightMap.length + startLeft; j++) {
            if (commonPartsLeftToRightMap[j - startLeft] != AbstractLevenshtein.ABSENT) {
                for (int iLeft = lastLeftIndex + 1; iLeft < j; iLeft++) {
                    writeLine(iLeft, AbstractLevenshtein.ABSENT, AbstractLevenshtein.ABSENT);
                }
                for (int iRight = lastRightIndex + 1; iRight < startRight + commonPartsLeftToRightMap[j - startLeft];
                        iRight++) {
                    writeLine(AbstractLevenshtein.ABSENT, iRight, AbstractLevenshtein.ABSENT);
                }
                writeLine(j, startRight + commonPartsLeftToRightMap[j - startLeft], AbstractLevenshtein.ABSENT);
            }
        }

        // What remains of the gap on each side becomes single-side rows; these loops do nothing
        // when earlier steps already reached the window end.
        for (int iLeft = lastLeftIndex + 1; iLeft < startLeft + lengthLeft; iLeft++) {
            writeLine(iLeft, AbstractLevenshtein.ABSENT, AbstractLevenshtein.ABSENT);
        }

        for (int iRight = lastRightIndex + 1; iRight < startRight + lengthRight; iRight++) {
            writeLine(AbstractLevenshtein.ABSENT, iRight, AbstractLevenshtein.ABSENT);
        }
    }

    /**
     * Zips each gap between anchors, so the k-th leftover left, right and base elements share a
     * row and determineState decides whether it is a change, an addition or a conflict. Example:
     * after an anchor at left 2, right 3, base 2, a next anchor at base 5 mapped to left 4 and
     * right 7 yields rows (left 3, right 4, base 3), (right 5, base 4), (right 6) and then the
     * anchor (left 4, right 7, base 5).
     */
    private DiffElement[] determineConflictEqualElementsMap() {
        DiffLevenshtein diffLevenshtein = new DiffLevenshtein(base, left);
        // These locals shadow the fields of the same name, which this path leaves null.
        int[] commonPartsBaseToLeft = diffLevenshtein.getCommonPartsLeftToRightMap();
        int[] commonPartsLeftToBase = diffLevenshtein.getCommonPartsRightToLeftMap();
        diffLevenshtein = new DiffLevenshtein(base, right);
        int[] commonPartsBaseToRight = diffLevenshtein.getCommonPartsLeftToRightMap();
        int[] commonPartsRightToBase = diffLevenshtein.getCommonPartsRightToLeftMap();

        for (int i = 0; i < commonPartsBaseToLeft.length; i++) {
            if (commonPartsBaseToLeft[i] != AbstractLevenshtein.ABSENT
                    && commonPartsBaseToRight[i] != AbstractLevenshtein.ABSENT) {
                int iLeft = lastLeftIndex + 1;
                int iRight = lastRightIndex + 1;
                int iBase = lastBaseIndex + 1;
                while (iLeft < commonPartsBaseToLeft[i] || iRight < commonPartsBaseToRight[i] || iBase < i) {
                    writeLine(iLeft < commonPartsBaseToLeft[i]
                                    ? iLeft : AbstractLevenshtein.ABSENT,
                            iRight < commonPartsBaseToRight[i]
                                    ? iRight : AbstractLevenshtein.ABSENT,
                            iBase < i
                                    ? iBase : AbstractLevenshtein.ABSENT
                    );
                    iLeft++;
                    iRight++;
                    iBase++;
                }
                writeLine(commonPartsBaseToLeft[i], commonPartsBaseToRight[i], i);
            } else if (commonPartsBaseToLeft[i] != AbstractLevenshtein.ABSENT) {
                // Base element kept only on the left: the left and base gaps are zipped, and a
                // right index joins a row only when it is below the right length and has no
                // counterpart in base.
                int iLeft = lastLeftIndex + 1;
                int iRight = lastRightIndex + 1;
                int iBase = lastBaseIndex + 1;
                while (iLeft < commonPartsBaseToLeft[i] || iBase < i) {
                    writeLine(iLeft < commonPartsBaseToLeft[i] ? iLeft : AbstractLevenshtein.ABSENT,
                            iRight < getLength(right) && commonPartsRightToBase[iRight] == AbstractLevenshtein.ABSENT
                                    ? iRight : AbstractLevenshtein.ABSENT,
                            iBase < i ? iBase : AbstractLevenshtein.ABSENT);
                    lastRightIndex = iRight;
                    iLeft++;
                    iRight++;
                    iBase++;
                }
                // The base element goes on a row with its left match and, if the next right
                // element has no base counterpart, with that element too; the pre-increment moves
                // the right cursor past it.
                writeLine(commonPartsBaseToLeft[i],
                        lastRightIndex + 1 < getLength(right)
                                && commonPartsRightToBase[lastRightIndex + 1] == AbstractLevenshtein.ABSENT
                                ? (++lastRightIndex) : AbstractLevenshtein.ABSENT,
                        i);
            } else if (commonPartsBaseToRight[i] != AbstractLevenshtein.ABSENT) {
                // Mirror case for a base element kept only on the right, zipping the right and
                // base gaps with left elements that have no base counterpart.
                int iLeft = lastLeftIndex + 1;
                int iRight = lastRightIndex + 1;
                int iBase = lastBaseIndex + 1;
                while (iRight < commonPartsBaseToRight[i] || iBase < i) {
                    writeLine(iLeft < getLength(left) && commonPartsLeftToBase[iLeft] == AbstractLevenshtein.ABSENT
                                    ? iLeft : AbstractLevenshtein.ABSENT,
                            iRight < commonPartsBaseToRight[i] ? iRight : AbstractLevenshtein.ABSENT,
                            iBase < i ? iBase : AbstractLevenshtein.ABSENT);
                    iLeft++;
                    iRight++;
                    iBase++;
                }
                writeLine(lastLeftIndex + 1 < getLength(left)
                                && commonPartsLeftToBase[lastLeftIndex + 1] == AbstractLevenshtein.ABSENT
                                ? (++lastLeftIndex) : AbstractLevenshtein.ABSENT,
                        commonPartsBaseToRight[i],
                        i
                );
            }
        }

        // Tail after the last anchor: the remaining elements of all three sequences are zipped to
        // their ends.
        int iLeft = lastLeftIndex + 1;
        int iRight = lastRightIndex + 1;
        int iBase = lastBaseIndex + 1;
        while (iLeft < getLength(left) || iRight < getLength(right) || iBase < getLength(base)) {
            writeLine(iLeft < getLength(left) ? iLeft : AbstractLevenshtein.ABSENT,
                    iRight < getLength(right) ? iRight : AbstractLevenshtein.ABSENT,
                    iBase < getLength(base) ? iBase : AbstractLevenshtein.ABSENT);
            iLeft++;
            iRight++;
            iBase++;
        }

        return generateResult();
    }

    /**
     * Rows with neither a left nor a right index are dropped without moving any cursor, so a base
     * element removed on both sides never appears in the output.
     */
    private void writeLine(int iLeft, int iRight, int iBase) {
        if (iLeft == AbstractLevenshtein.ABSENT && iRight == AbstractLevenshtein.ABSENT) {
            return;
        }
        State state = determineState(iLeft, iRight, iBase);
        result.add(new DiffElement(iBase, iLeft, iRight, state));
        updateLastIndex(iLeft, iRight, iBase);
        if (state == State.CONFLICT) {
            hasConflicts = true;
        }
    }

    private void updateLastIndex(int iLeft, int iRight, int iBase) {
        if (iLeft != AbstractLevenshtein.ABSENT) {
            lastLeftIndex = iLeft;
        }
        if (iRight != AbstractLevenshtein.ABSENT) {
            lastRightIndex = iRight;
        }
        if (iBase != AbstractLevenshtein.ABSENT) {
            lastBaseIndex = iBase;
        }
    }

    /**
     * Classifies a row, treating left as ours and right as theirs. Without base, it is an addition
     * on the side present, or SAVED when both sides agree. With base, a missing side while the
     * other equals base is a removal on the missing side; both present gives SAVED when left
     * equals right, otherwise a change on the side that differs from base. Every other
     * combination, such as one side missing while the other changed, is CONFLICT.
     */
    private State determineState(int iLeft, int iRight, int iBase) {
        if (iLeft == AbstractLevenshtein.ABSENT && iRight == AbstractLevenshtein.ABSENT) {
            return State.SAVED;
        }
        if (iBase == AbstractLevenshtein.ABSENT) {
            if (iLeft == AbstractLevenshtein.ABSENT) {
                return State.ADDED_THEIRS;
            } else if (iRight == AbstractLevenshtein.ABSENT) {
                return State.ADDED_OURS;
            } else if (equals(left, right, iLeft, iRight)) {
                return State.SAVED;
            } else {
                return State.CONFLICT;
            }
        }
        if (iLeft == AbstractLevenshtein.ABSENT) {
            if (equals(base, right, iBase, iRight)) {
                return State.REMOVED_OURS;
            }
        } else if (iRight == AbstractLevenshtein.ABSENT) {
            if (equals(base, left, iBase, iLeft)) {
                return State.REMOVED_THEIRS;
            }
        } else {
            if (equals(left, right, iLeft, iRight)) {
                return State.SAVED;
            }
            if (equals(base, right, iBase, iRight)) {
                return State.CHANGED_OURS;
            }
            if (equals(base, left, iBase, iLeft)) {
                return State.CHANGED_THEIRS;
            }
        }
        return State.CONFLICT;
    }

    /**
     * Hands out the rows as an array and drops the working lists and maps.
     */
    private DiffElement[] generateResult() {
        DiffElement[] array = result.toArray(new DiffElement[result.size()]);
        commonPartsBaseToLeft = null;
        commonPartsBaseToRight = null;
        result = null;
        return array;
    }

    /**
     * Adapts AbstractLevenshtein to this diff's hooks. Inside it, left and right resolve to the
     * inherited fields of the pair this instance was built with, not to the outer diff's sides, so
     * new DiffLevenshtein(base, left) compares base elements with left elements.
     */
    private class DiffLevenshtein extends AbstractLevenshtein<SequenceType> {
        public DiffLevenshtein(SequenceType left, SequenceType right) {
            super(left, right);
        }

        @Override
        protected int getLength(SequenceType sequence) {
            return AbstractDiff.this.getLength(sequence);
        }

        @Override
        protected boolean equals(int indexLeft, int indexRight) {
            return AbstractDiff.this.equals(left, right, indexLeft, indexRight);
        }
    }

    /**
     * Aligns only the windows [startLeft, startLeft + lengthLeft) and [startRight, startRight +
     * lengthRight); the algorithm sees 0-based indexes, which equals shifts back to absolute ones.
     */
    private class DiffRangeLevenshtein extends DiffLevenshtein {
        private final int startLeft;
        private final int startRight;
        private final int lengthLeft;
        private final int lengthRight;

        public DiffRangeLevenshtein(SequenceType left, SequenceType right,
                int startLeft, int startRight, int lengthLeft, int lengthRight) {
            super(left, right);
            // super.getLength gives the full sequence length, so each window must fit inside its
            // whole sequence.
            if (startLeft + lengthLeft > super.getLength(left)) {
                throw new IllegalArgumentException();
            }
            if (startRight + lengthRight > super.getLength(right)) {
                throw new IllegalArgumentException();
            }

            this.startLeft = startLeft;
            this.startRight = startRight;
            this.lengthLeft = lengthLeft;
            this.lengthRight = lengthRight;
        }

        @Override
        protected int getLength(SequenceType sequence) {
            // Identity comparison with the two sequences this instance holds; any other argument
            // is rejected.
            if (sequence == left) {
                return lengthLeft;
            } else if (sequence == right) {
                return lengthRight;
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        protected boolean equals(int indexLeft, int indexRight) {
            return super.equals(startLeft + indexLeft, startRight + indexRight);
        }
    }

    /**
     * A position, relative to the start of its window, that a base element already holds on the
     * given side.
     */
    private static class ExclusionData {
        public final int index;
        public final IndexType type;

        private ExclusionData(int index, IndexType type) {
            this.index = index;
            this.type = type;
        }
    }

    private class DiffWithExclusionsRangeLevenshtein extends DiffRangeLevenshtein {
        private final ExclusionData[] exclusionData;

        public DiffWithExclusionsRangeLevenshtein(SequenceType left, SequenceType right, int startLeft, int startRight,
                int lengthLeft, int lengthRight, ExclusionData[] exclusionData) {
            super(left, right, startLeft, startRight, lengthLeft, lengthRight);
            this.exclusionData = exclusionData;
        }

        /**
         * True when either index is an excluded position of its own side.
         */
        private boolean isAnyExcluded(int indexLeft, int indexRight) {
            for (ExclusionData exclusionData : this.exclusionData) {
                if (exclusionData.index == indexLeft && exclusionData.type == IndexType.LEFT) {
                    return true;
                }
                if (exclusionData.index == indexRight && exclusionData.type == IndexType.RIGHT) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Rejects a left-right pair that would break base order. Exclusion list positions follow
         * base order, so the pair must fit after the last left and right exclusion below it and
         * before the first one above it. Example: exclusions [left 2, right 1] reject left 0 with
         * right 3, because left 0 must precede list position 0 while right 3 must follow position
         * 1.
         */
        private boolean rangesIntersection(int indexLeft, int indexRight) {
            int startRangeLeft = -1;
            int endRangeLeft = exclusionData.length;
            int startRangeRight = -1;
            int endRangeRight = exclusionData.length;
            for (int i = 0; i < exclusionData.length; i++) {
                if (exclusionData[i].type == IndexType.LEFT) {
                    if (exclusionData[i].index < indexLeft) {
                        startRangeLeft = i;
                    } else if (indexLeft < exclusionData[i].index) {
                        endRangeLeft = Math.min(endRangeLeft, i);
                    }
                } else if (exclusionData[i].type == IndexType.RIGHT) {
                    if (exclusionData[i].index < indexRight) {
                        startRangeRight = i;
                    } else if (indexRight < exclusionData[i].index) {
                        endRangeRight = Math.min(endRangeRight, i);
                    }
                }
            }

            if (Math.max(startRangeLeft, startRangeRight) > Math.min(endRangeLeft, endRangeRight)) {
                return false;
            }

            return true;
        }

        @Override
        protected boolean equals(int indexLeft, int indexRight) {
            // Blocked pairs return false before the elements are ever compared.
            if (isAnyExcluded(indexLeft, indexRight)) {
                return false;
            }

            if (!rangesIntersection(indexLeft, indexRight)) {
                return false;
            }
            return super.equals(indexLeft, indexRight);
        }
    }
}
