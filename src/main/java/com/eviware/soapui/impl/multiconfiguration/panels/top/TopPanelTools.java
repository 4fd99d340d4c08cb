/*
 * Static factory helpers that build the greyed-out, read-only widgets of a panel header from
 * shared style constants. Fields and labels get the same 83×26 minimum size, and the regular
 * 12-point font is shared by both label builders, so the pieces line up when they sit side by
 * side.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorderContainer;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TopPanelTools {

    /**
     * Wraps any component in a rounded border that uses the disabled-container colour and the
     * default arc from the global styles.
     */
    public static RoundedCornerBorderContainer putComponentInDisabledContainer(JComponent component) {
        return new RoundedCornerBorderContainer(component,
                GlobalStyles.MultiConfigurationPanelHeader.DISABLED_CONTAINER_BORDER_COLOR,
                GlobalStyles.defaultBorderArc());
    }

    /**
     * Returns a borderless text field that the user can't edit. It keeps the text it is given, so
     * callers use it to show a value, not to collect one.
     */
    public static JTextField createDisabledTextField(String text) {
        final TextField result = new TextField();
        result.withBorder(false);
        result.withStyle(new DisableTextFieldStyle());
        result.setEditable(false);
        result.setText(text);
        result.setMinimumSize(new Dimension(83, 26));
        return result;
    }

    public static JLabel createDisabledLabels(String text) {
        JLabel label = new JLabel(text);
        label.setFont(GlobalStyles.Fonts.createRegular(12));
        label.setForeground(GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_FOREGROUND_COLOR);
        label.setName("method");
        label.setBackground(GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_BACKGROUND_COLOR);
        label.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        label.setMinimumSize(new Dimension(83, 26));
        return label;
    }

    /**
     * Uses the shared light font colour and applies no other styling beyond what the label builder
     * that takes a caption and colour sets.
     */
    public static JLabel createLightLabel(final String caption) {
        return createLabel(caption, GlobalStyles.Fonts.LIGHT_COLOR);
    }

    public static JLabel createLabel(final String caption, final Color color) {
        final JLabel label = new JLabel(caption);
        label.setFont(GlobalStyles.Fonts.createRegular(12));
        label.setForeground(color);
        return label;
    }

}
