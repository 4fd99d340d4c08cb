package com.eviware.soapui.support.components;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.eviware.soapui.support.CommonJScrollPane;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ItemEvent;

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

    /**
     * The combo shows the property's value and sets the property when the user picks another;
     * without a bean it keeps its own selection.
     */
    @Override
    public JComboBox appendComboBox(String propertyName, String label, Object[] values, String tooltip) {
        JComboBox comboBox = appendComboBox(label, values, tooltip);
        ValueModel model = presentationModel.getModel(propertyName);
        if (model.getValue() != null) {
            comboBox.setSelectedItem(model.getValue());
        }
        model.addValueChangeListener(event -> comboBox.setSelectedItem(event.getNewValue()));
        comboBox.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                model.setValue(event.getItem());
            }
        });
        return comboBox;
    }
}
