package com.welvitro.soapui.ui.components;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ButtonFactory {
    public static Button createButton(ButtonBuilder builder) {
        return builder.build();
    }

    public static Button createWhiteButton() {
        return new Button();
    }

    public static Button createDesktopWhiteButton(Action action) {
        return new Button().withAction(action);
    }

    public static Button createDesktopRoundedButton() {
        return new Button();
    }

    public static Button createModalDialogButton(boolean primary) {
        return new Button();
    }

    public static Button createModalDialogPrimaryButton() {
        return createModalDialogButton(true);
    }

    public static Button createDefaultActionButton() {
        return new Button();
    }

    public static Button createPreferenceButton() {
        return new Button();
    }

    public static Button createFlatButton() {
        return new Button();
    }

    public static Button createBorderlessButton() {
        Button button = new Button();
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        return button;
    }

    public static Button createPopupMenuButton() {
        return new Button();
    }

    public static Button createSystemMenuButton() {
        return createBorderlessButton();
    }

    public static Button preparePopupMenuButton(Button button) {
        return button;
    }

    public static Button screenLevelActionButton(Action action, String text) {
        Button button = new Button().withAction(action);
        if (text != null && !text.isEmpty()) {
            button.setText(text);
        }
        return button;
    }

    public static JButton createLinkButton(Action action) {
        Button button = createBorderlessButton().withAction(action);
        return button;
    }

    public static JCheckBox createCheckBox(String text) {
        JCheckBox checkBox = new JCheckBox(text);
        checkBox.setOpaque(false);
        return checkBox;
    }

    public static JRadioButton createRadioButton(String text) {
        JRadioButton radioButton = new JRadioButton(text);
        radioButton.setOpaque(false);
        return radioButton;
    }
}
