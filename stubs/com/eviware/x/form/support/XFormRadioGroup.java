package com.eviware.x.form.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A group of radio buttons, one per option; its value is the text of the selected one.
 */
public class XFormRadioGroup extends AbstractSwingXFormField<JPanel> implements XFormOptionsField {
    private final List<Object> options = new ArrayList<>();
    private final List<JRadioButton> buttons = new ArrayList<>();
    private ButtonGroup group = new ButtonGroup();
    private String oldValue;

    public XFormRadioGroup(Object[] values) {
        super(new JPanel());
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
        getComponent().setOpaque(false);
        setOptions(values);
    }

    /** The radio button of the option with the given text, or null. */
    public JRadioButton getComponentFromGroup(String option) {
        for (int i = 0; i < options.size(); i++) {
            if (Objects.equals(String.valueOf(options.get(i)), option)) {
                return buttons.get(i);
            }
        }
        return null;
    }

    @Override
    public String getValue() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return String.valueOf(options.get(i));
            }
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        AbstractButton button = getComponentFromGroup(value);
        if (button != null) {
            button.setSelected(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        buttons.forEach(button -> button.setEnabled(enabled));
    }

    @Override
    public void addItem(Object value) {
        options.add(value);
        JRadioButton button = new JRadioButton(String.valueOf(value));
        button.setOpaque(false);
        button.addItemListener(e -> {
            if (button.isSelected()) {
                String newValue = getValue();
                String previous = oldValue;
                oldValue = newValue;
                fireValueChanged(newValue, previous);
            }
        });
        group.add(button);
        buttons.add(button);
        getComponent().add(button);
        if (buttons.size() == 1) {
            button.setSelected(true);
        }
        getComponent().revalidate();
    }

    @Override
    public void setOptions(Object[] values) {
        String previous = getValue();
        options.clear();
        buttons.clear();
        group = new ButtonGroup();
        getComponent().removeAll();
        if (values != null) {
            for (Object value : values) {
                addItem(value);
            }
        }
        if (previous != null) {
            setValue(previous);
        }
        oldValue = getValue();
        getComponent().repaint();
    }

    @Override
    public Object[] getOptions() {
        return options.toArray();
    }

    @Override
    public Object[] getSelectedOptions() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return new Object[] {options.get(i)};
            }
        }
        return new Object[0];
    }

    @Override
    public void setSelectedOptions(Object[] selected) {
        if (selected != null && selected.length > 0) {
            setValue(String.valueOf(selected[0]));
        }
    }

    @Override
    public int[] getSelectedIndexes() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return new int[] {i};
            }
        }
        return new int[0];
    }

    @Override
    public boolean isMultiRow() {
        return true;
    }
}
