package com.welvitro.ready.ui.actions.file;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The test history
 * database it works on is host work that can't happen here, so performing it does nothing.
 */
public class RestoreTestHistoryAction extends AbstractAction {
    public RestoreTestHistoryAction() {
        super("Restore Test History");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
