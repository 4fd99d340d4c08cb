package com.welvitro.ready.ui.panel;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProjectDescriptionPanel extends JPanel {
    private final JTextArea descriptionArea = new JTextArea();

    public ProjectDescriptionPanel(String description) {
        super(new BorderLayout(0, 4));
        setBackground(GlobalStyles.getDefaultPanelBackgroundColor());
        setBorder(BorderFactory.createEmptyBorder(GlobalStyles.Gap.BASE, GlobalStyles.Gap.BASE,
                GlobalStyles.Gap.BASE, GlobalStyles.Gap.BASE));
        JLabel title = new JLabel("Description");
        title.setFont(GlobalStyles.Fonts.createSemibold(14));
        add(title, BorderLayout.NORTH);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        descriptionArea.setFont(GlobalStyles.regularFont());
        add(descriptionArea, BorderLayout.CENTER);
        setDescription(description);
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
    }

    public String getDescription() {
        return descriptionArea.getText();
    }
}
