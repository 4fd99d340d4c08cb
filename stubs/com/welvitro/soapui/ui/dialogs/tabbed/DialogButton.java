package com.welvitro.soapui.ui.dialogs.tabbed;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a button at the
 * bottom of a tabbed dialog. The active tab supplies the action the button runs.
 */
public interface DialogButton {
    String getLabel();

    boolean isCancel();

    boolean isDefault();
}
