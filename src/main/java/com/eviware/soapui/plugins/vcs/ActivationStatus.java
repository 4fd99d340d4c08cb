package com.eviware.soapui.plugins.vcs;

/**
 * How activating version control for a project ended.
 */
public enum ActivationStatus {
    /**
     * A cancel is reported apart from a failure.
     */
    SUCCESSFUL, FAILED, CANCELLED
}
