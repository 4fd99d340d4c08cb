package com.welvitro.soapui.ui.components.textarea;

import java.awt.Dimension;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a syntax text area
 * with a minimum height and extra height added to what its text needs.
 */
public class CustomSyntaxTextArea extends RSyntaxTextArea {
    private int minimumHeight;
    private int additionalHeight;

    public CustomSyntaxTextArea() {
    }

    public CustomSyntaxTextArea(int rows, int columns) {
        super(rows, columns);
    }

    public int getMinimumHeight() {
        return minimumHeight;
    }

    public void setMinimumHeight(int minimumHeight) {
        this.minimumHeight = minimumHeight;
        revalidate();
    }

    public int getAdditionalHeight() {
        return additionalHeight;
    }

    public void setAdditionalHeight(int additionalHeight) {
        this.additionalHeight = additionalHeight;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(size.width, Math.max(minimumHeight, size.height + additionalHeight));
    }
}
