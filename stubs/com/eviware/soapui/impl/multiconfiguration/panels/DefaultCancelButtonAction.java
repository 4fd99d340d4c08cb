package com.eviware.soapui.impl.multiconfiguration.panels;

import javax.swing.AbstractAction;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * "Cancel": closes the dialog it belongs to.
 */
public class DefaultCancelButtonAction extends AbstractAction {
    private final Window dialog;

    public DefaultCancelButtonAction(Window dialog) {
        super("Cancel");
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
