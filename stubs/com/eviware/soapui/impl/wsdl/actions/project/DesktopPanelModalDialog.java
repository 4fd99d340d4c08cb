/*
 * Shows a desktop panel in an ownerless modal dialog that closes only when the panel's
 * onClose(true) agrees.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.JDialog;
import javax.swing.WindowConstants;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DesktopPanelModalDialog extends JDialog {
    private final DesktopPanel desktopPanel;

    public DesktopPanelModalDialog(DesktopPanel desktopPanel) {
        super((Frame) null, desktopPanel.getTitle(), true);
        this.desktopPanel = desktopPanel;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().add(desktopPanel.getComponent());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (DesktopPanelModalDialog.this.desktopPanel.onClose(true)) {
                    dispose();
                }
            }
        });
        pack();
        setLocationRelativeTo(null);
    }

    public DesktopPanel getDesktopPanel() {
        return desktopPanel;
    }
}
