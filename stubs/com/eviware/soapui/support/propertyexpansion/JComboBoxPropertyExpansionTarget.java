package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import javax.swing.JComboBox;
import java.awt.Point;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JComboBoxPropertyExpansionTarget extends AbstractPropertyExpansionTarget {
    private final JComboBox<?> comboBox;

    public JComboBoxPropertyExpansionTarget(JComboBox<?> comboBox, ModelItem modelItem) {
        super(modelItem);
        this.comboBox = comboBox;
    }

    @Override
    public void insertPropertyExpansion(PropertyExpansion expansion, Point point) {
        comboBox.setSelectedItem(expansion.toString());
    }

    @Override
    public String getValueForCreation() {
        Object item = comboBox.getSelectedItem();
        return item == null ? null : item.toString();
    }

    @Override
    public String getNameForCreation() {
        return comboBox.getName();
    }
}
