package com.eviware.soapui.support.components;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An inspector that puts the focus on a given component when shown.
 */
public class JFocusableComponentInspector<T extends JComponent> extends JComponentInspector<T> {
    private final JComponent focusable;

    public JFocusableComponentInspector(T component, JComponent focusable, String title, String description,
                                        boolean contentHandler) {
        super(component, title, description, contentHandler);
        this.focusable = focusable;
    }

    @Override
    public void activate() {
        focusable.requestFocusInWindow();
    }
}
