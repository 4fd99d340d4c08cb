package com.welvitro.ready.ui.inspector;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface InspectorPanel {
    Object getSource();

    void release();

    JComponent getComponent();

    String getLabel();

    void setLabel(String label);

    boolean isLabelEditable();

    Color getBackgroundColor();
}
