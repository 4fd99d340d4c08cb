package com.welvitro.ready.util;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a button.
 */
public class RoundedButton extends JButton {
    public RoundedButton() {
    }

    public RoundedButton(Action action) {
        super(action);
    }
}
