package com.welvitro.ready.ui.panel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RunnableDesktopPanel<T> {
}
