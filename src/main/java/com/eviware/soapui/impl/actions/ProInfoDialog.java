/*
 * Builds a small modal message box with a single OK button that closes it.
 */
package com.eviware.soapui.impl.actions;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * The notice shown when the test case generated for an imported API opens.
 */
public class ProInfoDialog extends JDialog {
    public ProInfoDialog() {
        // With no owner frame and modal set, showing the dialog blocks the caller until OK closes
        // it.
        super((Frame) null, "Information", true);
        JLabel label = new JLabel("This feature requires a license.");
        label.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        getContentPane().add(label, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter also presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
        // A null reference centres the dialog on the screen.
        setLocationRelativeTo(null);
    }
}
