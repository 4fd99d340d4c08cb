package com.eviware.soapui.support.swing;

import javax.swing.JOptionPane;
import java.awt.Frame;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModalFrameDialog {
    private ModalFrameDialog() {
    }

    public static String showInputDialog(Frame parent, String question, String title, String initialValue) {
        Object value = JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE, null,
                null, initialValue);
        return value == null ? null : value.toString();
    }
}
