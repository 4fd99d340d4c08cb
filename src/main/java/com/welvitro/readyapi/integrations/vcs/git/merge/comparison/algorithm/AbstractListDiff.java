/*
 * Adapts the three-way diff base to lists of the same element type, with length taken from the
 * list size and matching done element by element.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

import java.util.List;

public class AbstractListDiff<T> extends AbstractDiff<List<T>> {
    public AbstractListDiff(List<T> left, List<T> right, List<T> base) {
        super(left, right, base);
    }

    @Override
    protected int getLength(List<T> list) {
        return list.size();
    }

    @Override
    protected boolean equals(List<T> left, List<T> right, int leftIndex, int rightIndex) {
        // A null element at leftIndex throws NullPointerException.
        return left.get(leftIndex).equals(right.get(rightIndex));
    }
}
