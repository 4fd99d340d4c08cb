/*
 * Shows a single notification strip with an icon and wrapped, read-only text, styled as either
 * success or warning, and hides it again on demand. The show methods set the icon, the text and a
 * matching background on both the panel and its text area, then make the panel visible. Every text
 * change goes through the inner text area, which caps the outer panel's maximum height at four
 * text rows. The panel starts hidden until one of the show methods is called.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.UISupport;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class GitNotificationArea extends JPanel {
    private static final String WARNING_ICON_PATH = "/git_warning.png";
    static final ImageIcon warningIcon = UISupport.createImageIcon(WARNING_ICON_PATH);
    private static final Color warningBackground = Color.decode("#FFF2DE");

    private static final String SUCCESS_ICON_PATH = "/git_success.png";
    private static final ImageIcon successIcon = UISupport.createImageIcon(SUCCESS_ICON_PATH);
    private static final Color successBackground = Color.decode("#EDF4E5");

    private static final int borderWidth = 1;
    private static final Color borderColor = Color.decode("#D8DDE4");
    private final JLabel iconLabel;
    private final NotificationTextArea textArea;

    public GitNotificationArea() {
        setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
        // One row holding two columns: a fixed icon cell, then a text cell that grows and fills,
        // with 5-pixel outer gaps, 3 above and 5 below.
        setLayout(new MigLayout("", "5[]0[grow, fill]5", "3" + "[grow, fill]" + "5"));
        iconLabel = new JLabel();
        add(iconLabel);
        textArea = createTextArea();
        JScrollPane pane = new JScrollPane(textArea);
        pane.setBorder(null);
        pane.setOpaque(true);
        add(pane);
        // Hidden until showSuccessInfo or showWarningInfo supplies a message.
        setVisible(false);
    }

    private NotificationTextArea createTextArea() {
        NotificationTextArea textArea = new NotificationTextArea();
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setOpaque(true);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        return textArea;
    }

    public void showSuccessInfo(String message) {
        iconLabel.setIcon(successIcon);
        textArea.setText(message);
        textArea.setBackground(successBackground);
        this.setBackground(successBackground);
        this.setVisible(true);
        // Re-lays out right away so the new icon and the height cap from setText take effect.
        doLayout();
    }

    public void showWarningInfo(String message) {
        iconLabel.setIcon(warningIcon);
        textArea.setText(message);
        textArea.setBackground(warningBackground);
        this.setBackground(warningBackground);
        this.setVisible(true);
        doLayout();
    }

    /**
     * Clearing the text still triggers the height cap in NotificationTextArea.setText, which does
     * not change the cap's value.
     */
    public void hideInfo() {
        iconLabel.setIcon(null);
        textArea.setText("");
        setVisible(false);
    }

    private class NotificationTextArea extends JTextArea {
        private int maxRowCount = 4;

        public NotificationTextArea() {
            super();
        }

        @Override
        public void setText(String t) {
            super.setText(t);
            // Caps the enclosing panel, not this text area, at maxRowCount rows; for example a row
            // height of 16 gives a maximum height of 16 × 4 = 64, with unlimited width.
            GitNotificationArea.this.setMaximumSize(new Dimension(Integer.MAX_VALUE, getRowHeight() * maxRowCount));
        }
    }
}
