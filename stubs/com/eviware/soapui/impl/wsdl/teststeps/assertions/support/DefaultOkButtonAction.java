package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import javax.swing.AbstractAction;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * "OK": closes the dialog it belongs to; subclasses do their work first.
 */
public class DefaultOkButtonAction extends AbstractAction {
    protected final Window dialog;

    public DefaultOkButtonAction(Window dialog) {
        this(dialog, "OK");
    }

    public DefaultOkButtonAction(Window dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
