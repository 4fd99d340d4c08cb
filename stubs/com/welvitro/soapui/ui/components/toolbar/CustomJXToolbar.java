package com.welvitro.soapui.ui.components.toolbar;

import com.eviware.soapui.support.components.JXToolBar;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CustomJXToolbar extends JXToolBar {
    public void setBackgroundColor(Color color) {
        setBackground(color);
        setOpaque(color != null);
    }
}
