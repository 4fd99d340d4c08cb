package com.eviware.x.dialogs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface XProgressMonitor {
    void setProgress(int value, String message);
}
