package com.welvitro.ready.ui.project;

import com.welvitro.ready.ui.actions.ProjectCreatedListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the model of the
 * project dialogs; tabs, buttons and their models come from the general tabbed dialog model.
 */
public interface TabbedDialogModel extends com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel {
    void setProjectCreatedListener(ProjectCreatedListener projectCreatedListener);

    void removeProjectCreatedListener();
}
