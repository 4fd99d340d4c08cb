package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A slot in a form that shows whatever component is set as its "component" property.
 */
public class SwingComponentFormField extends AbstractSwingXFormField<JPanel> {
    private String value;

    public SwingComponentFormField() {
        super(new JPanel(new BorderLayout()));
        getComponent().setOpaque(false);
    }

    @Override
    public void setProperty(String name, Object value) {
        super.setProperty(name, value);
        if ("component".equals(name)) {
            getComponent().removeAll();
            if (value instanceof Component) {
                getComponent().add((Component) value, BorderLayout.CENTER);
            }
            getComponent().revalidate();
            getComponent().repaint();
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
