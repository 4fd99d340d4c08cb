package com.welvitro.soapui.ui.components.textfield;

import javax.swing.JPasswordField;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PasswordField extends JPasswordField {
    private final char defaultEchoChar = getEchoChar();

    public PasswordField() {
    }

    public PasswordField withText(String text) {
        setText(text);
        return this;
    }

    public PasswordField withName(String name) {
        setName(name);
        return this;
    }

    public PasswordField withHidePassword(boolean hide) {
        setEchoChar(hide ? defaultEchoChar : (char) 0);
        return this;
    }
}
