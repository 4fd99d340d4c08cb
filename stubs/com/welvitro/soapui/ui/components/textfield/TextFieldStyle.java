package com.welvitro.soapui.ui.components.textfield;

import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Font;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TextFieldStyle {
    protected Color foregroundColor;
    protected Color backgroundColor;
    protected Color borderColor;
    protected Color hintColor;
    protected Font font;

    public TextFieldStyle() {
        initColors();
    }

    protected void initColors() {
        foregroundColor = UIManager.getColor("TextField.foreground");
        backgroundColor = UIManager.getColor("TextField.background");
        borderColor = Color.GRAY;
        hintColor = Color.GRAY;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Color getHintColor() {
        return hintColor;
    }

    public Font getFont() {
        return font;
    }
}
