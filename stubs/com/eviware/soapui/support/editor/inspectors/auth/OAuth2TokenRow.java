package com.eviware.soapui.support.editor.inspectors.auth;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One token line of an OAuth form: the token field, its status icon and text, a refresh button.
 */
public class OAuth2TokenRow {
    private final TokenType tokenType;
    private final JTextField tokenField;
    private final JLabel statusIcon;
    private final JLabel statusText;
    private final JButton refreshButton;
    private final JPanel component = new JPanel();

    public OAuth2TokenRow(TokenType tokenType, JTextField tokenField, JLabel statusIcon, JLabel statusText,
                          JButton refreshButton, JComponent extra) {
        this.tokenType = tokenType;
        this.tokenField = tokenField;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.refreshButton = refreshButton;
        component.setLayout(new BoxLayout(component, BoxLayout.X_AXIS));
        component.setOpaque(false);
        for (JComponent c : new JComponent[]{tokenField, statusIcon, statusText, refreshButton, extra}) {
            if (c != null) {
                component.add(c);
            }
        }
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    public JTextField getTokenField() {
        return tokenField;
    }

    public JLabel getStatusIcon() {
        return statusIcon;
    }

    public JLabel getStatusText() {
        return statusText;
    }

    public JButton getRefreshButton() {
        return refreshButton;
    }

    public JPanel getComponent() {
        return component;
    }
}
