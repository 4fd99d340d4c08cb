/*
 * Adapts a three-way diff to Java lists: length is the list size, and two positions match when
 * their elements are equal.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import java.util.List;

public class ListDiff<T> extends AbstractDiff<List<T>> {

    public ListDiff(List<T> left, List<T> right, List<T> base, boolean noConflictMerge) {
        super(left, right, base, noConflictMerge);
    }

    @Override
    protected int getLength(List<T> sequence) {
        return sequence.size();
    }

    @Override
    protected boolean equals(List<T> left, List<T> right, int indexLeft, int indexRight) {
        // A null element at indexLeft throws NullPointerException, while a null on the right
        // simply compares unequal.
        return left.get(indexLeft).equals(right.get(indexRight));
    }
}
