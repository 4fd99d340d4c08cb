package com.eviware.soapui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an action that does
 * nothing.
 */
public class EmptyAction extends AbstractAction {
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
