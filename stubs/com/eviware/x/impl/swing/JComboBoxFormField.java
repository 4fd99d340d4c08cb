package com.eviware.x.impl.swing;

import javax.swing.JComboBox;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A combo box field whose component is the combo box itself.
 */
public class JComboBoxFormField extends JBaseComboBoxFormField<JComboBox<Object>> {
    public JComboBoxFormField(Object[] values) {
        this(createComboBox(values));
    }

    private JComboBoxFormField(JComboBox<Object> comboBox) {
        super(comboBox, comboBox);
    }
}
