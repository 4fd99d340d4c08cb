package com.eviware.x.impl.swing;

import javax.swing.JDialog;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormOptionsField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A modal JDialog over forms: values are read and written by field name across all forms,
 * and the return value tells how the dialog was closed.
 */
public abstract class SwingXFormDialog implements XFormDialog {
    private int returnValue = CANCEL_OPTION;

    public abstract JDialog getDialog();

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    @Override
    public int getReturnValue() {
        return returnValue;
    }

    @Override
    public boolean show() {
        returnValue = CANCEL_OPTION;
        getDialog().setVisible(true);
        return returnValue == OK_OPTION;
    }

    @Override
    public StringToStringMap show(StringToStringMap values) {
        setValues(values);
        show();
        return getValues();
    }

    @Override
    public void setVisible(boolean visible) {
        getDialog().setVisible(visible);
    }

    /** Runs the validators of the visible fields; the first failure is shown and focused. */
    @Override
    public boolean validate() {
        for (XForm form : getForms()) {
            for (XFormField field : form.getFormFields()) {
                if (!field.isVisible()) {
                    continue;
                }
                ValidationMessage[] messages = field.validate();
                if (messages != null && messages.length > 0) {
                    UISupport.showErrorMessage(messages[0].getMessage());
                    if (field instanceof AbstractSwingXFormField) {
                        ((AbstractSwingXFormField<?>) field).getComponent().requestFocusInWindow();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public XFormField getFormField(String name) {
        for (XForm form : getForms()) {
            XFormField field = form.getFormField(name);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    @Override
    public void setValues(StringToStringMap values) {
        if (values != null) {
            values.forEach(this::setValue);
        }
    }

    @Override
    public StringToStringMap getValues() {
        StringToStringMap values = new StringToStringMap();
        for (XForm form : getForms()) {
            values.putAll(form.getValues());
        }
        return values;
    }

    @Override
    public void setValue(String name, String value) {
        XFormField field = getFormField(name);
        if (field != null) {
            field.setValue(value);
        }
    }

    @Override
    public String getValue(String name) {
        XFormField field = getFormField(name);
        return field == null ? null : field.getValue();
    }

    @Override
    public int getValueIndex(String name) {
        XFormField field = getFormField(name);
        if (field instanceof XFormOptionsField) {
            int[] indexes = ((XFormOptionsField) field).getSelectedIndexes();
            return indexes.length == 0 ? -1 : indexes[0];
        }
        return -1;
    }

    @Override
    public boolean getBooleanValue(String name) {
        return Boolean.parseBoolean(getValue(name));
    }

    @Override
    public void setBooleanValue(String name, boolean value) {
        setValue(name, String.valueOf(value));
    }

    @Override
    public int getIntValue(String name, int defaultValue) {
        try {
            return Integer.parseInt(getValue(name).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Override
    public void setIntValue(String name, int value) {
        setValue(name, String.valueOf(value));
    }

    @Override
    public void setOptions(String name, Object[] options) {
        XFormField field = getFormField(name);
        if (field instanceof XFormOptionsField) {
            ((XFormOptionsField) field).setOptions(options);
        }
    }

    @Override
    public void setFormFieldProperty(String name, Object value) {
        for (XForm form : getForms()) {
            form.setFormFieldProperty(name, value);
        }
    }

    @Override
    public void setWidth(int width) {
        getDialog().setSize(width, getDialog().getHeight());
    }

    @Override
    public void setSize(int width, int height) {
        getDialog().setSize(width, height);
    }

    @Override
    public void setResizable(boolean resizable) {
        getDialog().setResizable(resizable);
    }

    @Override
    public void adjustSize() {
        getDialog().pack();
    }

    @Override
    public void release() {
        getDialog().dispose();
    }
}
