package com.welvitro.ready.module;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: shows the modal
 * dialogs of toolbar actions, centred on the screen.
 */
public class ToolbarActionAssistant {
    public void showDialog(SimpleDialog dialog) {
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
