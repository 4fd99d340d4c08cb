package com.welvitro.soapui.ui.components;

import javax.swing.Action;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ButtonBuilder {
    protected Color enabledColor;
    protected Color enabledBorderColor;
    protected Color enabledTextColor;
    protected Color hoveredColor;
    protected Color hoveredBorderColor;
    protected Color hoveredTextColor;
    protected Color pressedColor;
    protected Color pressedBorderColor;
    protected Color pressedTextColor;
    protected Color disabledColor;
    protected Color disabledBorderColor;
    protected Color disabledTextColor;
    protected Color checkedColor;
    protected Color checkedBorderColor;
    protected Color checkedTextColor;
    protected Font font;
    protected Font checkedFont;
    protected int height;
    protected int width;
    protected Action action;

    public static ButtonBuilder desktopWhiteButton() {
        return new ButtonBuilder();
    }

    public static ButtonBuilder preference() {
        return new ButtonBuilder();
    }

    public static ButtonBuilder mergeConflictsButton() {
        return new ButtonBuilder();
    }

    public ButtonBuilder withAction(Action action) {
        this.action = action;
        return this;
    }

    public ButtonBuilder withFont(Font font) {
        this.font = font;
        return this;
    }

    public ButtonBuilder withHeight(int height) {
        this.height = height;
        return this;
    }

    public Button build() {
        Button button = new Button();
        if (action != null) {
            button.setAction(action);
        }
        if (font != null) {
            button.setFont(font);
        }
        if (enabledColor != null) {
            button.setBackground(enabledColor);
        }
        if (enabledTextColor != null) {
            button.setForeground(enabledTextColor);
        }
        if (height > 0 || width > 0) {
            Dimension size = button.getPreferredSize();
            button.withSize(new Dimension(width > 0 ? width : size.width, height > 0 ? height : size.height));
        }
        return button;
    }
}
