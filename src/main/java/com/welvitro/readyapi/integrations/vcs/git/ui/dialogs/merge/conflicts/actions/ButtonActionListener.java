package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions;

/**
 * Defines buttons action listener interface
 */
public interface ButtonActionListener {

    /**
     * Called only for a button that is enabled at click time, so implementations need not recheck
     * state.
     */
    void onButtonAction(ButtonAction buttonAction);
}
