package com.eviware.soapui.ui.readydialog.components;

import com.welvitro.soapui.ui.components.Button;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiButton extends Button {
    public ReadyApiButton() {
    }

    public ReadyApiButton(String text) {
        super(text);
    }

    public ReadyApiButton(Action action) {
        super(action);
    }
}
