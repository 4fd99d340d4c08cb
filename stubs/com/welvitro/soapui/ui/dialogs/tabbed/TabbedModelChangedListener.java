package com.welvitro.soapui.ui.dialogs.tabbed;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: told when a tabbed
 * dialog model changed, so the dialog updates its buttons.
 */
public interface TabbedModelChangedListener {
    void onModelChanged();
}
