package com.welvitro.ready.ui.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JTextAreaBuilder {
    private int rows;
    private int columns;
    private Border border;
    private String text;
    private Color foreground;
    private Color background;
    private Font font;

    public JTextAreaBuilder withRows(int rows) {
        this.rows = rows;
        return this;
    }

    public JTextAreaBuilder withColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public JTextAreaBuilder withBorder(Border border) {
        this.border = border;
        return this;
    }

    public JTextAreaBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public JTextAreaBuilder withForeground(Color foreground) {
        this.foreground = foreground;
        return this;
    }

    public JTextAreaBuilder withBackground(Color background) {
        this.background = background;
        return this;
    }

    public JTextAreaBuilder withFont(Font font) {
        this.font = font;
        return this;
    }

    public JTextArea build() {
        JTextArea area = new JTextArea(text, rows, columns);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        if (border != null) {
            area.setBorder(border);
        }
        if (foreground != null) {
            area.setForeground(foreground);
        }
        if (background != null) {
            area.setBackground(background);
        }
        if (font != null) {
            area.setFont(font);
        }
        return area;
    }
}
