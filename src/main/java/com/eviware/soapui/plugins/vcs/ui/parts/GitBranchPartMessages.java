/*
 * Holds the log message and analytics event name used when switching branches.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

public interface GitBranchPartMessages {
    String PROJECT_SAVE_LOG_ERROR_MESSAGE = "Unable to save the project";
    String ANALYTICS_EVENT_NAME = "Switch Branch";
}
