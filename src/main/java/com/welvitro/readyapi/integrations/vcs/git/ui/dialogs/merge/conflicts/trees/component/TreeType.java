/*
 * The three tree kinds, which set icon placement, text styling and colours.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

public enum TreeType {LOCAL, RESULT, REMOTE}
