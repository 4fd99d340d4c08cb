package com.welvitro.soapui.ui.components.textfield;

import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.textfield.hinttextfield.HintTextField;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TextFieldFactory {
    public static TextField createTextField() {
        return new TextField();
    }

    public static TextField createTextField(int columns) {
        return new TextField(columns);
    }

    public static PasswordField createPasswordTextField() {
        return new PasswordField();
    }

    public static PasswordField createPasswordField(String name) {
        return new PasswordField().withName(name);
    }

    public static HintTextField createHintTextField(String hint) {
        return new HintTextField(hint);
    }

    public static FileTextField createFileTextField() {
        return new FileTextField();
    }

    public static JSpinner createSpinner(SpinnerModel model) {
        return new JSpinner(model);
    }

    public static JSpinner createNumberSpinner(int value, int minimum, int maximum, int stepSize) {
        return new JSpinner(new SpinnerNumberModel(value, minimum, maximum, stepSize));
    }

    public static JFormattedTextField styleFormattedTextField(JFormattedTextField field, Dimension size) {
        if (size != null) {
            field.setPreferredSize(size);
        }
        return field;
    }
}
