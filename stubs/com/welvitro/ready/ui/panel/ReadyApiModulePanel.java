package com.welvitro.ready.ui.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a module panel that
 * adds what {@link #build()} makes when {@link #doBuild()} is called.
 */
public abstract class ReadyApiModulePanel extends JPanel {
    protected ReadyApiModulePanel() {
        super(new BorderLayout());
        setBackground(Color.WHITE);
    }

    protected void doBuild() {
        Component component = build();
        if (component != null) {
            add(component);
        }
    }

    protected Component build() {
        return null;
    }
}
