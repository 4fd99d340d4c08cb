package com.welvitro.ready.ui;

import javax.swing.JToolBar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ReadyApiUi {
    JToolBar getMainToolbar();

    boolean isViewComponentVisible(String viewComponentName);
}
