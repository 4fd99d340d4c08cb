package com.eviware.soapui.impl.actions;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import java.awt.Frame;

/**
 * The notice shown when the test case generated for an imported API opens.
 */
public class ProInfoDialog extends JDialog {
    public ProInfoDialog() {
        super((Frame) null, "Information", true);
        JLabel label = new JLabel("This feature requires a license.");
        label.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        getContentPane().add(label);
        pack();
        setLocationRelativeTo(null);
    }
}
