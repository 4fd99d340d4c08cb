package com.welvitro.soapui.ui.components.combobox;

import com.welvitro.ready.ui.style.ComboBoxStyle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class StyledComboBoxUIRenderer extends JPanel implements ListCellRenderer<Object> {
    protected final JComboBox comboBox;
    protected final ComboBoxStyle comboBoxStyle;
    private Border emptyBorder = BorderFactory.createEmptyBorder(2, 6, 2, 6);

    public StyledComboBoxUIRenderer(JComboBox comboBox, ComboBoxStyle comboBoxStyle) {
        this.comboBox = comboBox;
        this.comboBoxStyle = comboBoxStyle != null ? comboBoxStyle : new ComboBoxStyle();
    }

    public void setEmptyBorder(Border emptyBorder) {
        this.emptyBorder = emptyBorder;
    }

    protected String getItemTextRepresentation(Object value) {
        return value == null ? "" : value.toString();
    }

    protected JLabel buildItemLabel(Object value) {
        JLabel label = new JLabel(getItemTextRepresentation(value));
        label.setFont(comboBoxStyle.getFont());
        label.setForeground(comboBoxStyle.getFontColor());
        return label;
    }

    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        JLabel label = buildItemLabel(value);
        label.setOpaque(true);
        label.setBorder(emptyBorder);
        if (isSelected && list != null) {
            label.setBackground(list.getSelectionBackground());
            label.setForeground(list.getSelectionForeground());
        } else {
            label.setBackground(comboBoxStyle.getBackgroundColor());
        }
        return label;
    }
}
