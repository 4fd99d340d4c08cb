package com.eviware.soapui.support;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A panel with a title, a description and an optional icon, shown on top of dialogs.
 */
public class DescriptionPanel extends JPanel {
    private final JLabel titleLabel = new JLabel();
    private final JLabel descriptionLabel = new JLabel();

    public DescriptionPanel(String title, String description, Icon icon) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setTitle(title);
        setDescription(description);
        add(titleLabel, BorderLayout.NORTH);
        add(descriptionLabel, BorderLayout.CENTER);
        if (icon != null) {
            add(new JLabel(icon), BorderLayout.EAST);
        }
    }

    public DescriptionPanel(String description) {
        this(null, description, null);
    }

    public void setTitle(String title) {
        titleLabel.setText(title == null ? "" : "<html><b>" + title + "</b></html>");
    }

    public void setDescription(String description) {
        descriptionLabel.setText(description == null ? "" : "<html>" + description + "</html>");
    }
}
