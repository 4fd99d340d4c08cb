/*
 * Holds one process-wide flag that package code sets and clears around a project reload, so any
 * caller can ask whether a reload is under way.
 */
package com.eviware.soapui.plugins.vcs;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks whether a project reload is currently in progress.
 */
public class VcsReloadSupport {

    /**
     * Starts false and is shared by all threads; starting twice before stopping just leaves it
     * true.
     */
    private static AtomicBoolean reloadInProgress = new AtomicBoolean();


    static void startReloading() {
        reloadInProgress.set(Boolean.TRUE);
    }

    static void stopReloading() {
        reloadInProgress.set(Boolean.FALSE);

    }

    public static boolean isReloadingProcessInProgress() {
        if (reloadInProgress.get() == Boolean.TRUE) {
            return true;
        }
        return false;
    }

}
