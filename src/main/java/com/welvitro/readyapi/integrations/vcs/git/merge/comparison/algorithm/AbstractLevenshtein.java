/*
 * Computes an edit distance between two sequences that allows only insertions and deletions at
 * cost 1, with equal elements matched for free, and derives from the chosen path which elements of
 * each sequence are paired. Subclasses give the length and element equality. getDistance fills a
 * memoized matrix recursively from the bottom-right corner and records each step in reverse, and
 * the index maps replay those steps backwards. Results are cached per instance, and the working
 * matrices are released once used.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import java.util.Arrays;

public abstract class AbstractLevenshtein<SequenceType> {
    /**
     * Marks an index with no counterpart in the other sequence.
     */
    public static final int ABSENT = -1;

    private static final int FINISH_VALUE = 140;

    protected final SequenceType left;
    protected final SequenceType right;
    /**
     * -1 until computed.
     */
    private int distance = -1;
    private int[][] matrix;
    /**
     * Step taken into each cell: -1 drops a left element, 1 drops a right element, and the
     * untouched default 0 means a diagonal match.
     */
    private int[][] reverse;
    protected int[] commonPartsLeftToRight;
    protected int[] commonPartsRightToLeft;

    public AbstractLevenshtein(SequenceType left, SequenceType right) {
        this.left = left;
        this.right = right;
    }

    protected abstract int getLength(SequenceType sequence);

    protected abstract boolean equals(int indexLeft, int indexRight);

    public int getDistance() {
        if (distance == -1) {
            initialize();
            distance = getDistance(getLength(left), getLength(right));
            matrix = null;
        }
        return distance;
    }

    /**
     * Walks the recorded steps back from the last elements. Example: left abc and right ac give
     * distance 1 and the map [0, ABSENT, 1]. The returned array is a clone.
     */
    public int[] getCommonPartsLeftToRightMap() {
        if (commonPartsLeftToRight == null) {
            getDistance();
            commonPartsLeftToRight = new int[getLength(left)];
            int i = getLength(left) - 1;
            int j = getLength(right) - 1;
            // The loop ends when both indexes pass -1, that is on reaching cell (0, 0).
            while (i >= 0 || j >= 0) {
                switch (reverse[i + 1][j + 1]) {
                    case -1:
                        commonPartsLeftToRight[i] = ABSENT;
                        i--;
                        break;
                    case 0:
                        commonPartsLeftToRight[i] = j;
                        i--;
                        j--;
                        break;
                    case 1:
                        j--;
                        break;
                }
            }
            reverse = null;
        }
        return commonPartsLeftToRight.clone();
    }

    /**
     * Inverts the left-to-right map; right elements that no left element maps to stay ABSENT.
     */
    public int[] getCommonPartsRightToLeftMap() {
        if (commonPartsRightToLeft == null) {
            commonPartsRightToLeft = new int[getLength(right)];
            Arrays.fill(commonPartsRightToLeft, ABSENT);

            int[] commonPartsLeftToRightMap = getCommonPartsLeftToRightMap();
            for (int iLeft = 0; iLeft < commonPartsLeftToRightMap.length; iLeft++) {
                if (commonPartsLeftToRightMap[iLeft] != ABSENT) {
                    commonPartsRightToLeft[commonPartsLeftToRightMap[iLeft]] = iLeft;
                }
            }
        }
        return commonPartsRightToLeft;
    }

    private int getDistance(int n, int m) {
        int cost = Integer.MAX_VALUE;
        int topCost = Integer.MAX_VALUE;
        int leftCost = Integer.MAX_VALUE;
        int leftTopCost = Integer.MAX_VALUE;
        if (matrix[n][m] != -1) {
            return matrix[n][m];
        }

        if (n == 0 && m == 0) {
            reverse[n][m] = FINISH_VALUE;
            matrix[n][m] = 0;
            return 0;
        }
        if (n > 0) {
            topCost = getDistance(n - 1, m) + 1;
        }
        if (m > 0) {
            leftCost = getDistance(n, m - 1) + 1;
        }
        // Matching elements allow a free diagonal step, which wins ties against both
        // single-element steps; between those two, a tie goes to dropping a right element.
        if (n > 0 && m > 0 && equals(n - 1, m - 1)) {
            leftTopCost = getDistance(n - 1, m - 1);
        }

        // The diagonal branch leaves reverse at its default 0.
        if (leftTopCost <= topCost && leftTopCost <= leftCost) {
            matrix[n][m] = leftTopCost;
            return leftTopCost;
        }
        if (topCost < leftCost) {
            cost = topCost;
            reverse[n][m] = -1;
        } else {
            cost = leftCost;
            reverse[n][m] = 1;
        }

        matrix[n][m] = cost;
        return cost;
    }

    private void initialize() {
        // Matrix cells start at -1 as the not-yet-computed mark, while reverse keeps Java's zero
        // default.
        matrix = new int[getLength(left) + 1][getLength(right) + 1];
        reverse = new int[getLength(left) + 1][getLength(right) + 1];
        for (int i = 0; i <= getLength(left); i++) {
            for (int j = 0; j <= getLength(right); j++) {
                matrix[i][j] = -1;
            }
        }
    }
}
