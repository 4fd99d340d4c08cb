package com.eviware.soapui.support.components;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.types.StringToStringMap;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real form: rows of a label and a component laid out with a FormLayout of five columns
 * (indent, label, gap, component, rest); components are kept by name (the label when no
 * name is given) so that their values can be read and set.
 */
public class SimpleForm {
    private final JPanel panel;
    private final FormLayout layout;
    private final CellConstraints cc = new CellConstraints();
    private final Map<String, JComponent> components = new LinkedHashMap<>();
    private final List<Component> panelComponents = new ArrayList<>();
    private String rowAlignment = "center";
    private String rowSize = "pref";
    private String rowGrow = "none";
    private int defaultTextFieldColumns = 30;
    private boolean appended;

    public SimpleForm() {
        this(5);
    }

    public SimpleForm(int indent) {
        this(indent + "px:none,left:pref,10px,left:default,5px:grow(1.0)");
    }

    public SimpleForm(String columnSpecs) {
        this(new FormLayout(columnSpecs));
    }

    public SimpleForm(FormLayout layout) {
        this.layout = layout;
        this.panel = new JPanel(layout);
    }

    public JPanel getPanel() {
        return panel;
    }

    public List<Component> getPanelComponents() {
        return panelComponents;
    }

    public boolean hasComponents() {
        return !panelComponents.isEmpty();
    }

    public Font getLabelFont() {
        return new JLabel().getFont();
    }

    public void setDefaultTextFieldColumns(int columns) {
        this.defaultTextFieldColumns = columns;
    }

    public void setRowAlignment(String alignment) {
        this.rowAlignment = alignment;
    }

    public void setRowAlignment(String alignment, String size, String grow) {
        this.rowAlignment = alignment;
        this.rowSize = size;
        this.rowGrow = grow;
    }

    private int column(int wanted) {
        return Math.min(wanted, layout.getColumnCount());
    }

    private int nextRow() {
        if (appended) {
            layout.appendRow(RowSpec.decode("5px"));
        }
        layout.appendRow(RowSpec.decode(rowAlignment + ":" + rowSize + ":" + rowGrow));
        appended = true;
        return layout.getRowCount();
    }

    private void place(Component component, int column, int row, int span) {
        int first = column(column);
        int width = Math.max(1, Math.min(span, layout.getColumnCount() - first + 1));
        panel.add(component, cc.xyw(first, row, width));
        panelComponents.add(component);
    }

    public void addSpace() {
        addSpace(5);
    }

    public void addSpace(int size) {
        layout.appendRow(RowSpec.decode(size + "px"));
    }

    public void appendSeparator() {
        int row = nextRow();
        place(new JSeparator(), 2, row, layout.getColumnCount());
    }

    public <T extends Component> T append(T component) {
        int row = nextRow();
        place(component, 2, row, layout.getColumnCount());
        return component;
    }

    public <T extends Component> T addComponent(T component) {
        return append(component);
    }

    public void removeComponent(Component component) {
        panel.remove(component);
        panelComponents.remove(component);
        components.values().remove(component);
        panel.revalidate();
    }

    public <T extends JComponent> T append(String label, T component) {
        return append(label, label, component);
    }

    public <T extends JComponent> T append(String name, String label, T component) {
        int row = nextRow();
        if (label != null) {
            JLabel jlabel = new JLabel(label.isEmpty() || label.endsWith(":") ? label : label + ":");
            jlabel.setLabelFor(component);
            place(jlabel, 2, row, 1);
        }
        place(component, 4, row, 1);
        components.put(name, component);
        return component;
    }

    public JTextField appendTextField(String label, String tooltip) {
        return appendTextField(label, label, tooltip);
    }

    public JTextField appendTextField(String name, String label, String tooltip) {
        return appendTextField(name, label, tooltip, defaultTextFieldColumns);
    }

    public JTextField appendTextField(String name, String label, String tooltip, int columns) {
        JTextField field = new JTextField(columns);
        field.setToolTipText(tooltip);
        return append(name, label, field);
    }

    public JPasswordField appendPasswordField(String label, String tooltip) {
        JPasswordField field = new JPasswordField(defaultTextFieldColumns);
        field.setToolTipText(tooltip);
        return append(label, field);
    }

    public JTextArea appendTextArea(String label, String tooltip) {
        return appendTextArea(label, label, tooltip);
    }

    public JTextArea appendTextArea(String name, String label, String tooltip) {
        JTextArea area = new JTextArea(3, defaultTextFieldColumns);
        area.setToolTipText(tooltip);
        append(name, label, new CommonJScrollPane(area));
        components.put(name, area);
        return area;
    }

    public JCheckBox appendCheckBox(String caption, String label, boolean selected) {
        JCheckBox checkBox = new JCheckBox(label, selected);
        return append(caption, caption, checkBox);
    }

    public JCheckBox appendCheckBox(String name, String label, String tooltip) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setToolTipText(tooltip);
        return append(name, label, checkBox);
    }

    public JCheckBox appendLeadingCheckBox(String name, String label, boolean selected) {
        JCheckBox checkBox = new JCheckBox(label, selected);
        int row = nextRow();
        place(checkBox, 2, row, layout.getColumnCount());
        components.put(name, checkBox);
        return checkBox;
    }

    public JComboBox appendComboBox(String label, Object[] values, String tooltip) {
        return appendComboBox(label, new DefaultComboBoxModel<>(values), tooltip);
    }

    public JComboBox appendComboBox(String name, String label, Object[] values, String tooltip) {
        JComboBox comboBox = new JComboBox(values);
        comboBox.setToolTipText(tooltip);
        return append(name, label, comboBox);
    }

    public JComboBox appendComboBox(String label, ComboBoxModel model, String tooltip) {
        JComboBox comboBox = new JComboBox(model);
        comboBox.setToolTipText(tooltip);
        return append(label, comboBox);
    }

    public JButton appendButtonWithoutLabel(String text, ActionListener listener) {
        JButton button = new JButton(text);
        if (listener != null) {
            button.addActionListener(listener);
        }
        return append(text, null, button);
    }

    public JButton addButtonWithoutLabelToTheRight(String text, ActionListener listener) {
        JButton button = new JButton(text);
        if (listener != null) {
            button.addActionListener(listener);
        }
        int row = nextRow();
        place(button, 4, row, 1);
        components.put(text, button);
        return button;
    }

    public JButton appendButton(String label, String tooltip) {
        JButton button = new JButton(label);
        button.setToolTipText(tooltip);
        return append(label, null, button);
    }

    public JButton appendButtonToRight(String label, String tooltip) {
        JButton button = new JButton(label);
        button.setToolTipText(tooltip);
        int row = nextRow();
        place(button, 4, row, 1);
        components.put(label, button);
        return button;
    }

    /** A small hint line under the field appended last. */
    public JLabel addInputFieldHintText(String text) {
        JLabel hint = new JLabel(text);
        hint.setFont(hint.getFont().deriveFont(hint.getFont().getSize2D() - 1f));
        int row = nextRow();
        place(hint, 4, row, 1);
        return hint;
    }

    public <T extends JComponent> T addComponentWithoutLabel(T component) {
        int row = nextRow();
        place(component, 4, row, 1);
        return component;
    }

    public JButton addRightButton(Action action) {
        JButton button = new JButton(action);
        int row = nextRow();
        place(button, 4, row, 1);
        return button;
    }

    public <T extends JComponent> T addLeftComponent(T component) {
        int row = nextRow();
        place(component, 2, row, 1);
        return component;
    }

    public <T extends JComponent> T addPushedRightComponent(T component) {
        int row = nextRow();
        place(component, layout.getColumnCount(), row, 1);
        return component;
    }

    public JComponent getComponent(String name) {
        return components.get(name);
    }

    public String getComponentValue(String name) {
        JComponent component = components.get(name);
        if (component instanceof JFormComponent) {
            return ((JFormComponent) component).getValue();
        }
        if (component instanceof JCheckBox) {
            return String.valueOf(((JCheckBox) component).isSelected());
        }
        if (component instanceof JComboBox) {
            Object item = ((JComboBox<?>) component).getSelectedItem();
            return item == null ? null : item.toString();
        }
        if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        return null;
    }

    public void setComponentValue(String name, String value) {
        JComponent component = components.get(name);
        if (component instanceof JFormComponent) {
            ((JFormComponent) component).setValue(value);
        } else if (component instanceof JCheckBox) {
            ((JCheckBox) component).setSelected(Boolean.parseBoolean(value));
        } else if (component instanceof JComboBox) {
            ((JComboBox<?>) component).setSelectedItem(value);
        } else if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(value);
        }
    }

    public void setValues(StringToStringMap values) {
        for (String name : components.keySet()) {
            if (values.containsKey(name)) {
                setComponentValue(name, values.get(name));
            }
        }
    }

    public StringToStringMap getValues(StringToStringMap values) {
        for (String name : components.keySet()) {
            String value = getComponentValue(name);
            if (value != null) {
                values.put(name, value);
            }
        }
        return values;
    }

    public StringToStringMap getValues() {
        return getValues(new StringToStringMap());
    }

    public void setEnabled(boolean enabled) {
        components.values().forEach(c -> c.setEnabled(enabled));
    }
}
