package com.eviware.x.impl.swing;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.eviware.x.form.XFormTextField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A multi-line text field in a scroll pane.
 */
public class JTextAreaFormField extends AbstractSwingXFormField<JComponent> implements XFormTextField {
    private final JTextArea textArea;
    private String oldValue = "";

    public JTextAreaFormField() {
        this(new JTextArea(4, 30));
    }

    private JTextAreaFormField(JTextArea textArea) {
        super(new JScrollPane(textArea));
        this.textArea = textArea;
        textArea.getDocument().addDocumentListener(new DocumentListener() {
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

    public JTextArea getTextArea() {
        return textArea;
    }

    @Override
    public String getValue() {
        return textArea.getText();
    }

    @Override
    public void setValue(String value) {
        textArea.setText(value);
        textArea.setCaretPosition(0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textArea.setEnabled(enabled);
    }

    @Override
    public void setToolTip(String toolTip) {
        textArea.setToolTipText(toolTip);
    }

    @Override
    public void setWidth(int columns) {
        textArea.setColumns(columns);
    }

    @Override
    public boolean isMultiRow() {
        return true;
    }
}
