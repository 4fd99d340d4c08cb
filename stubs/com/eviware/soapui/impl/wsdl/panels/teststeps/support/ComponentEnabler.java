package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Components that a step panel enables and disables together, e.g. while its test case runs.
 */
public class ComponentEnabler {
    private final List<JComponent> components = new ArrayList<>();

    public void add(JComponent component) {
        if (component != null) {
            components.add(component);
        }
    }

    public void remove(JComponent component) {
        components.remove(component);
    }

    public void setEnabled(boolean enabled) {
        for (JComponent component : components) {
            component.setEnabled(enabled);
        }
    }
}
