package com.welvitro.soapui.ui.components.textfield;

import com.eviware.soapui.support.components.JUndoableTextField;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TextField extends JUndoableTextField {
    private String hint;
    private TextFieldStyle style;

    public TextField() {
    }

    public TextField(String text) {
        super(text);
    }

    public TextField(int columns) {
        super(columns);
    }

    public TextField withText(String text) {
        setText(text);
        return this;
    }

    public TextField withHint(String hint) {
        this.hint = hint;
        setToolTipText(hint);
        return this;
    }

    public String getHint() {
        return hint;
    }

    public TextField withStyle(TextFieldStyle style) {
        this.style = style;
        if (style != null) {
            if (style.getForegroundColor() != null) {
                setForeground(style.getForegroundColor());
            }
            if (style.getBackgroundColor() != null) {
                setBackground(style.getBackgroundColor());
            }
            if (style.getFont() != null) {
                setFont(style.getFont());
            }
        }
        return this;
    }

    public TextFieldStyle getStyle() {
        return style;
    }

    public TextField withBorder(boolean border) {
        setBorder(border ? UIManager.getBorder("TextField.border") : BorderFactory.createEmptyBorder(2, 4, 2, 4));
        return this;
    }
}
