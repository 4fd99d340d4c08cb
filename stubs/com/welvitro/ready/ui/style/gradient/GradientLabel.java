package com.welvitro.ready.ui.style.gradient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GradientLabel extends JPanel {
    public enum Rounded {
        LEFT, RIGHT, BOTH, NONE
    }

    private static final Color ACTIVE_BACKGROUND = new Color(0x1E, 0x7E, 0xC8);
    private static final Color INACTIVE_BACKGROUND = new Color(0xF5, 0xF6, 0xF7);
    private static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);

    private final JLabel label;
    private final Rounded rounded;
    private boolean active;

    public GradientLabel(String text, Rounded rounded) {
        super(new BorderLayout());
        this.rounded = rounded;
        label = new JLabel(text, SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(4, 12, 4, 12));
        add(label, BorderLayout.CENTER);
        setBorder(BorderFactory.createLineBorder(BORDER_COLOR));
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
            }
        });
        deactivate();
    }

    public JLabel getLabel() {
        return label;
    }

    public String getText() {
        return label.getText();
    }

    public Rounded getRounded() {
        return rounded;
    }

    public boolean getActive() {
        return active;
    }

    public void activate() {
        active = true;
        setBackground(ACTIVE_BACKGROUND);
        label.setForeground(Color.WHITE);
        repaint();
    }

    public void deactivate() {
        active = false;
        setBackground(INACTIVE_BACKGROUND);
        label.setForeground(new Color(0x33, 0x33, 0x33));
        repaint();
    }

    public void clearFocusListeners() {
        for (FocusListener listener : getFocusListeners()) {
            removeFocusListener(listener);
        }
    }
}
