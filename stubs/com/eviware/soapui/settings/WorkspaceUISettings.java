package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface WorkspaceUISettings {
    String HIDE_MINIMIZE_BUTTON = "WorkspaceUISettings@hide_minimize_button";
    String HIDE_UNDOCK_BUTTON = "WorkspaceUISettings@hide_undock_button";
    String TAB_SIZE_POLICY = "WorkspaceUISettings@tab_size_policy";
    String WORKSPACE_TYPE = "WorkspaceUISettings@workspace_type";
}
