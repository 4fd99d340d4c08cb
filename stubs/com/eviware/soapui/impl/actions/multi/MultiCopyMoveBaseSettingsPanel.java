package com.eviware.soapui.impl.actions.multi;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The settings rows (label and check box) of a copy or move dialog.
 */
public class MultiCopyMoveBaseSettingsPanel {
    private final JPanel settingsPanel = new JPanel();

    public MultiCopyMoveBaseSettingsPanel() {
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
    }

    public JPanel initSettingRow(String label, JCheckBox checkBox) {
        JPanel row = new JPanel(new BorderLayout());
        row.add(checkBox, BorderLayout.WEST);
        row.add(new JLabel(label), BorderLayout.CENTER);
        return row;
    }

    public void addNewSettingPanel(JPanel row) {
        settingsPanel.add(row);
    }

    public JPanel getSettingsPanel() {
        return settingsPanel;
    }
}
