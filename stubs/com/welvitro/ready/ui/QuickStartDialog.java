package com.welvitro.ready.ui;

import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a modal dialog that
 * offers one box selector per option and closes when one is chosen.
 */
public class QuickStartDialog extends JDialog {
    private final BoxSelectorGroup<String> selectorGroup;
    private final String helpText;
    private final String helpUrl;
    private final LicenseManagerService licenseManagerService;
    private String selectedOption;

    public QuickStartDialog(String title, List<QuickStartOption> options, String helpText, String helpUrl,
                            LicenseManagerService licenseManagerService, String description) {
        super((Frame) null, title, true);
        this.helpText = helpText;
        this.helpUrl = helpUrl;
        this.licenseManagerService = licenseManagerService;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 16));
        content.setBackground(Color.WHITE);
        content.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        JLabel descriptionLabel = new JLabel(description == null ? title : description, JLabel.CENTER);
        descriptionLabel.setFont(GlobalStyles.subTitleFont());
        content.add(descriptionLabel, BorderLayout.NORTH);

        List<BoxSelector<String>> selectors = options.stream()
                .map(o -> new BoxSelector<>(o.getTitle(), o.getDescription(), o.getButtonLabel()))
                .collect(Collectors.toList());
        selectorGroup = new BoxSelectorGroup<>(selectors);
        selectorGroup.addSelectedValueChangeListener(evt -> {
            selectedOption = (String) evt.getNewValue();
            setVisible(false);
            dispose();
        });
        content.add(selectorGroup, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            selectedOption = null;
            dispose();
        });
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setLocationRelativeTo(null);
    }

    /** The chosen option's title, or null when the dialog was closed without a choice. */
    public String getSelectedOption() {
        return selectedOption;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public LicenseManagerService getLicenseManagerService() {
        return licenseManagerService;
    }
}
