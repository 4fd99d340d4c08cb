package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Font;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ComboBoxStyle {
    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private Color fontColor = new Color(0x33, 0x33, 0x33);
    private Color backgroundColor = Color.WHITE;
    private Color borderColor = new Color(0xD1, 0xD5, 0xDA);

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }
}
