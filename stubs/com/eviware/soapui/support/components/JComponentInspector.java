package com.eviware.soapui.support.components;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An inspector showing a given component.
 */
public class JComponentInspector<T extends Component> extends InspectorAdapter {
    public JComponentInspector(T component, String title, String description, boolean contentHandler) {
        super(asJComponent(component), title, description, contentHandler);
    }

    private static JComponent asJComponent(Component component) {
        if (component == null || component instanceof JComponent) {
            return (JComponent) component;
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }
}
