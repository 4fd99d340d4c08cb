package com.welvitro.soapui.ui.components;

import javax.swing.JLabel;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DescriptionComponent extends JLabel {
    private int maxWidth = -1;

    public DescriptionComponent() {
        setFocusable(true);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return maxWidth > 0 && size.width > maxWidth ? new Dimension(maxWidth, size.height) : size;
    }
}
