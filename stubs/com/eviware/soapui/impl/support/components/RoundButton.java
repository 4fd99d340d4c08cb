package com.eviware.soapui.impl.support.components;

import javax.swing.Icon;
import javax.swing.JButton;
import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A button with rounded corners and hover colours.
 */
public class RoundButton extends JButton {
    private final int arc;
    private Color highlightBackgroundColor;
    private Color borderColor;
    private Icon highlightedImage;

    public RoundButton(int arc) {
        this.arc = arc;
        setContentAreaFilled(true);
    }

    public RoundButton(int arc, Color highlightBackgroundColor, Color borderColor) {
        this(arc);
        this.highlightBackgroundColor = highlightBackgroundColor;
        this.borderColor = borderColor;
    }

    public int getArc() {
        return arc;
    }

    public Color getHighlightBackgroundColor() {
        return highlightBackgroundColor;
    }

    public void setHighlightBackgroundColor(Color highlightBackgroundColor) {
        this.highlightBackgroundColor = highlightBackgroundColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Icon getHighlightedImage() {
        return highlightedImage;
    }

    public void setHighlightedImage(Icon highlightedImage) {
        this.highlightedImage = highlightedImage;
        setRolloverIcon(highlightedImage);
    }
}
