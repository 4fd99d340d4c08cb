package com.welvitro.soapui.ui.components;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TogglePanel extends JPanel {
    private final JToggleButton toggle;
    private final JPanel contentHolder = new JPanel(new BorderLayout());

    public TogglePanel(String title) {
        super(new BorderLayout());
        toggle = new JToggleButton(title);
        toggle.addActionListener(e -> setExpanded(toggle.isSelected()));
        add(toggle, BorderLayout.NORTH);
        add(contentHolder, BorderLayout.CENTER);
        contentHolder.setVisible(false);
    }

    public void setContentPanel(JPanel contentPanel) {
        contentHolder.removeAll();
        if (contentPanel != null) {
            contentHolder.add(contentPanel, BorderLayout.CENTER);
        }
        revalidate();
        fitWindow();
    }

    public boolean isExpanded() {
        return contentHolder.isVisible();
    }

    public void setExpanded(boolean expanded) {
        toggle.setSelected(expanded);
        contentHolder.setVisible(expanded);
        revalidate();
        fitWindow();
    }

    private void fitWindow() {
        // A dialog grows (or shrinks) to show the opened content, also when it changes while open.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof Dialog && window.isShowing()) {
            window.pack();
        }
    }
}
