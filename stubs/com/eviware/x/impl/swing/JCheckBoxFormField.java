package com.eviware.x.impl.swing;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A check box whose value is "true" or "false".
 */
public class JCheckBoxFormField extends AbstractSwingXFormField<JCheckBox> {
    public JCheckBoxFormField(String text) {
        super(new JCheckBox(text));
        getComponent().setOpaque(false);
        getComponent().addItemListener(e -> {
            boolean selected = e.getStateChange() == ItemEvent.SELECTED;
            fireValueChanged(String.valueOf(selected), String.valueOf(!selected));
        });
    }

    @Override
    public String getValue() {
        return String.valueOf(getComponent().isSelected());
    }

    @Override
    public void setValue(String value) {
        getComponent().setSelected(Boolean.parseBoolean(value));
    }
}
