package com.eviware.x.impl.swing;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.eviware.x.form.XFormTextField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A one-line text field (or password field); each edit is reported to the field's listeners.
 */
public class JTextFieldFormField extends AbstractSwingXFormField<JTextField> implements XFormTextField {
    private String oldValue = "";

    public JTextFieldFormField() {
        this(new JTextField(30));
    }

    public JTextFieldFormField(JTextField textField) {
        super(textField);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        });
    }

    private void changed() {
        String newValue = getValue();
        String previous = oldValue;
        oldValue = newValue;
        fireValueChanged(newValue, previous);
    }

    @Override
    public String getValue() {
        return getComponent().getText();
    }

    @Override
    public void setValue(String value) {
        getComponent().setText(value);
    }

    @Override
    public void setWidth(int columns) {
        getComponent().setColumns(columns);
    }
}
