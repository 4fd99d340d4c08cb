package com.eviware.soapui.support.components;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JCollapsiblePanel extends JPanel {
    private final JXToolBar toolbar = new JXToolBar();
    private final JLabel titleLabel = new JLabel();
    private final JButton toggleButton;
    private JComponent contentPanel;
    private boolean expanded = true;

    public JCollapsiblePanel(JComponent contentPanel, String title) {
        super(new BorderLayout());
        toggleButton = new JButton(new AbstractAction("-") {
            @Override
            public void actionPerformed(ActionEvent e) {
                setExpanded(!expanded);
            }
        });
        toolbar.addFixed(toggleButton);
        toolbar.addRelatedGap();
        toolbar.add(titleLabel);
        setTitle(title);
        add(toolbar, BorderLayout.NORTH);
        setContentPanel(contentPanel);
    }

    public JCollapsiblePanel(String title) {
        this(new JPanel(), title);
    }

    public JXToolBar getToolbar() {
        return toolbar;
    }

    public void setContentPanel(JComponent contentPanel) {
        if (this.contentPanel != null) {
            remove(this.contentPanel);
        }
        this.contentPanel = contentPanel;
        if (contentPanel != null) {
            add(contentPanel, BorderLayout.CENTER);
            contentPanel.setVisible(expanded);
        }
        revalidate();
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        toggleButton.setText(expanded ? "-" : "+");
        if (contentPanel != null) {
            contentPanel.setVisible(expanded);
        }
        revalidate();
        repaint();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    protected JLabel getTitleLabel() {
        return titleLabel;
    }

    public void setHighlightedTitle(boolean highlighted) {
        titleLabel.setFont(titleLabel.getFont().deriveFont(highlighted ? Font.BOLD : Font.PLAIN));
    }
}
