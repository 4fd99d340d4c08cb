package com.eviware.x.impl.swing;

import java.awt.event.ItemEvent;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import com.eviware.x.form.XFormOptionsField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A form field over a real combo box; its value is the text of the selected item.
 */
public abstract class JBaseComboBoxFormField<T extends JComponent> extends AbstractSwingXFormField<T>
        implements XFormOptionsField {
    private final JComboBox<Object> comboBox;
    private String oldValue;

    protected JBaseComboBoxFormField(T component, JComboBox<Object> comboBox) {
        super(component);
        this.comboBox = comboBox;
        oldValue = getValue();
        comboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                String newValue = getValue();
                String previous = oldValue;
                oldValue = newValue;
                fireValueChanged(newValue, previous);
            }
        });
    }

    protected static JComboBox<Object> createComboBox(Object[] values) {
        return new JComboBox<>(new DefaultComboBoxModel<>(values == null ? new Object[0] : values));
    }

    public JComboBox<Object> getComboBoxComponent() {
        return comboBox;
    }

    @Override
    public String getValue() {
        Object selected = comboBox.getSelectedItem();
        return selected == null ? null : selected.toString();
    }

    /** Selects the item whose text is the value; an editable box takes any text. */
    @Override
    public void setValue(String value) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);
            if (item != null && Objects.equals(item.toString(), value)) {
                comboBox.setSelectedIndex(i);
                return;
            }
        }
        comboBox.setSelectedItem(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        comboBox.setEnabled(enabled);
    }

    @Override
    public void setToolTip(String toolTip) {
        comboBox.setToolTipText(toolTip);
    }

    @Override
    public void addItem(Object value) {
        comboBox.addItem(value);
    }

    @Override
    public void setOptions(Object[] values) {
        String previous = getValue();
        comboBox.setModel(new DefaultComboBoxModel<>(values == null ? new Object[0] : values));
        if (previous != null) {
            setValue(previous);
        }
        oldValue = getValue();
    }

    @Override
    public Object[] getOptions() {
        Object[] options = new Object[comboBox.getItemCount()];
        for (int i = 0; i < options.length; i++) {
            options[i] = comboBox.getItemAt(i);
        }
        return options;
    }

    @Override
    public Object[] getSelectedOptions() {
        Object selected = comboBox.getSelectedItem();
        return selected == null ? new Object[0] : new Object[] {selected};
    }

    @Override
    public void setSelectedOptions(Object[] options) {
        if (options != null && options.length > 0) {
            comboBox.setSelectedItem(options[0]);
        }
    }

    @Override
    public int[] getSelectedIndexes() {
        int index = comboBox.getSelectedIndex();
        return index < 0 ? new int[0] : new int[] {index};
    }
}
