/*
 * Keeps three per-thread flags marking whether the current thread is inside a commit, a project
 * share or a project update. Each start call sets its flag and the matching stop call clears it,
 * so the two should be paired, usually in a finally block as reloadProject does. The query methods
 * report true only between those calls on the same thread.
 */
package com.eviware.soapui.plugins.vcs;

public class VcsLoadSaveSupport {
    /**
     * Each flag is a ThreadLocal, so a commit started on one thread is invisible to checks made on
     * any other thread.
     */
    private static final ThreadLocal<Boolean> isCommitting = new ThreadLocal<Boolean>();
    private static final ThreadLocal<Boolean> isSharing = new ThreadLocal<Boolean>();
    private static final ThreadLocal<Boolean> isUpdating = new ThreadLocal<Boolean>();

    public static void startCommit() {
        isCommitting.set(Boolean.TRUE);
    }

    public static void stopCommit() {
        // Using remove() leaves no entry behind, so a pooled thread starts its next task with the
        // flag unset.
        isCommitting.remove();
    }

    public static boolean isCommitInProgress() {
        // The identity comparison works because the start methods store the Boolean.TRUE constant;
        // an unset flag reads as null and yields false.
        if (isCommitting.get() == Boolean.TRUE) {
            return true;
        }

        return false;
    }

    public static void startShareProject() {
        isSharing.set(Boolean.TRUE);
    }

    public static void stopShareProject() {
        isSharing.remove();
    }

    public static boolean isShareProjectInProgress() {
        if (isSharing.get() == Boolean.TRUE) {
            return true;
        }

        return false;
    }

    public static void startUpdateProject() {
        isUpdating.set(Boolean.TRUE);
    }

    public static void stopUpdateProject() {
        isUpdating.remove();
    }

    public static boolean isUpdateProjectInProgress() {
        if (isUpdating.get() == Boolean.TRUE) {
            return true;
        }

        return false;
    }


}
