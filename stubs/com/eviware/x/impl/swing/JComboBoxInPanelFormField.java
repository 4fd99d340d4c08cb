package com.eviware.x.impl.swing;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A combo box field whose component is a panel holding the combo box.
 */
public class JComboBoxInPanelFormField extends JBaseComboBoxFormField<JPanel> {
    public JComboBoxInPanelFormField(Object[] values) {
        this(createComboBox(values));
    }

    private JComboBoxInPanelFormField(JComboBox<Object> comboBox) {
        super(new JPanel(new BorderLayout()), comboBox);
        getComponent().add(comboBox, BorderLayout.WEST);
    }
}
