package com.welvitro.soapui.ui.components.emptystatepanel;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EmptyStatePanelBuilder {
    private String description;
    private JComponent advicePanel;
    private Icon icon;

    public EmptyStatePanelBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    public EmptyStatePanelBuilder withAdvicePanel(JComponent advicePanel) {
        this.advicePanel = advicePanel;
        return this;
    }

    public EmptyStatePanelBuilder withIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public JPanel build() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalGlue());
        if (icon != null) {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
            panel.add(iconLabel);
        }
        if (description != null) {
            JLabel label = new JLabel(description);
            label.setAlignmentX(Component.CENTER_ALIGNMENT);
            panel.add(label);
        }
        if (advicePanel != null) {
            advicePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
            panel.add(advicePanel);
        }
        panel.add(Box.createVerticalGlue());
        return panel;
    }
}
