package com.eviware.soapui.support.components;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.eviware.soapui.support.CommonJScrollPane;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A {@link SimpleForm} whose fields are bound to the properties of a presentation model.
 */
public class SimpleBindingForm extends SimpleForm {
    private final PresentationModel<?> presentationModel;

    public SimpleBindingForm(PresentationModel<?> presentationModel) {
        this.presentationModel = presentationModel;
    }

    public PresentationModel<?> getPresentationModel() {
        return presentationModel;
    }

    @Override
    public JTextField appendTextField(String propertyName, String label, String tooltip, int columns) {
        JTextField field = new JTextField(columns);
        field.setToolTipText(tooltip);
        append(label, label, field);
        Bindings.bind(field, presentationModel.getModel(propertyName));
        return field;
    }

    @Override
    public JTextArea appendTextArea(String propertyName, String label, String tooltip) {
        JTextArea area = new JTextArea(3, 30);
        area.setToolTipText(tooltip);
        append(label, label, new CommonJScrollPane(area));
        Bindings.bind(area, presentationModel.getModel(propertyName));
        return area;
    }

    @Override
    public JCheckBox appendCheckBox(String propertyName, String label, String tooltip) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setToolTipText(tooltip);
        append(label, label, checkBox);
        Bindings.bind(checkBox, presentationModel.getModel(propertyName));
        return checkBox;
    }
}
