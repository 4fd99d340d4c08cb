package com.welvitro.ready.ui.toolbar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ToolbarStateProvider {
    boolean isRunActionEnabled();
}
