package com.welvitro.soapui.ui.components.emptystatepanel.advicepanel;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AdvicePanelBuilder {
    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));

    public AdvicePanelBuilder() {
        panel.setOpaque(false);
    }

    public AdvicePanelBuilder withLabel(String text) {
        panel.add(new JLabel(text));
        return this;
    }

    public AdvicePanelBuilder withConstrainedLabel(String text, LabelConstraint constraint) {
        panel.add(new JLabel(constraint == LabelConstraint.LINE_BREAK ? "<html>" + text + "<br></html>" : text));
        return this;
    }

    public AdvicePanelBuilder withActionLabel(Action action, Icon icon, Icon hoveredIcon) {
        JButton button = new JButton(action);
        button.setText(null);
        button.setIcon(icon);
        button.setRolloverIcon(hoveredIcon);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        panel.add(button);
        return this;
    }

    public JPanel build() {
        return panel;
    }
}
