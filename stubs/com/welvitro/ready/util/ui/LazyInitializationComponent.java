package com.welvitro.ready.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a panel whose content
 * is made by {@link #initialize()} when it is first shown or asked for, and kept afterwards.
 */
public abstract class LazyInitializationComponent extends JPanel {
    private Component content;

    protected LazyInitializationComponent() {
        super(new BorderLayout());
    }

    protected abstract Component initialize();

    public Component get() {
        if (content == null) {
            content = initialize();
            if (content != null) {
                add(content, BorderLayout.CENTER);
                revalidate();
            }
        }
        return content;
    }

    public boolean isInitialized() {
        return content != null;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        get();
    }
}
