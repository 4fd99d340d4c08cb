package com.welvitro.ready.ui.toolbar;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ToolbarItem {
    JComponent getComponent();

    int getToolbarIndex();

    boolean needsMargin();
}
