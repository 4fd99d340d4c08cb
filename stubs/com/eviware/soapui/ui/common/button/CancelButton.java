package com.eviware.soapui.ui.common.button;

import com.welvitro.soapui.ui.components.Button;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CancelButton extends Button {
    public CancelButton() {
        super("Cancel");
    }

    public CancelButton(Action action) {
        super(action);
    }
}
