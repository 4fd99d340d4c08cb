package com.eviware.soapui.support.components;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An inspector showing a given component.
 */
public class JComponentInspector<T extends JComponent> extends InspectorAdapter {
    public JComponentInspector(T component, String title, String description, boolean contentHandler) {
        super(component, title, description, contentHandler);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getComponent() {
        return (T) super.getComponent();
    }
}
