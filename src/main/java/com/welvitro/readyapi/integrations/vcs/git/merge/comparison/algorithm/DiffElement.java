/*
 * One aligned row of a three-way diff: indexes into base, left and right, ABSENT where a sequence
 * has no element, plus the row's State.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

public class DiffElement {
    public final int base;
    public final int left;
    public final int right;

    public final State state;

    public DiffElement(int base, int left, int right, State state) {
        this.base = base;
        this.left = left;
        this.right = right;
        this.state = state;
    }
}
