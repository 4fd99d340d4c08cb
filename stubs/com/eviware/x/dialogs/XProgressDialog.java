package com.eviware.x.dialogs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A dialog that runs a worker while it shows its progress.
 */
public interface XProgressDialog {
    Object run(Worker worker) throws Exception;

    void setDeterminate();

    void setIndeterminate();

    void setVisible(boolean visible);

    void setCancelLabel(String label);
}
