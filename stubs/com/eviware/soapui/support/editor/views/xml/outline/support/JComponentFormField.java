package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.x.impl.swing.AbstractSwingXFormField;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A form field that just shows a given component (a button, a table); it has no value.
 */
public class JComponentFormField extends AbstractSwingXFormField<JComponent> {
    public JComponentFormField(JComponent component) {
        super(component);
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }
}
