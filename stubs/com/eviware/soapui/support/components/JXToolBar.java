package com.eviware.soapui.support.components;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real, non-floatable tool bar with fixed-size items, glue and gaps.
 */
public class JXToolBar extends JToolBar {
    public static final int STANDARD_COMPONENT_HEIGHT = 22;

    public JXToolBar() {
        setFloatable(false);
    }

    public <T extends JComponent> T addFixed(T component) {
        if (!(component instanceof JLabel)) {
            Dimension size = component.getPreferredSize();
            component.setMaximumSize(new Dimension(size.width, Math.max(size.height, STANDARD_COMPONENT_HEIGHT)));
        }
        add(component);
        return component;
    }

    public void addGlue() {
        add(Box.createHorizontalGlue());
    }

    public void addRelatedGap() {
        addSpace(3);
    }

    public void addUnrelatedGap() {
        addSpace(7);
    }

    public void addSpace(int width) {
        add(Box.createHorizontalStrut(width));
    }

    public <T extends JComponent> T addLabeledFixed(String label, T component) {
        add(new JLabel(label));
        addRelatedGap();
        return addFixed(component);
    }
}
