package com.welvitro.ready.ui.actions;

/**
 * Listener for project creation
 */
public interface ProjectCreatedListener {
    /**
     * Uses a boxed Boolean, so implementations may receive null.
     */
    void projectCreated(Boolean called);
}
