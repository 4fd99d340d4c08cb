package com.welvitro.soapui.ui.components;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import java.awt.BorderLayout;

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
    }

    public boolean isExpanded() {
        return contentHolder.isVisible();
    }

    public void setExpanded(boolean expanded) {
        toggle.setSelected(expanded);
        contentHolder.setVisible(expanded);
        revalidate();
    }
}
