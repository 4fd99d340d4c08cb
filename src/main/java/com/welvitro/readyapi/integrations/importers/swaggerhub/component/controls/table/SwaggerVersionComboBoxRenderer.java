/*
 * Renders the entries of the version combo box, building a fresh panel on each call. Index -1
 * draws the closed box's current value, and other indexes draw popup rows with hover and
 * current-item colors. The item equal to the default version from a DefaultVersionComboBoxModel
 * gets the default-version icon in either case.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.soapui.ui.components.combobox.ComboBox;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class SwaggerVersionComboBoxRenderer implements ListCellRenderer {

    private static final int ACCESSIBLE_CHILD_POPUP_INDEX = 0;
    private static final int COMBOBOX_SELECTED_ITEM_INDEX = -1;

    private ComboBox comboBox;
    private JLabel iconLabel;

    SwaggerVersionComboBoxRenderer(ComboBox comboBox) {
        this.comboBox = comboBox;
        setUI();
    }

    private void setUI() {
        // Accessible child 0 of the combo box is treated as its popup and gets the popup border
        // when it is a JComponent.
        Object child = comboBox.getAccessibleContext().getAccessibleChild(ACCESSIBLE_CHILD_POPUP_INDEX);
        if (child instanceof JComponent) {
            JComponent popup = (JComponent)child;
            popup.setBorder(SwaggerHubSearchFilterComponentStyle.createComboboxPopupBorder());
        }
        Icon defaultVersionIcon = SwaggerHubTableIconBuilder.buildDefaultVersionIcon();
        iconLabel = new JLabel(defaultVersionIcon);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel itemLabel = new JLabel((String)value);
        JPanel cellRenderer;
        String defaultVersion = null;
        if (comboBox.getModel() instanceof DefaultVersionComboBoxModel) {
            defaultVersion = ((DefaultVersionComboBoxModel)comboBox.getModel()).getDefaultVersion();
        }
        if (index == COMBOBOX_SELECTED_ITEM_INDEX) {
            cellRenderer = new JPanel(new MigLayout("", "8[grow,left][grow,right]0", "3[center]3"));
            cellRenderer.add(itemLabel);
            comboBox.setBackground(SwaggerHubSearchFilterComponentStyle.WHITE_BACKGROUND);
        } else {
            cellRenderer = new JPanel(new MigLayout("", "8[]8[]0", "3[center]3"));
            cellRenderer.add(itemLabel);
            cellRenderer.setPreferredSize(new Dimension(cellRenderer.getWidth(), 24));
            // The highlighted row gets the hover colors unless it is the current item. The current
            // item always gets the selected background; for example, with 1.2 chosen, highlighting
            // 1.2 shows the selected color with default text.
            if (isSelected && !value.equals(comboBox.getSelectedItem())) {
                cellRenderer.setBackground(SwaggerHubSearchFilterComponentStyle.HOVERED_ROW_BACKGROUND);
                itemLabel.setForeground(SwaggerHubSearchFilterComponentStyle.HOVERED_COMBOBOX_POPUP_TEXT_COLOR);
            }
            if (value.equals(comboBox.getSelectedItem())) {
                cellRenderer.setBackground(SwaggerHubSearchFilterComponentStyle.SELECTED_ROW_BACKGROUND);
            }
        }
        // iconLabel is a single shared label, so adding it to this new panel moves it out of any
        // panel built by an earlier call.
        if (defaultVersion != null  && defaultVersion.equals(value) ) {
            cellRenderer.add(iconLabel);
        }
        return cellRenderer;
    }
}
