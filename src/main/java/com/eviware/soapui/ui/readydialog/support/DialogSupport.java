/*
 * Static builders that give dialog components a shared font, colour and background, plus a helper
 * that closes a dialog on Escape. The label builders wrap the text in an HTML font tag and insert
 * it as-is. Any markup inside the text is therefore rendered by Swing rather than shown literally.
 */
package com.eviware.soapui.ui.readydialog.support;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Factory for commonly styled dialog components.
 */

public class DialogSupport {
    /**
     * Gray text in the default font; produces the same label as createLabel.
     */
    public static JLabel createDescriptionLabel(String text) {
        JLabel description = new JLabel();
        description.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        description.setText("<html><font color='" + "#686868" + "'>" + text + "</font></html>");
        return description;
    }

    /**
     * Underlined blue text styled like a link; no click handling is attached here.
     */
    public static JLabel createUnderscoredLabel(String text) {
        JLabel label = new JLabel();
        label.setText("<html><U><font color='#1270AA'>" + text + "</font></U></html>");
        label.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        return label;
    }

    /**
     * Same gray label as createDescriptionLabel, with the icon shown beside the text.
     */
    public static JLabel createDescriptionLabelWithIcon(String text, Icon icon) {
        JLabel description = new JLabel();
        description.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        description.setText("<html><font color='" + "#686868" + "'>" + text + "</font></html>");
        description.setIcon(icon);
        return description;
    }

    public static JLabel createLabel(String text) {
        JLabel description = new JLabel();
        description.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        description.setText("<html><font color='" + "#686868" + "'>" + text + "</font></html>");
        return description;
    }

    /**
     * Same gray text in the larger BIG font.
     */
    public static JLabel createBigLabel(String text) {
        JLabel description = new JLabel();
        description.setFont(GlobalStyles.ReadyApiStyles.Fonts.BIG);
        description.setText("<html><font color='" + "#686868" + "'>" + text + "</font></html>");
        return description;
    }

    public static JTextField createTextField(String defaultText) {
        JTextField textField = new JTextField(defaultText);
        textField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        // Thirty columns sets the preferred width; the border is a one-pixel square line.
        textField.setColumns(30);
        textField.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        textField.setBorder(BorderFactory.createLineBorder(GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_TEXT, 1, false));
        return textField;
    }

    /**
     * Uses the raw JComboBox type, with the help-link font and the same gray foreground as the
     * labels.
     */
    public static JComboBox createComboBox(String[] values) {
        JComboBox comboBox = new JComboBox(values);
        comboBox.setFont(GlobalStyles.ReadyApiStyles.Fonts.HELP_LINK);
        comboBox.setForeground(Color.decode("#686868"));
        comboBox.setBackground(GlobalStyles.ComboBox.ENABLED_COLOR);
        return comboBox;
    }

    public static JCheckBox createCheckBox(boolean selected, String text) {
        JCheckBox checkBox = new JCheckBox();
        // The common background lets the check box blend into dialog panels.
        checkBox.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        checkBox.setSelected(selected);
        checkBox.setText(text);
        checkBox.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        checkBox.setForeground(Color.decode("#686868"));
        return checkBox;
    }

    /**
     * Styled like createCheckBox. It is not put in any ButtonGroup, so callers must group radio
     * buttons for them to exclude each other.
     */
    public static JRadioButton createRadioButton(boolean selected, String text) {
        JRadioButton checkBox = new JRadioButton();
        checkBox.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        checkBox.setSelected(selected);
        checkBox.setText(text);
        checkBox.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        checkBox.setForeground(Color.decode("#686868"));
        return checkBox;
    }

    public static void addEscapeAction(JDialog dialog) {
        // Escape fires whenever the dialog window has focus, whichever child component holds it.
        dialog.getRootPane().registerKeyboardAction(escapeKeyActionListener(dialog), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private static ActionListener escapeKeyActionListener(final JDialog dialog) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Disposes the dialog rather than hiding it, which releases its window resources.
                dialog.dispose();
            }
        };
    }
}
