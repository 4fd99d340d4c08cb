package com.eviware.soapui.support.swing;

import com.eviware.soapui.model.ModelItem;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ModelItem) {
            ModelItem modelItem = (ModelItem) value;
            label.setText(modelItem.getName());
            label.setIcon(modelItem.getIcon());
        }
        return label;
    }
}
