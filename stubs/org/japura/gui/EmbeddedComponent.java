package org.japura.gui;

import javax.swing.JComponent;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: a component
 * shown in a combo box popup above its list.
 */
public class EmbeddedComponent {
    private final JComponent component;

    public EmbeddedComponent(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }
}
