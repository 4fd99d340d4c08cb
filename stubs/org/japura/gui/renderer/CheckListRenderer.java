package org.japura.gui.renderer;

import org.japura.gui.model.ListCheckModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: draws an item
 * of a check list as a check box, ticked when the list's model has it checked.
 */
public class CheckListRenderer implements ListCellRenderer<Object> {
    protected Color foreground = UIManager.getColor("List.foreground");
    protected Color background = UIManager.getColor("List.background");
    protected Color selectionForeground = UIManager.getColor("List.selectionForeground");
    protected Color selectionBackground = UIManager.getColor("List.selectionBackground");
    private final JCheckBox checkBox = new JCheckBox();

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        checkBox.setText(getText(value));
        checkBox.setSelected(list.getModel() instanceof ListCheckModel model && model.isChecked(value));
        checkBox.setForeground(isSelected ? selectionForeground : foreground);
        checkBox.setBackground(isSelected ? selectionBackground : background);
        checkBox.setOpaque(true);
        return checkBox;
    }

    public String getText(Object value) {
        return value == null ? "" : value.toString();
    }
}
