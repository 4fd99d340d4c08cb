package com.welvitro.ready.ui.style.gradient;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestItemComponent {
    boolean isDiff();

    Object getAssociatedItem();
}
