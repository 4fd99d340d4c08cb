package com.welvitro.ready.ui.panel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class ReadyApiModulePanel extends JPanel {
    protected ReadyApiModulePanel() {
        super(new BorderLayout());
        setBackground(Color.WHITE);
    }
}
