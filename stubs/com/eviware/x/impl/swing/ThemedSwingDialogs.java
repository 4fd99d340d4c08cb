/*
 * Implements the platform's dialog interface with plain modal JOptionPane calls, each shown over
 * the stored parent component. Cancelling or closing gives null from confirmOrCancel,
 * promptPassword and the prompts, while confirm gives false. confirmDontAsk gives null only when
 * the dialog is closed. The XPath and JSON selectors show the same text prompt as prompt, with the
 * current path as the default value.
 */
package com.eviware.x.impl.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XProgressDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Real Swing dialogs built on JOptionPane.
 */
public class ThemedSwingDialogs implements XDialogs {
    private final Component parent;

    public ThemedSwingDialogs(Component parent) {
        this.parent = parent;
    }

    public Component getParent() {
        return parent;
    }

    @Override
    public void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void showInfoMessage(String message) {
        showInfoMessage(message, "Information");
    }

    @Override
    public void showInfoMessage(String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void showExtendedInfo(String title, String description, String content, Dimension size) {
        JTextArea area = new JTextArea(content);
        area.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(area);
        scrollPane.setPreferredSize(size);
        JOptionPane.showMessageDialog(parent, new Object[] {description, scrollPane}, title,
                JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public boolean confirm(String question, String title) {
        return JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;
    }

    @Override
    public Boolean confirmOrCancel(String question, String title) {
        int result = JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_CANCEL_OPTION);
        if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
            return null;
        }
        return result == JOptionPane.YES_OPTION;
    }

    @Override
    public ConfirmDontAskResult confirmDontAsk(String question, String title) {
        JCheckBox dontAsk = new JCheckBox("Do not ask again");
        int result = JOptionPane.showConfirmDialog(parent, new Object[] {question, dontAsk}, title,
                JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.CLOSED_OPTION) {
            return null;
        }
        return new ConfirmDontAskResult(result == JOptionPane.YES_OPTION, dontAsk.isSelected());
    }

    @Override
    public String prompt(String question, String title, String value) {
        return (String) JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE, null,
                null, value);
    }

    @Override
    public String prompt(String question, String title) {
        return prompt(question, title, "");
    }

    @Override
    public Object prompt(String question, String title, Object[] objects) {
        return prompt(question, title, objects, null);
    }

    @Override
    public Object prompt(String question, String title, Object[] objects, String value) {
        return JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE, null, objects,
                value);
    }

    @Override
    public char[] promptPassword(String question, String title) {
        JPasswordField field = new JPasswordField();
        int result = JOptionPane.showConfirmDialog(parent, new Object[] {question, field}, title,
                JOptionPane.OK_CANCEL_OPTION);
        return result == JOptionPane.OK_OPTION ? field.getPassword() : null;
    }

    @Override
    public String selectXPath(String title, String info, String xml, String xpath) {
        return prompt(info, title, xpath);
    }

    @Override
    public String selectJsonPath(String title, String info, String json, String jsonPath) {
        return prompt(info, title, jsonPath);
    }

    @Override
    public XProgressDialog createProgressDialog(String label, int length, String initialValue, boolean canCancel) {
        return new JProgressDialog(parent, label, length, initialValue, canCancel);
    }
}
