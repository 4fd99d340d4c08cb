package com.eviware.x.impl.swing;

import javax.swing.JLabel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A read-only text shown in a form.
 */
public class JLabelFormField extends AbstractSwingXFormField<JLabel> {
    public JLabelFormField(String text) {
        super(new JLabel(text));
    }

    @Override
    public String getValue() {
        return getComponent().getText();
    }

    @Override
    public void setValue(String value) {
        getComponent().setText(value);
    }
}
