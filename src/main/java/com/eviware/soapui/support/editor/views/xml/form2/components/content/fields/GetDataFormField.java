/*
 * Shows a text or password field joined to a Get Data button through PropertyExpansionUI, as a
 * form field whose value is the field text. For password fields, a document listener shows the
 * text in clear while it holds a property expansion and masks it otherwise. Masking uses the echo
 * character captured the first time the text changes.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.fields;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.x.impl.swing.AbstractSwingXFormField;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GetDataFormField extends AbstractSwingXFormField<JPanel> {

    private static final MessageSupport messages = MessageSupport.getMessages(GetDataFormField.class);
    private static final int defaultTextFieldColumns = 37;
    private static final int defaultPasswordTextFieldColumns = 37;
    private JTextField textField;
    private JPanel getDataFieldPanel;
    /**
     * Echo character remembered from the password field. '\0' means none has been captured yet,
     * and when used as the echo character it shows the text unmasked.
     */
    private char echoChar = '\0';


    public GetDataFormField(ModelItem modelItem) {
        // Defaults to a plain text field with a white desktop button from the button factory.
        this(modelItem, ButtonFactory.createDesktopWhiteButton(null), false);
    }

    public GetDataFormField(ModelItem modelItem, boolean isPassword) {
        this(modelItem, ButtonFactory.createDesktopWhiteButton(null), isPassword);
    }

    /**
     * PropertyExpansionUI places the given button next to the field, and the button takes its
     * tooltip from the class messages.
     */
    public GetDataFormField(ModelItem modelItem, JButton getDataButton, boolean isPassword) {
        super(new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)));

        if (isPassword) {
            textField = createJPasswordField();
        } else {
            textField = TextFieldFactory.createTextField(defaultTextFieldColumns);
        }
        getDataFieldPanel = PropertyExpansionUI.createPanelWithGetDataButton(textField, getDataButton, modelItem);

        getComponent().add(getDataFieldPanel);

        getDataButton.setToolTipText(messages.get("GetDataFormField.GetData.Button.Tooltip"));
    }

    private JPasswordField createJPasswordField() {
        final JPasswordField passwordField = TextFieldFactory.createPasswordTextField();
        passwordField.setColumns(defaultPasswordTextFieldColumns);
        passwordField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updatePasswordView();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updatePasswordView();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updatePasswordView();
            }

            // Runs on every insert, removal or attribute change. Text holding a property expansion
            // is shown readable, and any other text is masked. If no echo character was ever
            // captured, '*' is used.
            private void updatePasswordView() {
                String text = String.valueOf(passwordField.getPassword());
                if (echoChar == '\0') {
                    echoChar = passwordField.getEchoChar();
                }
                if (PropertyExpansionUtils.containsPropertyExpansion(text)) {
                    passwordField.setEchoChar('\0');
                } else {
                    if (echoChar != '\0') {
                        passwordField.setEchoChar(echoChar);
                    } else {
                        passwordField.setEchoChar('*');
                    }
                }
            }
        });

        return passwordField;
    }

    /**
     * Returns the JPasswordField when the field was built for a password, so callers can reach it
     * directly.
     */
    public JTextField getTextField() {
        return textField;
    }

    @Override
    public void setValue(String s) {
        textField.setText(s);
    }

    @Override
    public String getValue() {
        return textField.getText();
    }

    /**
     * Colours the outer panel, the data panel and each JPanel directly inside it; deeper panels
     * and children that are not panels keep their colour.
     */
    public void setBackgroundColor(Color color) {
        getComponent().setBackground(color);
        if (getDataFieldPanel != null) {
            getDataFieldPanel.setBackground(color);
            for (Component component : getDataFieldPanel.getComponents()) {
                if (component instanceof JPanel) {
                    ((JPanel) component).setBackground(color);
                }
            }
        }
    }

}
