package com.eviware.soapui.ui.readydialog.components;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CancelButton extends ReadyApiButton {
    public CancelButton() {
        super("Cancel");
    }

    public CancelButton(Action action) {
        super(action);
    }
}
