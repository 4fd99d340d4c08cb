/*
 * Constant display strings; the dialog title is built from the panel title and reads "GitLab
 * Enterprise Authentication".
 */
package com.welvitro.readyapi.integrations.vcs.git;

public class GitLabMessages {

	public static final String PROFILE_PANEL_TITLE = "GitLab Enterprise";
	public static final String SET_AUTH_PARAMETERS_DIALOG_TITLE = PROFILE_PANEL_TITLE + " Authentication";
}
