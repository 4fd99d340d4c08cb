package com.eviware.soapui.support.components;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.eviware.soapui.support.action.swing.ActionList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A row of buttons, one for each action of an action list.
 */
public class JButtonBar extends JPanel {
    private JButton defaultButton;

    public JButtonBar() {
        super(new FlowLayout(FlowLayout.RIGHT));
    }

    public void addActions(ActionList actions) {
        for (int i = 0; i < actions.getActionCount(); i++) {
            Action action = actions.getActionAt(i);
            if (action == null) {
                continue;
            }
            JButton button = new JButton(action);
            add(button);
            if (action == actions.getDefaultAction()) {
                defaultButton = button;
            }
        }
    }

    public JButton getDefaultButton() {
        return defaultButton;
    }
}
