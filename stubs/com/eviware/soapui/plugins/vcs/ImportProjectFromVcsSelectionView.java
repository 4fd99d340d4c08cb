package com.eviware.soapui.plugins.vcs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ImportProjectFromVcsSelectionView {
    private Runnable onClose;

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }
}
