/*
 * Holds integer key codes and key locations with the same values as the matching
 * java.awt.event.KeyEvent constants: arrows, Enter and Shift as VK codes, and left and right as
 * KEY_LOCATION values.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

public class MergeConflictKeyActions {

    public static final int RIGHT_ARROW_KEY_EVENT = 39;
    public static final int LEFT_ARROW_KEY_EVENT = 37;
    public static final int UP_ARROW_KEY_EVENT = 38;
    public static final int DOWN_ARROW_KEY_EVENT = 40;
    public static final int ENTER_KEY_EVENT = 10;
    public static final int SHIFT_KEY_EVENT = 16;

    public static final int LEFT_LOCATION = 2;
    public static final int RIGHT_LOCATION = 3;
}
