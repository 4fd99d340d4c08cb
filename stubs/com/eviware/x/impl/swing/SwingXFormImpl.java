package com.eviware.x.impl.swing;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.XFormTextField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A form laid out in a JGoodies FormLayout: labels in column 2, fields in column 4, one row
 * each. The first row is an empty spacer (callers may remove it).
 */
public class SwingXFormImpl implements XForm {
    private static final String DEFAULT_COLUMNS = "5px, left:pref, 5px, fill:default:grow, 5px";

    private String name;
    private final FormLayout layout;
    private final JPanel panel;
    private final CellConstraints cc = new CellConstraints();
    private final Map<String, XFormField> fields = new LinkedHashMap<>();

    public SwingXFormImpl(String name) {
        this(name, new FormLayout(DEFAULT_COLUMNS));
    }

    public SwingXFormImpl(String name, FormLayout layout) {
        this.name = name;
        this.layout = layout;
        this.panel = new JPanel(layout);
        layout.appendRow(RowSpec.decode("5px"));
    }

    public JPanel getPanel() {
        return panel;
    }

    public FormLayout getLayout() {
        return layout;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    private int appendRow(boolean multiRow) {
        layout.appendRow(RowSpec.decode(multiRow ? "top:pref" : "pref"));
        int row = layout.getRowCount();
        layout.appendRow(RowSpec.decode("5px"));
        return row;
    }

    private int fieldColumns() {
        return Math.max(1, Math.min(3, layout.getColumnCount() - 1));
    }

    @Override
    public XFormField addComponent(String name, XFormField field) {
        JComponent component = field instanceof AbstractSwingXFormField
                ? ((AbstractSwingXFormField<?>) field).getComponent() : null;
        int row = appendRow(field.isMultiRow());
        if (component != null) {
            if (name != null && layout.getColumnCount() >= 4) {
                JLabel label = new JLabel(name);
                panel.add(label, cc.xy(2, row));
                ((AbstractSwingXFormField<?>) field).setLabel(label);
                panel.add(component, cc.xy(4, row));
            } else {
                panel.add(component, cc.xyw(Math.min(2, layout.getColumnCount()), row, fieldColumns()));
            }
        }
        fields.put(name, field);
        return field;
    }

    @Override
    public XFormTextField addTextField(String name, String description, FieldType type) {
        XFormTextField field;
        if (type == FieldType.TEXTAREA) {
            field = new JTextAreaFormField();
        } else if (type == FieldType.FILE || type == FieldType.FOLDER || type == FieldType.FILE_OR_FOLDER
                || type == FieldType.PROJECT_FILE || type == FieldType.PROJECT_FOLDER) {
            field = new JFileFormField(description, type);
        } else if (type == FieldType.PASSWORD) {
            field = new JTextFieldFormField(new JPasswordField(30));
        } else {
            field = new JTextFieldFormField(new JTextField(30));
        }
        field.setToolTip(description);
        addComponent(name, field);
        return field;
    }

    @Override
    public XFormField addCheckBox(String name, String description) {
        JCheckBoxFormField field = new JCheckBoxFormField(description);
        addComponent(name, field);
        return field;
    }

    @Override
    public XFormOptionsField addComboBox(String name, Object[] values, String description) {
        JComboBoxFormField field = new JComboBoxFormField(values);
        field.setToolTip(description);
        addComponent(name, field);
        return field;
    }

    @Override
    public void addSeparator() {
        addSeparator(null);
    }

    @Override
    public void addSeparator(String label) {
        int row = appendRow(false);
        int column = Math.min(2, layout.getColumnCount());
        if (label != null) {
            panel.add(new JLabel(label), cc.xy(column, row));
            row = appendRow(false);
        }
        panel.add(new JSeparator(), cc.xyw(column, row, fieldColumns()));
    }

    @Override
    public void setOptions(String name, Object[] values) {
        XFormField field = getComponent(name);
        if (field instanceof XFormOptionsField) {
            ((XFormOptionsField) field).setOptions(values);
        }
    }

    @Override
    public String getComponentValue(String name) {
        XFormField field = getComponent(name);
        return field == null ? null : field.getValue();
    }

    @Override
    public void setComponentValue(String name, String value) {
        XFormField field = getComponent(name);
        if (field != null) {
            field.setValue(value);
        }
    }

    @Override
    public XFormField getComponent(String name) {
        return fields.get(name);
    }

    @Override
    public XFormField getFormField(String name) {
        return fields.get(name);
    }

    @Override
    public XFormField[] getFormFields() {
        return fields.values().toArray(new XFormField[0]);
    }

    public String[] getFieldNames() {
        return fields.keySet().toArray(new String[0]);
    }

    @Override
    public StringToStringMap getValues() {
        StringToStringMap values = new StringToStringMap();
        fields.forEach((key, field) -> {
            if (key != null) {
                values.put(key, field.getValue());
            }
        });
        return values;
    }

    @Override
    public void setValues(StringToStringMap values) {
        values.forEach(this::setComponentValue);
    }

    @Override
    public void setFormFieldProperty(String name, Object value) {
        for (XFormField field : fields.values()) {
            field.setProperty(name, value);
        }
    }

    @Override
    public void setComponentVisibility(XFormField field, boolean visible) {
        field.setVisible(visible);
    }

    @Override
    public boolean getComponentVisibility(XFormField field) {
        return field.isVisible();
    }
}
