package com.welvitro.ready.ui;

import com.welvitro.ready.ui.style.AccountNotificationStyle;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AccountNotificationArea extends JPanel {
    private static final Color SUCCESS_BACKGROUND_COLOR = new Color(0xDF, 0xF5, 0xDF);
    private final JLabel messageLabel = new JLabel();

    public AccountNotificationArea() {
        super(new BorderLayout());
        messageLabel.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        add(messageLabel, BorderLayout.CENTER);
        setVisible(false);
    }

    public void showSuccessInfo(String message) {
        show(message, SUCCESS_BACKGROUND_COLOR);
    }

    public void showWarningInfo(String message) {
        show(message, AccountNotificationStyle.WARNING_BACKGROUND_COLOR);
    }

    public void hideInfo() {
        messageLabel.setText("");
        setVisible(false);
    }

    public String getMessage() {
        return messageLabel.getText();
    }

    private void show(String message, Color background) {
        messageLabel.setText(message);
        setBackground(background);
        setVisible(true);
        revalidate();
        repaint();
    }
}
