package com.eviware.x.dialogs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A job run by a progress dialog: construct does the work, finished follows it.
 */
public interface Worker {
    Object construct(XProgressMonitor monitor);

    void finished();

    boolean onCancel();

    abstract class WorkerAdapter implements Worker {
        @Override
        public void finished() {
        }

        @Override
        public boolean onCancel() {
            return false;
        }
    }
}
