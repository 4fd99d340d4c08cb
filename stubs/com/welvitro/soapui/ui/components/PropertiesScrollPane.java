package com.welvitro.soapui.ui.components;

import javax.swing.JScrollPane;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertiesScrollPane extends JScrollPane {
    public PropertiesScrollPane(Component view) {
        super(view);
    }
}
