package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm.FieldType;
import com.eviware.x.form.XFormTextField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A path field with a Browse button that opens the program's file or folder chooser.
 */
public class JFileFormField extends AbstractSwingXFormField<JPanel> implements XFormTextField {
    private final JTextField textField = new JTextField(30);
    private final JButton browseButton = new JButton("Browse...");
    private final FieldType type;
    private String oldValue = "";

    public JFileFormField(String title, FieldType type) {
        super(new JPanel(new BorderLayout(5, 0)));
        this.type = type;
        getComponent().setOpaque(false);
        getComponent().add(textField, BorderLayout.CENTER);
        getComponent().add(browseButton, BorderLayout.EAST);
        browseButton.addActionListener(e -> browse(title));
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

    private void browse(String title) {
        String current = textField.getText();
        File file;
        if (type == FieldType.FOLDER || type == FieldType.PROJECT_FOLDER) {
            file = UISupport.getFileDialogs().openDirectory(this, title,
                    current.isEmpty() ? null : new File(current));
        } else {
            file = UISupport.getFileDialogs().open(this, title, null, null, current.isEmpty() ? null : current);
        }
        if (file != null) {
            textField.setText(file.getAbsolutePath());
        }
    }

    public JTextField getTextField() {
        return textField;
    }

    @Override
    public String getValue() {
        return textField.getText();
    }

    @Override
    public void setValue(String value) {
        textField.setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    @Override
    public void setToolTip(String toolTip) {
        textField.setToolTipText(toolTip);
    }

    @Override
    public void setWidth(int columns) {
        textField.setColumns(columns);
    }
}
