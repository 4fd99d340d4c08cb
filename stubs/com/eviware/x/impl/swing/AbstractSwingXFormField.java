package com.eviware.x.impl.swing;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormFieldValidator;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A form field around a real Swing component: keeps its listeners, validators and properties.
 */
public abstract class AbstractSwingXFormField<T extends JComponent> implements XFormField {
    private T component;
    private JComponent label;
    private final List<XFormFieldListener> listeners = new ArrayList<>();
    private final List<XFormFieldValidator> validators = new ArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();
    private boolean required;
    private String requiredMessage;

    protected AbstractSwingXFormField(T component) {
        this.component = component;
    }

    public T getComponent() {
        return component;
    }

    protected void setComponent(T component) {
        this.component = component;
    }

    /** The label the form shows beside this field; it follows the field's visibility. */
    public JComponent getLabel() {
        return label;
    }

    public void setLabel(JComponent label) {
        this.label = label;
    }

    @Override
    public abstract String getValue();

    @Override
    public abstract void setValue(String value);

    @Override
    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return component.isEnabled();
    }

    @Override
    public void setVisible(boolean visible) {
        component.setVisible(visible);
        if (label != null) {
            label.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return component.isVisible();
    }

    @Override
    public void setRequired(boolean required, String message) {
        this.required = required;
        this.requiredMessage = message;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void setToolTip(String toolTip) {
        component.setToolTipText(toolTip);
    }

    @Override
    public void addFormFieldListener(XFormFieldListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeFieldListener(XFormFieldListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addFormFieldValidator(XFormFieldValidator validator) {
        validators.add(validator);
    }

    @Override
    public void removeFormFieldValidator(XFormFieldValidator validator) {
        validators.remove(validator);
    }

    @Override
    public void addComponentEnabler(XFormField field, String value) {
        field.setEnabled(value.equals(getValue()));
        addFormFieldListener((source, newValue, oldValue) -> field.setEnabled(value.equals(newValue)));
    }

    protected void fireValueChanged(String newValue, String oldValue) {
        for (XFormFieldListener listener : new ArrayList<>(listeners)) {
            listener.valueChanged(this, newValue, oldValue);
        }
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** "preferredSize" sizes the component; every property is kept and handed back. */
    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
        if ("preferredSize".equals(name) && value instanceof Dimension) {
            component.setPreferredSize((Dimension) value);
        }
    }

    @Override
    public ValidationMessage[] validate() {
        List<ValidationMessage> messages = new ArrayList<>();
        if (required) {
            String value = getValue();
            if (value == null || value.trim().isEmpty()) {
                messages.add(new ValidationMessage(requiredMessage, this));
            }
        }
        for (XFormFieldValidator validator : validators) {
            ValidationMessage[] result = validator.validateField(this);
            if (result != null) {
                Collections.addAll(messages, result);
            }
        }
        return messages.toArray(new ValidationMessage[0]);
    }

    @Override
    public boolean isMultiRow() {
        return false;
    }
}
